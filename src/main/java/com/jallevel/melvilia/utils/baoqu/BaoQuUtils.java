/*
 * Static helpers for the game SDK. initConfig builds the app info (app id, host, reward video id)
 * and the Glide image loader, then starts the SDK, printing rather than throwing any exception.
 * startH5Game opens the game activity, which launches the given game.
 */
package com.jallevel.melvilia.utils.baoqu;

import android.app.Application;
import android.content.Context;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;

public class BaoQuUtils {

    //初始化SDK 需要在application中调用
    public static void initConfig(Application application){
        try {
            CmGameAppInfo cmGameAppInfo = new CmGameAppInfo();
            cmGameAppInfo.setAppId("YOUR_APP_ID");
            // A JVM system property named cmgame.host overrides the built-in default host.
            cmGameAppInfo.setAppHost(System.getProperty("cmgame.host", "https://game-svc.example"));
            CmGameAppInfo.TTInfo ttInfo = new CmGameAppInfo.TTInfo();
            ttInfo.setRewardVideoId("YOUR_REWARD_VIDEO_ID");
            cmGameAppInfo.setTtInfo(ttInfo);
            CmGameSdk.initCmGameSdk(application, cmGameAppInfo,new CmGameImageLoader(),false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from starting the activity are printed, so callers get no failure signal.
     */
    public static void startH5Game(Context context,String gameId) {
        try{
            BaoQuListActivity.launch(context,gameId);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
