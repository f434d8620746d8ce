/*
 * Endpoint constants for the account and task services. Being interface fields that are not
 * compile-time constants, they are computed once when the interface is initialized, so the base
 * URL and test-environment flag read at that moment are fixed for the process.
 */
package com.cmcm.cmgame.account;

import com.cmcm.cmgame.utils.AppContextHolder;

public interface ApiUrls {
    String SEND_VERIFY_CODE_URL = AppContextHolder.getBaseUrl() + "/xyx_sdk/user/send_verify_code";
    String CHECK_MOBILE_URL = AppContextHolder.getBaseUrl() + "/xyx_sdk/user/check_mobile";
    String LOGIN_URL = AppContextHolder.getBaseUrl() + "/xyx_sdk/user/login";
    String BIND_URL = AppContextHolder.getBaseUrl() + "/xyx_sdk/user/bind";
    String TOURIST_LOGIN_URL = AppContextHolder.getBaseUrl() + "/xyx_sdk/user/tourist_login";
    String REFRESH_TOKEN_URL = AppContextHolder.getBaseUrl() + "/xyx_sdk/user/refresh_token";
    String AUTH_LOGIN_URL = AppContextHolder.getBaseUrl() + "/xyx_sdk/user/auth_login";

    /**
     * These repeat the same paths as the matching _URL constants above.
     */
    String CHECK_MOBILE_ENDPOINT = AppContextHolder.getBaseUrl() + "/xyx_sdk/user/check_mobile";
    String SEND_VERIFY_CODE_ENDPOINT = AppContextHolder.getBaseUrl() + "/xyx_sdk/user/send_verify_code";
    String BIND_ENDPOINT = AppContextHolder.getBaseUrl() + "/xyx_sdk/user/bind";
    String LOGIN_ENDPOINT = AppContextHolder.getBaseUrl() + "/xyx_sdk/user/login";
    /**
     * The host is picked by the test-environment flag at initialization, not per request.
     */
    String STATS_URL = (AppContextHolder.isTestEnv() ? "http://task-test.example" : "https://task.example") + "/aixtask/get_stats";

    /** 游戏挑战配置json url */
    String CHALLENGE_CONFIG_URL = AppContextHolder.isTestEnv() ? "https://config.example/testconfig/challenge_config/game_challenge.json" : "https://config.example/h5config/challenge_config/game_challenge.json";

}
