package com.cmcm.cmgame.activity;

/** The game screen for landscape games; the manifest turns it sideways. */
public class H5PayGameLandscapeActivity extends H5PayGameActivity {
}
