package com.cmcm.cmgame.abtest;

/** An A/B bucket: NORMAL when there is no test, then the ratio's buckets in order. */
public enum AbTestType {
    TYPE_NORMAL, TYPE_A, TYPE_B, TYPE_C, TYPE_D
}
