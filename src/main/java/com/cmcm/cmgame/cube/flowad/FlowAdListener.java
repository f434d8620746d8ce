package com.cmcm.cmgame.cube.flowad;

import com.cmcm.cmgame.cube.CubeCallback;

interface FlowAdListener extends CubeCallback {
    void loadAd(int position);
}
