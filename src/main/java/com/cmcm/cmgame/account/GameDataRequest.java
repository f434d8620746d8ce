/*
 * Fetches and reports game data over HTTP. Every public method queues a named task through
 * ThreadUtils, so callers return at once and no error ever reaches them. The ad config and
 * related-game lists are parsed and handed to GameInfoLookup, and the ad config is also written to
 * a file in the app directory. The play-time and game-data reports post a JSON body whose "common"
 * block holds the account token, user id, Android id and app id. loadConfigSupport fetches
 * settings from the server and keeps the H5 pay URL in preferences.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;

import com.cmcm.cmgame.report.payload.CommonParamBuilder;
import com.cmcm.cmgame.ad.GameInfoLookup;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.gamedata.response.GetConfigSupportRes;
import com.cmcm.cmgame.gamedata.response.GetGameRelatedGamesRes;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.AppDirs;
import com.cmcm.cmgame.cloudcfg.util.DeviceInfo;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.PathUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class GameDataRequest {
  private static final String TAG = "gamesdk_GameData";

  /**
   * Built once when the class loads, from the SDK server address; loadConfigSupport checks
   * that it starts with an http or https scheme before any request is made.
   */
  private static final String supportUrl = AppContextHolder.getBaseUrl() + "/xyx_sdk/config/support";

  /**
   * The host comes from a system property with a built-in default. With isDefault the shared
   * default path is used; otherwise gameId becomes a path segment, so gameId "abc" gives host +
   * "/gamesdk/abc/cmgamesdk_ad_config.json". Both URLs are fixed before the task is queued.
   */
  public static void loadAdConfig(final String gameId, final boolean isDefault) {
    final String adConfigUrl;
    if (isDefault) {
      adConfigUrl = System.getProperty("cmgame.adconfig.host", "https://superman.cmcm.com") + "/gamesdk/default/" + "cmgamesdk_ad_config.json";
    } else {
      adConfigUrl = System.getProperty("cmgame.adconfig.host", "https://superman.cmcm.com") + "/gamesdk/" + gameId + "/" + "cmgamesdk_ad_config.json";
    }

    ThreadUtils.execute(new ThreadUtils.Task() {
      @Override public void run() {
        try {
          String response = HttpClient.get(adConfigUrl, null, (String) null);

          LogUtils.info(TAG, "getGameAdConfigData got response:" + response.length());

          if (!TextUtils.isEmpty(response)) {
            // The bean is flagged as coming from the server before it is stored in GameInfoLookup.
            CmGameAdConfig bean = new Gson().fromJson(response, CmGameAdConfig.class);
            bean.setFromRemote(true);
            GameInfoLookup.saveAdConfig(bean);

            // The raw response text is also saved as a file. When no app directory is available,
            // only the GameInfoLookup copy is kept.
            File appDir = AppDirs.getAppDir(AppContextHolder.getContext());
            if (appDir != null) {
              String configPath = PathUtils.toDirPath(appDir.getPath())
                  + "cmgamenet_ad_config.json";
              AppDirs.saveText(configPath, response);
            }
          }
        } catch (Exception e) {
          LogUtils.error(TAG, "GetGameAdConfigData error", e);
        }
      }

      @Override public String getName() {
        return "getGameAdConfigData";
      }
    });
  }

  /**
   * Fetches related games for a scene, or for the game just played. The cache key is gameId when
   * it is non-empty and otherwise scene. The same key is used for the lookup below and for the
   * save in the task, so the two always agree.
   */
  public static void loadRelatedGames(final String scene, final String gameId) {
    String relatedGamesUrl = System.getProperty("cmgame.personalize.host", "http://xyx-personalize.zhhainiao.com") + "/xyx-personalize/recommend"
        + "/related_games";
    // The host is a setting, so this scheme guard only matters if it is set to something without
    // an http or https prefix.
    if (!relatedGamesUrl.startsWith("http:") && !relatedGamesUrl.startsWith("https:")) {
      LogUtils.info("gamesdk_GameDataRequest",
          "getGameRecommendRelatedData error and url: " + relatedGamesUrl);
      return;
    }

    List<CmRelatedGameBean> relatedGameBeans;
    if (!TextUtils.isEmpty(gameId)) {
      relatedGameBeans = GameInfoLookup.getRelatedGames(gameId);
    } else {
      relatedGameBeans = GameInfoLookup.getRelatedGames(scene);
    }

    // A cached non-empty list ends the call without a request. A null or empty list leads to a
    // fetch.
    if (relatedGameBeans != null && !relatedGameBeans.isEmpty()) {
      if (PreferencesUtils.isWriteLogOpen()) {
        LogUtils.debug("gamesdk_GameDataRequest",
            "getGameRecommendRelatedData scene: " + scene + " gameId: " + gameId);
      }
      return;
    }

    ThreadUtils.execute(new ThreadUtils.Task() {
      @Override public String getName() {
        return "getGameRecommendRelatedData";
      }

      @Override public void run() {
        try {
          // The body is built on the worker thread. The same string is passed both as the request
          // body and as a separate argument to HttpClient.request.
          String body = buildRecommendScene(scene, gameId);
          GetGameRelatedGamesRes response =
              HttpClient.request(relatedGamesUrl, HttpClient.buildBody(body), null, body,
                  GetGameRelatedGamesRes.class);
          if (response != null && response.isSuccessful()) {
            List<CmRelatedGameBean> recommendList = response.getCmRelatedGameInfo();
            // Only a non-empty reply is saved. An empty list leaves the cache as it was, so the
            // next call requests again.
            if (recommendList != null && recommendList.size() > 0) {
              LogUtils.info("gamesdk_GameDataRequest",
                  "getGameRecommendRelatedData success and scene: " + scene);
              if (!TextUtils.isEmpty(gameId)) {
                GameInfoLookup.saveRelatedGames(gameId, recommendList);
              } else {
                GameInfoLookup.saveRelatedGames(scene, recommendList);
              }
            }
          } else {
            LogUtils.error("gamesdk_GameDataRequest",
                "getGameRecommendRelatedData error and scene: " + scene);
          }
        } catch (Exception e) {
          LogUtils.error("gamesdk_GameDataRequest", "getGameRecommendRelatedData error", e);
        }
      }
    });
  }

  /**
   * Posts the seconds played as "gametime" alongside the common block. The outcome only reaches
   * the log through the HttpCallback. The account token and ids are read when the task runs, not
   * when this method is called.
   */
  public static void reportPlayTime(String gameId, int seconds) {
    ThreadUtils.execute(new ThreadUtils.Task() {
      @Override public String getName() {
        return "reportTotalPlayTime";
      }

      @Override public void run() {
        try {
          JSONObject json = new JSONObject();

          JSONObject commonJson = new JSONObject();
          commonJson.put("token", AccountManager.getInstance().getToken());
          commonJson.put("uid", String.valueOf(AppContextHolder.getUserId()));
          commonJson.put("device_id", DeviceInfo.getAndroidId(AppContextHolder.getContext()));
          commonJson.put("app_id", AppContextHolder.getAppId());

          json.put("common", commonJson);

          json.put("gameid", gameId);
          json.put("gametime", seconds);

          String url = System.getProperty("cmgame.jili.host", "https://xyx-jili.zhhainiao.com") + "/xyxjili/gametime_report";

          HttpClient.post(url,
              RequestBody.create(HttpClient.JSON_MEDIA_TYPE, json.toString()),
              new HttpClient.HttpCallback() {
                @Override public void onSuccess(String response) {
                  LogUtils.debug(TAG, "reportTotalPlayTime onSuccess: " + response);
                }

                @Override public void onFailure(Throwable e) {
                  LogUtils.error(TAG, "reportTotalPlayTime onFailure: ", e);
                }
              });
        } catch (Exception e) {
          LogUtils.error(TAG, "reportTotalPlayTime error", e);
        }
      }
    });
  }

  /**
   * The enabled check runs on the caller's thread. When reporting is disabled, nothing is queued
   * and only a warning is logged.
   */
  public static void reportGameData(String gameId, String data) {
    if (!AppContextHolder.isGameDataEnabled()) {
      LogUtils.warn(TAG, "reportTotalPlayTime => Ignore for setting");
      return;
    }

    ThreadUtils.execute(new ThreadUtils.Task() {
      @Override public String getName() {
        return "reportTotalPlayTime";
      }

      @Override public void run() {
        try {
          JSONObject json = new JSONObject();

          JSONObject commonJson = new JSONObject();
          commonJson.put("token", AccountManager.getInstance().getToken());
          commonJson.put("uid", String.valueOf(AppContextHolder.getUserId()));
          commonJson.put("device_id", DeviceInfo.getAndroidId(AppContextHolder.getContext()));
          commonJson.put("app_id", AppContextHolder.getAppId());

          json.put("common", commonJson);

          json.put("game_id", gameId);
          // data must be the text of a JSON object. Other text, such as "[1,2]", makes the
          // JSONObject constructor throw. The catch below logs that, and no request is sent.
          json.put("game_data", new JSONObject(data));

          String url = System.getProperty("cmgame.jili.host", "https://xyx-jili.zhhainiao.com") + "/xyxjili/gamedata/report";

          HttpClient.post(url,
              RequestBody.create(HttpClient.JSON_MEDIA_TYPE, json.toString()),
              new HttpClient.HttpCallback() {
                @Override public void onSuccess(String response) {
                  LogUtils.debug(TAG, "reportTotalPlayTime onSuccess: " + response);
                }

                @Override public void onFailure(Throwable e) {
                  LogUtils.error(TAG, "reportTotalPlayTime onFailure: ", e);
                }
              });
        } catch (Exception e) {
          LogUtils.error(TAG, "reportTotalPlayTime error", e);
        }
      }
    });
  }

  /**
   * Builds the recommend request by string concatenation: the common params, the scene,
   * scene_params with last_played_game when gameId is non-empty, a fixed count of 8, and the
   * Android id under "x". For example, scene "home" with an empty gameId gives
   * {"common":{...},"scene":"home","count":8,"x":"..."}.
   */
  private static String buildRecommendScene(String scene, String gameId) {
    StringBuilder body = new StringBuilder();
    body.append("{\"common\":" + new CommonParamBuilder().buildParams().toString() + ",");
    body.append("\"scene\":\"" + scene + "\",");
    if (!TextUtils.isEmpty(gameId)) {
      JsonObject sceneParams = new JsonObject();
      sceneParams.addProperty("last_played_game", gameId);
      // The trailing comma stays valid JSON because "count" is always appended next.
      body.append("\"scene_params\":" + sceneParams.toString() + ",");
    }
    body.append("\"count\":8,");
    body.append("\"x\":\"" + DeviceInfo.getAndroidId(AppContextHolder.getContext()) + "\"}");

    return body.toString();
  }

  /**
   * Skips the request, logging the URL, when supportUrl is empty or lacks an http or https scheme.
   */
  public static void loadConfigSupport() {
    if (TextUtils.isEmpty(supportUrl) || (!supportUrl.startsWith("http:") && !supportUrl.startsWith("https:") )) {
      LogUtils.info("gamesdk_GameDataRequest", "getConfigSupport error and url: " + supportUrl);
      return;
    }
    ThreadUtils.execute(new ThreadUtils.Task() {
      @Override
      public String getName() {
        return "getConfigSupport";
      }

      @Override
      public void run() {
        try {
          // Three query parameters: app id, a fixed version of 101, and the user id as a decimal
          // string. The initial capacity of 3 matches them.
          Map<String, Object> params = new HashMap<>(3);
          params.put("app_id", AppContextHolder.getAppId());
          params.put("ver", 101);
          params.put("uid", Long.toString(AppContextHolder.getUserId()));
          GetConfigSupportRes response = HttpClient.getJson(supportUrl, params, GetConfigSupportRes.class);
          if (response == null) {
            LogUtils.error("gamesdk_GameDataRequest", "getConfigSupport Request " + supportUrl + " error");
          } else {
            // Only a successful reply with a non-empty URL overwrites "h5pay_url", so a blank URL
            // keeps the stored value. A null reply and an unsuccessful reply are only logged.
            if (response.isSuccessful()) {
              String url = response.getH5PayUrl();
              LogUtils.info("gamesdk_GameDataRequest", "getConfigSupport h5PayUrl: " + url);
              if (!TextUtils.isEmpty(url)) {
                PreferencesUtils.putString("h5pay_url", url);
              }
            } else {
              LogUtils.error("gamesdk_GameDataRequest", "getConfigSupport Request " + supportUrl + " error and ret:" + response.getRespCommon().getRet());
            }
          }
        } catch (Exception e) {
          LogUtils.error("gamesdk_GameDataRequest", "getConfigSupport error", e);
        }
      }
    });
  }
}
