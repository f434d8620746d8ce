/*
 * A search card's holder binds the hint and keyword from SearchCardInfo.
 */
package com.cmcm.cmgame.cube.search;

import com.cmcm.cmgame.cube.CubeCallback;

interface SearchCardView extends CubeCallback {
    void bindData(SearchCardInfo data);
}
