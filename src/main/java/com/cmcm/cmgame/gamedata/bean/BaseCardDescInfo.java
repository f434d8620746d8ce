package com.cmcm.cmgame.gamedata.bean;

/** What a card of a cube layout shows, as its parser read it from the layout. */
public class BaseCardDescInfo {
}
