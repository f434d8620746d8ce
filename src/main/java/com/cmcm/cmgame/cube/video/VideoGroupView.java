/*
 * The operations a video card's holder offers its presenter: the video items, a width and height
 * ratio, and a title.
 */
package com.cmcm.cmgame.cube.video;

import java.util.List;

import com.cmcm.cmgame.cube.CubeCallback;

interface VideoGroupView extends CubeCallback {
    void setVideoItems(List<VideoCardDescInfo.Item> items);

    void setRatio(int width, int height);

    void setTitle(String title);
}
