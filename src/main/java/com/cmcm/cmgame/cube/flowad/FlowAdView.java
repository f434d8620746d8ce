/*
 * A flow-ad card's holder loads an ad for the given position.
 */
package com.cmcm.cmgame.cube.flowad;

import com.cmcm.cmgame.cube.CubeCallback;

interface FlowAdView extends CubeCallback {
    void loadAd(int position);
}
