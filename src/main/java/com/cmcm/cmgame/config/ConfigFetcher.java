/*
 * fetch() runs on a ThreadUtils task and builds the config URL from the base URL, app id and SDK
 * version. It sends a GET, parses the reply into a JSONObject and gives it to ConfigManager. The
 * JSON is written to ConfigSource's path only when parsing took at least one config. A null reply
 * ends the task early, and any parse or save exception is only logged.
 */
package com.cmcm.cmgame.config;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.cloudcfg.util.CloudLog;
import com.cmcm.cmgame.cloudcfg.util.HttpFetcher;
import com.cmcm.cmgame.cloudcfg.util.JsonFileUtils;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.ThreadUtils;

import org.json.JSONObject;

/** Fetches the cloud config from the SDK's server, parses it into ConfigManager and keeps it in ConfigSource's file. */
public class ConfigFetcher {
    public static void fetch() {
        ThreadUtils.execute(new ThreadUtils.Task() {
            @Override
            public String getName() {
                return "fetchCloudConfig";
            }

            @Override
            public void run() {
                String url = AppContextHolder.getBaseUrl() + "/xyx_sdk/config/cloud?app_id="
                        + AppContextHolder.getAppId() + "&ver=" + CmGameSdk.getVersion();
                // A null reply means nothing came back and ends the task.
                String text = HttpFetcher.httpGet(url, 10000, 2);
                if (text == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(text);
                    // A reply that yields no configs is not saved, so the file keeps the last
                    // config that had some.
                    if (ConfigManager.getInstance().parseConfigs(json) > 0) {
                        JsonFileUtils.saveJson(json, ConfigSource.getSource());
                    }
                } catch (Exception e) {
                    CloudLog.errorWithException("cloud config fetch failed", e);
                }
            }
        });
    }
}
