/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: no GL surface or JS runtime, it only registers
 * itself with Cocos2dxHelper on create, as the engine does.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        setContentView(new FrameLayout(this));
    }
}
