/*
 * The game's main activity. Each lifecycle event goes first to the superclass and then to
 * ThirdGameSdkApi with this activity. onCreate also runs an update check that may show a dialog,
 * and every activity result goes to both ThirdGameSdkApi and UMShareAPI.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.jallevel.melvilia.update.UpdateHelper;
import com.melvilia.paybase.ThirdGameSdkApi;
import com.umeng.socialize.UMShareAPI;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes after super.onCreate, so the activity is set up before the SDK sees it.
        ThirdGameSdkApi.getInstance().onCreate(this);
        UpdateHelper.checkUpdateWithDialog(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdGameSdkApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdGameSdkApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdGameSdkApi.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdGameSdkApi.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdGameSdkApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdGameSdkApi.getInstance().onActivityResult(requestCode, resultCode, data);
        // Neither receiver filters by request code here, so each one also sees results meant for
        // the other.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
