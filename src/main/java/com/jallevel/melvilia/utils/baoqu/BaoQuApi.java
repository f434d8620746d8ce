/*
 * Builds and posts three form requests to the reward backend: the remaining countdown, an upload
 * of played seconds, and opening a red packet. Each method reads the saved token, puts it into a
 * fresh map with the game id and an encrypt flag of "1", then adds its own fields. It hands the
 * map, a fixed URL and the caller's callback to OkRequest.post, so results reach the caller only
 * through that callback.
 */
package com.jallevel.melvilia.utils.baoqu;

import androidx.collection.ArrayMap;

import com.jallevel.melvilia.utils.SPManager;
import com.jallevel.melvilia.utils.http.HttpUrl;
import com.jallevel.melvilia.utils.http.okhttp.OkHttpCallback;
import com.jallevel.melvilia.utils.http.okhttp.OkRequest;

public class BaoQuApi {
    //请求剩余时间
    public void reqLeftTime(String gameId, OkHttpCallback okHttpCallback) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // A missing token is sent as an empty string; the request still goes out.
        String token = SPManager.getValue("token", "");
        arrayMap.put("token", token);
        arrayMap.put("gameid", gameId);
        arrayMap.put("encrypt", "1");
        OkRequest.post(arrayMap, HttpUrl.COUNTDOWN_URL, okHttpCallback);
    }

    //上传游戏时间
    public void reqUploadPlayTime(String gameId,int time,OkHttpCallback okHttpCallback) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        String token = SPManager.getValue("token", "");
        arrayMap.put("token", token);
        arrayMap.put("gameid", gameId);
        // The count is sent as its decimal text; the activity always passes 30.
        arrayMap.put("times", time+"");
        arrayMap.put("encrypt", "1");
        // Milliseconds since the epoch, taken when the request is built.
        arrayMap.put("clientstamp", String.valueOf(System.currentTimeMillis()));
        OkRequest.post(arrayMap,HttpUrl.VIDEO_TIME_URL,okHttpCallback);
    }

    //开红包
    public void reqOpenRedBag(String gameId,int clickAd,OkHttpCallback okHttpCallback) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        String token = SPManager.getValue("token", "");
        arrayMap.put("token", token);
        arrayMap.put("gameid", gameId);
        arrayMap.put("encrypt", "1");
        // Sent as decimal text; the activity passes 0 until an ad click is reported, then 1.
        arrayMap.put("clickad", clickAd+"");
        OkRequest.post(arrayMap,HttpUrl.GET_AWARD_URL,okHttpCallback);
    }

}
