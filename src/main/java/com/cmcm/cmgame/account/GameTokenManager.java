/*
 * Obtains the "cmcp" game token for callers that wait on it, caching the token and its expiry time
 * in seconds in preferences. addCallback queues a callback under a lock and calls getGameToken.
 * getGameToken logs in first when needed, dispatches an unexpired cached token, and starts a
 * background fetch when the token is invalid, expired or stale. requestGameToken does the fetch on
 * a worker thread, saves the result, and goes through retryOrFail on error. dispatchTokenResult
 * gives one result to every queued callback and then empties the queue, so a callback must be
 * added again to get a later result.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.IResultCallBack;
import com.cmcm.cmgame.ResultCallback;
import com.cmcm.cmgame.bean.GameTokenBean;
import com.cmcm.cmgame.bean.ResponseBean;
import com.cmcm.cmgame.bean.TokenGetBean;
import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.report.TokenReport;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.JsonUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.ThreadUtils;
import com.cmcm.cmgame.utils.UrlUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GameTokenManager {
  private static final String TAG = "gamesdk_token";
  /**
   * Callbacks waiting for the next token result. The methods shown touch the list only while
   * holding callbackLock.
   */
  public static ArrayList<IResultCallBack> callbacks = new ArrayList<>();
  private static final Object callbackLock = new Object();

  /**
   * Counts consecutive failed fetches. It is changed from worker threads, so it is atomic.
   */
  private static final AtomicInteger retryCount = new AtomicInteger();
  /**
   * Wall-clock milliseconds of the last successful fetch. 0 means no fetch yet, which isTokenStale
   * counts as stale.
   */
  private static long lastTokenFetchTime = 0;

  /**
   * Adding a callback always triggers getGameToken, so the callback is answered by whichever
   * dispatch happens next.
   */
  public static void addCallback(IResultCallBack callback) {
    synchronized (callbackLock) {
      callbacks.add(callback);
    }

    getGameToken();
  }

  /**
   * Normalises the result so that exactly one of token and error is non-null. A token that fails
   * isValidToken becomes null, with "Invalid GameToken" as the error if none was given. A valid
   * token clears any error.
   */
  private static void dispatchTokenResult(String gameToken, String errMsg) {
    boolean isValid = UrlUtils.isValidToken(gameToken);
    if (isValid) {
      errMsg = null;
    } else {
      gameToken = null;

      if (TextUtils.isEmpty(errMsg)) {
        errMsg = "Invalid GameToken";
      }
    }

    synchronized (callbackLock) {
      int size = callbacks.size();

      if (size > 0) {
        LogUtils.debug(TAG, "onGameTokenResult => validGameToken [" + isValid + "]");

        for (int i = 0; i < size; ++i) {
          IResultCallBack callback = callbacks.get(i);
          if (callback != null) {
            callback.onResult(gameToken, errMsg);
          }
        }

        callbacks.clear();
      }
    }
  }

  /**
   * The return value is the raw cached token, which may be null, invalid or expired; callers that
   * need a checked value use a callback. When not logged in, it returns null, and the token
   * request waits for autoLogin's result.
   */
  public static String getGameToken() {
    HttpClient.HttpCallback httpCallback = new HttpClient.HttpCallback() {
      @Override
      public void onSuccess(String data) {
        dispatchTokenResult(data, null);
      }

      @Override
      public void onFailure(Throwable e) {
        dispatchTokenResult(null, e.getMessage());
      }
    };

    if (!AccountManager.getInstance().isLogin()) {
      AccountManager.getInstance().autoLogin(new ResultCallback() {
        @Override
        public void onResult(Boolean isOK, String msg) {
          if (isOK) {
            requestGameToken(httpCallback);
          } else {
            dispatchTokenResult(null, msg);
          }
        }
      });

      return null;
    }

    String gameToken = PreferencesUtils.getString("cmcp", null);
    // The expiry is stored in seconds, so the current time is divided down from milliseconds
    // before comparing.
    long expireTime = PreferencesUtils.getLong("cmcp-expire-time", 0);
    long curTimeSecs = System.currentTimeMillis() / 1000;

    LogUtils.debug(TAG, "getGameToken isLogin: " + AccountManager.getInstance().isLogin() + " hasGameToken: "
            + !TextUtils.isEmpty(gameToken) + " expireTime: " + expireTime + " curTimeSecs: " + curTimeSecs);
    boolean isValid = UrlUtils.isValidToken(gameToken);
    // Refreshes in the background when the cached token is invalid or expired or the last fetch
    // was over an hour ago. A fresh enough valid token is also dispatched at once, so callbacks can
    // be served by the cache and the queue emptied before the network reply arrives.
    if (!isValid || curTimeSecs >= expireTime || isTokenStale()) {
      requestGameToken(httpCallback);
    }

    if (isValid && curTimeSecs < expireTime) {
      dispatchTokenResult(gameToken, null);
    }

    return gameToken;
  }

  /**
   * For example, a fetch 61 minutes ago gives 3,660,000 ms, which is more than the 3,600,000 ms in
   * an hour, so the token counts as stale.
   */
  private static boolean isTokenStale() {
    long now = System.currentTimeMillis();
    if (lastTokenFetchTime == 0) {
      return true;
    }

    return now - lastTokenFetchTime > TimeUnit.HOURS.toMillis(1);
  }

  /**
   * With no account token, nothing is requested and the callback is never called. The stored
   * values are read only for logging.
   */
  public static void requestGameToken(final HttpClient.HttpCallback callback) {
      final String oldGameToken = PreferencesUtils.getString("cmcp", "");
      long expireTime = PreferencesUtils.getLong("cmcp-expire-time", -1);
      long currentTime = System.currentTimeMillis() / 1000;
      final String token = AccountManager.getInstance().getToken();
      // True when the stored expiry is more than 30 days (2,592,000 s) ahead of now. When no
      // expiry is stored, the default of -1 makes it false. It is only logged.
      final boolean isTempGameToken = expireTime - 30 * 24 * 3600 > currentTime;
      if (TextUtils.isEmpty(token)) {
        LogUtils.debug("gamesdk_token", "requestH5GameToken token is null and isTempGameToken: "
                + isTempGameToken + " hasSavedGameToken: " + !TextUtils.isEmpty(oldGameToken));
        return;
      }

      ThreadUtils.execute(new ThreadUtils.Task() {
        @Override
        public String getName() {
          return "initGameAccountInfo";
        }

        @Override
        public void run() {
          // Asks for the single channel "cmcp", and the reply's data map is read under that same
          // key.
          TokenGetBean tokenGetBean = new TokenGetBean();
          tokenGetBean.setApp_id(CmGameSdk.getCmGameAppInfo().getAppId());
          tokenGetBean.setToken(token);
          List<String> channels = new ArrayList<>();
          channels.add("cmcp");
          tokenGetBean.setChannel_id(channels);

          String reqJson = JsonUtils.toJson(tokenGetBean);
          String url = TokenUrls.getTokenUrl();
          try {
            LogUtils.debug(TAG, "getTokenUrl: " + url);
            String resp = HttpClient.get(url, null, reqJson);
            ResponseBean responseBean = (ResponseBean) JsonUtils.fromJson(new TypeToken<ResponseBean>() {}, resp);
            GameTokenBean gameTokenBean = null;
            if (responseBean != null && responseBean.isSuccess()) {
              Map<String, GameTokenBean> data = responseBean.getData();
              if (data != null) {
                gameTokenBean = data.get("cmcp");
              }
              if (gameTokenBean != null) {
                String gameToken = gameTokenBean.getGame_token();
                long tokenTime = gameTokenBean.getExpire_time();
                LogUtils.debug(TAG, "saveGameTokenToLocal isTempGameToken: "
                        + isTempGameToken + " expire_time: " + tokenTime);
                // The token is saved before the callback runs, so a getGameToken call made from
                // the callback already sees it. The fetch time and a zeroed retry count are also
                // recorded, and isTokenStale reads the fetch time.
                saveGameToken(gameTokenBean);
                lastTokenFetchTime = System.currentTimeMillis();
                retryCount.set(0);

                if (callback != null) {
                  callback.onSuccess(gameToken);
                }
              } else {
                LogUtils.debug(TAG, "initGameAccountInfo fail response: " + resp);
                // The three failure paths report with the same first code and second codes 2, 1
                // and 3, each with the request JSON and the reply or error text.
                new TokenReport()
                        .report(3, 2, "请求到的数据为空", reqJson, resp);
                retryOrFail(callback, "GetToken: Missing data");
              }
            } else {
              LogUtils.debug(TAG, "initGameAccountInfo fail2 response: " + resp);
              String errMsg = "GetToken: ";
              if (responseBean != null) {
                errMsg += (responseBean.getCode() + " " + responseBean.getMsg());
              } else {
                errMsg += "Network error";
              }
              retryOrFail(callback, errMsg);
              new TokenReport()
                      .report(3, 1, "请求失败", reqJson, resp);
            }
          } catch (Exception e) {
            Log.e(TAG, "requestH5GameToken ", e);
            LogUtils.debug(TAG, "initGameAccountInfo fail3 e: " + e.getMessage());
            retryOrFail(callback, "Exception: " + e.getMessage());
            new TokenReport()
                    .report(3, 3, "请求异常", reqJson, "requestH5GameToken error" + e.getMessage());
          }
        }
      });
  }

  /**
   * getAndIncrement compares the old value, so counts 0, 1 and 2 retry and the failure seen at
   * count 3 gives up. That is one first attempt plus three retries, each started at once as a new
   * task. On giving up, the count is reset and the callback gets a RuntimeException carrying
   * errMsg.
   */
  private static void retryOrFail(HttpClient.HttpCallback callback, String errMsg) {
    if (retryCount.getAndIncrement() < 3) {
      requestGameToken(callback);
    } else {
      retryCount.set(0);
      saveGameToken(null);

      if (callback != null) {
        callback.onFailure(new RuntimeException(errMsg));
      }
    }
  }

  /**
   * A null bean leaves both stored values unchanged.
   */
  private static void saveGameToken(GameTokenBean tokenBean) {
    if (tokenBean != null) {
      PreferencesUtils.putString("cmcp", tokenBean.getGame_token());
      PreferencesUtils.putLong("cmcp-expire-time", tokenBean.getExpire_time());
    }
  }
}
