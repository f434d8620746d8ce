/*
 * Fetches the cube page layout and game details from the operations server and hands the results
 * to callbacks. Each public request builds a JSON body from common params plus the cached order
 * version, then posts it through HttpClient. A parse step turns the reply into a LayoutCallback or
 * GameInfoCallback result. The full-layout path also stores the server payload and passes game
 * data to GameDataManager. For the "main" scene it falls back to a bundled asset layout when the
 * request or reply fails. Successful parses feed the returned order version into a static cache
 * that later requests send.
 */
package com.cmcm.cmgame.cube;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.ServerPayload;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.gamedata.AssetLoader;
import com.cmcm.cmgame.gamedata.GameDataManager;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.cmcm.cmgame.gamedata.response.GetGameInfoRes;
import com.cmcm.cmgame.gamedata.response.GetLayoutRes;
import com.cmcm.cmgame.report.ApiConstants;
import com.cmcm.cmgame.report.payload.CommonParamBuilder;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.ListUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the one piece of shared mutable state is the order version cache.
 */
public class CubeModel {

    /**
     * Result sink for layout requests; a null callback is accepted, since the notify helpers and
     * the part-layout paths check for null before calling it.
     */
    public interface LayoutCallback {

        void onFailure();

        void onSuccess(List<CubeLayoutInfo> list);
    }

    /**
     * Receives game details from requestGameInfo; onSuccess gets cloned GameInfo objects in the
     * same order as the server's data list.
     */
    public interface GameInfoCallback {

        void onFailure();

        void onSuccess(List<GameInfo> list);
    }

    /**
     * Full layout endpoint, used by requestLayoutData.
     */
    private static final String layoutConfigUrl =
            ApiConstants.BASE_URL+"/operate/layout/config";
    /**
     * Game detail endpoint, used by requestGameInfo.
     */
    private static final String layoutGamesUrl =
            ApiConstants.BASE_URL+"/operate/layout/games";
    /**
     * Partial layout endpoint, used by requestLayoutPartData to refresh a single view.
     */
    private static final String layoutPartUrl = ApiConstants.BASE_URL+
            "/operate/layout/config/part";

    private static final String TAG = "CubeModel";
    /**
     * Preferences key under which the last order version from the server is persisted across
     * launches.
     */
    private static final String SP_SDK_CUBE_ORDER_VERSION = "sp_sdk_cube_order_version";
    /**
     * In-memory copy of the persisted order version; 0 means not yet loaded, so getOrderVersion
     * keeps reading preferences until a positive value is cached.
     */
    private static int orderVersion = 0;

    /**
     * Posts the full-layout request for sceneId. The reply goes to handleLayoutResponse, and a
     * transport failure goes to fallbackLayout, so scene "main" can still succeed from the bundled
     * asset while other scenes report onFailure.
     */
    public static void requestLayoutData(final String sceneId,
                                         final LayoutCallback layoutCallback) {

        String params = buildLayoutParams(sceneId);
        // 创建请求body
        RequestBody requestBody = RequestBody.create(
                HttpClient.JSON_MEDIA_TYPE, params);
        Headers requestHeaders = HttpClient.buildHeaders(params);

        HttpClient.post(layoutConfigUrl, requestHeaders, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                handleLayoutResponse(sceneId, response, layoutCallback);
            }

            @Override
            public void onFailure(Throwable t) {
                fallbackLayout(sceneId, layoutCallback);
                LogUtils.error("gamesdk_GameData",
                        "onRequestLayoutDataFailed", t);
            }
        });
    }

    /**
     * Builds the body {common, views:[{view}...], scene_id, order_version}, with one views entry
     * per supported view name. A JSONException is logged, and the fields added before it are still
     * returned.
     */
    private static String buildLayoutParams(String sceneId) {
        JSONObject requestParams = new JSONObject();
        try {
            CommonParamBuilder builder = new CommonParamBuilder();
            requestParams.put("common", builder.buildParams());
            JSONArray viewsArray = new JSONArray();
            for (String s : com.cmcm.cmgame.gamedata.LayoutViews.SUPPORTED_VIEWS) {
                JSONObject viewObj = new JSONObject();
                viewObj.put("view", s);
                viewsArray.put(viewObj);
            }
            requestParams.put("views", viewsArray);
            requestParams.put("scene_id", sceneId);
            requestParams.put("order_version", getOrderVersion());
        } catch (JSONException e) {
            Log.e("TAG", "getRequestLayoutParams ", e);
        }
        return requestParams.toString();
    }

    /**
     * Chooses between the server layout and fallbackLayout. An empty body, a null or unsuccessful
     * parse, an empty layout list, or any exception before the callback is notified all lead to
     * fallbackLayout. The notified flag keeps the catch block from sending a second result after
     * onSuccess.
     */
    private static void handleLayoutResponse(
            String sceneId,
            String response, final LayoutCallback layoutCallback) {
        if (TextUtils.isEmpty(response)) {
            fallbackLayout(sceneId, layoutCallback);
            return;
        }

        boolean notified = false;
        try {
            Gson gson = new Gson();
            GetLayoutRes getLayoutRes = gson.fromJson(response, GetLayoutRes.class);

            if (getLayoutRes == null || getLayoutRes.isNotSuccessful()) {
                fallbackLayout(sceneId, layoutCallback);
                return;
            }

            List<CubeLayoutInfo> layoutInfoList = getLayoutRes.getLayout();
            if (ListUtils.isEmpty(layoutInfoList)) {
                fallbackLayout(sceneId, layoutCallback);
                return;
            }

            // The caller gets the layout before the payload, order version and game data are
            // stored. Anything thrown after this point is only logged below, as the callback has
            // already received onSuccess.
            notifyLayoutSuccess(layoutCallback, layoutInfoList);
            notified = true;

            // 拿到服务器的payload并且记录
            String payload = getLayoutRes
                    .getRespCommon()
                    .getPayload();
            PreferencesUtils.putString(
                    "sp_layout_payload",
                    payload);

            // 刷新一下ServerPayload的服务器payload
            ServerPayload.update(payload);
            // The order version and game data are stored only on this server path; fallback
            // results leave the cached order version as it was.
            saveOrderVersion(getLayoutRes.getOrderVersion());
            GameDataManager.updateGameInfo(getLayoutRes.getData());

        } catch (Exception e) {
            LogUtils.error(TAG,
                    "onRequestLayoutDataSuccess", e);
            if (!notified) {
                fallbackLayout(sceneId, layoutCallback);
            }
        }
    }

    /**
     * Null-tolerant wrapper, so layout callers may pass no callback.
     */
    private static void notifyLayoutSuccess(LayoutCallback callback,
            List<CubeLayoutInfo> layoutInfoList) {
        if (callback != null) {
            callback.onSuccess(layoutInfoList);
        }
    }

    /**
     * Null-tolerant wrapper, so layout callers may pass no callback.
     */
    private static void notifyLayoutFailed(LayoutCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Only the "main" scene has a bundled layout. A failed request with sceneId "main" ends in
     * useDefaultLayout, and with any other sceneId it ends in notifyLayoutFailed.
     */
    private static void fallbackLayout(
            String sceneId, LayoutCallback layoutCallback) {
        if ("main".equals(sceneId)) {
            useDefaultLayout(layoutCallback);
        } else {
            notifyLayoutFailed(layoutCallback);
        }
    }

    /**
     * Loads cmgamesdk_layout_main.json from assets and succeeds only when both the layout list and
     * the game data list are non-empty. The game data then goes to GameDataManager after the
     * callback returns; no payload or order version is stored.
     */
    private static void useDefaultLayout(LayoutCallback layoutCallback) {
        Log.d(TAG, "useDefaultLayoutData: ");
        GetLayoutRes getLayoutRes =
                AssetLoader.loadJson("cmgamesdk_layout_main.json",
                        GetLayoutRes.class);
        if (getLayoutRes == null) {
            Log.d(TAG, "useDefaultLayoutData: fail");
            notifyLayoutFailed(layoutCallback);
            return;
        }
        List<CubeLayoutInfo> layoutInfoList = getLayoutRes.getLayout();
        List<GameInfoWrapper> gameInfoWrapperList = getLayoutRes.getData();
        if (ListUtils.isNotEmpty(layoutInfoList)
                && ListUtils.isNotEmpty(gameInfoWrapperList)) {
            Log.d(TAG, "useDefaultLayoutData: " + layoutInfoList.size());
            notifyLayoutSuccess(layoutCallback, layoutInfoList);
            GameDataManager.updateGameInfo(gameInfoWrapperList);
        } else {
            Log.d(TAG, "useDefaultLayoutData aaa layoutInfoList="
                    + ListUtils.isNotEmpty(layoutInfoList)
                    + " " + ListUtils.isNotEmpty(gameInfoWrapperList));
            notifyLayoutFailed(layoutCallback);
        }
    }

    /**
     * Requests a refresh of one view, identified by view and id, continuing from the card's
     * cursor. gameCardDescInfo must be non-null because its cursor is read unconditionally, and a
     * missing action sends an empty rule. Unlike requestLayoutData, a failure here never falls
     * back to the bundled layout.
     */
    public static void requestLayoutPartData(String sceneId,
                                             String view,
                                             String id,
                                             GameCardDescInfo gameCardDescInfo,
                                             LayoutCallback layoutCallback) {

        final String cursor = gameCardDescInfo.getCursor();
        final String rule;
        GameCardDescInfo.ActionInfo actionInfo =
                gameCardDescInfo.getAction();
        rule = actionInfo != null ? actionInfo.getRule() : "";
        String params = buildLayoutPartParams(
                sceneId, view, id, cursor, rule);
        RequestBody requestBody
                = RequestBody.create(
                HttpClient.JSON_MEDIA_TYPE,
                params);
        Headers requestHeaders = HttpClient.buildHeaders(params);

        HttpClient.post(layoutPartUrl, requestHeaders, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                parseLayoutResponse(response, layoutCallback);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (layoutCallback != null) {
                    layoutCallback.onFailure();
                }
                LogUtils.error("gamesdk_GameData",
                        "requestLayoutPartData",
                        throwable);
            }
        });
    }

    /**
     * get request part layout params
     *
     * @param sceneId      场景
     * @param view         需要刷新的view
     * @param id           view的id
     * @param lastRequestCursor 卡片信息中的cursor
     * @param rule         卡片信息中的rule
     * @return request params
     */
    private static String buildLayoutPartParams(
            String sceneId,
            String view, String id,
            String lastRequestCursor, String rule) {
        // Produces {common, views:[{view, id, extend:{rule, cursor}}], scene_id, order_version}.
        // org.json removes a key whose value is null, so a null cursor or id leaves that key out
        // of the body.
        JSONObject requestParams = new JSONObject();

        try {
            CommonParamBuilder builder = new CommonParamBuilder();
            requestParams.put("common", builder.buildParams());
            JSONArray viewsArray = new JSONArray();

            JSONObject viewObj = new JSONObject();
            viewObj.put("view", view);
            viewObj.put("id", id);

            JSONObject extendObj = new JSONObject();
            extendObj.put("rule", rule);
            extendObj.put("cursor", lastRequestCursor);

            viewObj.put("extend", extendObj);
            viewsArray.put(viewObj);
            requestParams.put("views", viewsArray);

            requestParams.put("scene_id", sceneId);
            requestParams.put("order_version", getOrderVersion());
        } catch (JSONException e) {
            Log.e("TAG", "requestPartLayout ", e);
        }
        return requestParams.toString();
    }

    /**
     * Parses a partial-layout reply. With a null callback, nothing is parsed or saved, not even
     * the order version. Unlike handleLayoutResponse, it stores only the order version, never the
     * payload or game data, and each rejected reply goes straight to onFailure with no asset
     * fallback.
     */
    private static void parseLayoutResponse(String response, final LayoutCallback callback) {
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(response)) {
            callback.onFailure();
            return;
        }

        try {
            Gson gson = new Gson();
            GetLayoutRes getLayoutRes = gson.fromJson(response, GetLayoutRes.class);
            if (getLayoutRes == null || getLayoutRes.isNotSuccessful()) {
                callback.onFailure();
                return;
            }

            List<CubeLayoutInfo> layoutInfoList = getLayoutRes.getLayout();
            if (ListUtils.isEmpty(layoutInfoList)) {
                callback.onFailure();
                return;
            }

            callback.onSuccess(layoutInfoList);
            saveOrderVersion(getLayoutRes.getOrderVersion());
        } catch (Exception e) {
            callback.onFailure();
            LogUtils.error(TAG,
                    "onRequestLayoutDataSuccess", e);
        }
    }

    /**
     * Requests details for the given game ids. gameIdList must be non-null, because
     * buildGameInfoParams iterates it outside the JSONException catch, so a null list throws out
     * of this call before anything is posted.
     */
    public static void requestGameInfo(List<String> gameIdList,
                                       final GameInfoCallback callback) {

        String params = buildGameInfoParams(gameIdList);
        RequestBody requestBody = RequestBody.create(
                HttpClient.JSON_MEDIA_TYPE, params);
        Headers requestHeaders = HttpClient.buildHeaders(params);

        HttpClient.post(layoutGamesUrl, requestHeaders, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String resp) {
                parseGameInfoResponse(resp, callback);
            }

            @Override
            public void onFailure(Throwable t) {
                onGameInfoRequestFailed(t, callback);
            }
        });
    }

    /**
     * Body is {common, game_ids:[...], order_version}; ids are sent in list order, with duplicates
     * kept.
     */
    private static String buildGameInfoParams(List<String> gameIdList) {
        JSONObject requestParams = new JSONObject();
        try {
            // common params
            CommonParamBuilder builder = new CommonParamBuilder();
            requestParams.put("common", builder.buildParams());

            // game_ids
            JSONArray gameIdArray = new JSONArray();
            for (String id : gameIdList) {
                gameIdArray.put(id);
            }
            requestParams.put("game_ids", gameIdArray);

            // order version
            requestParams.put("order_version", getOrderVersion());

        } catch (JSONException e) {
            Log.e("TAG", "getRequestGameInfoParams ", e);
        }

        return requestParams.toString();
    }

    /**
     * Turns a game detail reply into cloned GameInfo objects. There is no explicit empty-string
     * check: Gson returns null for a null or empty string, and the null test below turns that into
     * onFailure.
     */
    private static void parseGameInfoResponse(String resp, final GameInfoCallback callback) {
        try {
            Gson gson = new Gson();
            GetGameInfoRes getGameInfoRes =
                    gson.fromJson(resp, GetGameInfoRes.class);

            if (getGameInfoRes == null || getGameInfoRes.isNotSuccessful()) {
                notifyGameInfoFailed(callback);
                return;
            }

            List<GameInfoWrapper> gameInfoWrapperList =
                    getGameInfoRes.getData();
            if (ListUtils.isEmpty(gameInfoWrapperList)) {
                notifyGameInfoFailed(callback);
                return;
            }

            // Callers receive clone() results, not the GameInfo objects held by the wrappers that
            // go to GameDataManager. A wrapper whose getInfo() is null throws here, and the catch
            // reports it as a failure.
            List<GameInfo> gameInfoList =
                    toGameInfoList(gameInfoWrapperList);
            notifyGameInfoSuccess(callback, gameInfoList);

            // As with the full layout, the order version and game data are stored only after the
            // callback has been given its list.
            saveOrderVersion(getGameInfoRes.getOrderVersion());
            GameDataManager.updateGameInfo(gameInfoWrapperList);

        } catch (Exception e) {
            notifyGameInfoFailed(callback);
            LogUtils.error(TAG,
                    "onRequestGameInfoSuccess", e);
        }
    }

    private static void notifyGameInfoSuccess(GameInfoCallback callback,
            List<GameInfo> gameInfoList) {
        if (callback != null) {
            callback.onSuccess(gameInfoList);
        }
    }

    private static void notifyGameInfoFailed(GameInfoCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * The list is presized to the wrapper count and gets one clone per wrapper, in wrapper order.
     */
    private static List<GameInfo> toGameInfoList(
            List<GameInfoWrapper> wrapperList) {
        List<GameInfo> gameInfoList =
                new ArrayList<>(wrapperList.size());
        for (GameInfoWrapper gameInfoWrapper : wrapperList) {
            gameInfoList.add(gameInfoWrapper
                    .getInfo()
                    .clone());
        }
        return gameInfoList;
    }

    private static void onGameInfoRequestFailed(Throwable t, GameInfoCallback callback) {
        notifyGameInfoFailed(callback);
        LogUtils.error("gamesdk_GameData",
                "onRequestGameInfoFailed", t);
    }

    /**
     * Writes preferences only when the version differs from the cached one. Example: cache 3,
     * reply 5 makes the cache and preferences 5; a second reply of 5 writes nothing. A reply of 0
     * while the cache is still 0 is not written either.
     */
    private static void saveOrderVersion(int version) {
        if (orderVersion != version) {
            orderVersion = version;
            PreferencesUtils
                    .putInt(SP_SDK_CUBE_ORDER_VERSION,
                            version);
        }
    }

    /**
     * Returns the cached value when it is positive; otherwise it reads preferences with default 0
     * and caches the result. A stored value of 0 or below means preferences are read again on
     * every call.
     */
    private static int getOrderVersion() {

        if (orderVersion > 0) {
            return orderVersion;
        }
        orderVersion = PreferencesUtils
                .getInt(SP_SDK_CUBE_ORDER_VERSION, 0);

        return orderVersion;
    }
}
