package com.cmcm.cmgame.cube;

/** What a card's holder offers its presenter. */
public interface CubeCallback {
}
