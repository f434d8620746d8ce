/*
 * Caches the first (lowest priority) config value of each func_type and section as a parsed
 * JSONObject, keyed by "func_type,section", and answers typed lookups with a default.
 * ConfigManager calls refreshCache after each successful parse. refreshCache sets the reloading
 * flag so getJson fetches every cached key again, and then drops the keys whose config has
 * disappeared. All access to the map and the flag goes through the two synchronized static
 * methods.
 */
package com.cmcm.cmgame.config;

import android.text.TextUtils;

import com.cmcm.cmgame.cloudcfg.util.CloudLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按 func_type 和 section 缓存解析后的配置数据
 */
public class ConfigValueCache {
    static private HashMap<String, JSONObject> jsonCache = new HashMap<String, JSONObject>();
    static private List<String> staleKeys = new ArrayList<String>();
    static private boolean reloading = false;

    /**
     * Returns defVal when no config exists for the pair, when its data is not a JSON object, or
     * when key is absent.
     */
    static public String getString(Integer func_type, String section, String key, String defVal) {
        JSONObject json = getJson(func_type, section);
        if (json != null) {
            try {
                return json.optString(key, defVal);
            } catch (Exception e) {
                CloudLog.exception(e);
                return defVal;
            }
        }
        return defVal;
    }

    static public int getInt(Integer func_type, String section, String key, int defVal) {
        JSONObject json = getJson(func_type, section);
        if (json != null) {
            try {
                return json.optInt(key, defVal);
            } catch (Exception e) {
                CloudLog.exception(e);
                return defVal;
            }
        }
        return defVal;
    }

    static synchronized private JSONObject getJson(Integer func_type, String section) {
        // For example, func_type 3 and section "game" give "3,game", and a null section gives
        // "3,null".
        String key = func_type + "," + section;

        JSONObject json = jsonCache.get(key);
        // reloading为true表示由refreshCache触发的重新加载，此时即使已有缓存也从ConfigManager重新读取
        if(json == null || reloading){
            String jstr = ConfigManager.getInstance().getFirstValue(func_type, section);
            if (TextUtils.isEmpty(jstr)) {
                if (json != null) {
                    // 之前有缓存但本次从ConfigManager中获取不到配置内容，记录下来以便刷新结束后清除
                    staleKeys.add(key);
                }
                // Returning null leaves any old entry in the map until refreshCache removes it.
                return null;
            }

            try {
                json = new JSONObject(jstr);
                jsonCache.put(key, json);
            } catch (JSONException e) {
                CloudLog.exception(e);
                return null;
            }
        }

        return json;
    }

    // 重新加载jsonCache中的配置内容
    static synchronized void refreshCache() {
        // Synchronized like getJson, so no reader adds a key or sees the flag while the map and
        // flag change.
        staleKeys.clear();

        if (jsonCache.size() > 0) {
            Set<String> keys = new HashSet<String>(jsonCache.keySet());
            if (keys.size() > 0) {
                Iterator<String> iterator = keys.iterator();
                //设置reloading为true，使getJson重新从ConfigManager读取配置
                reloading = true;
                while (iterator.hasNext()) {
                    try {
                        String key = iterator.next();
                        // A key like "3," (empty section) splits into one part, because split
                        // drops trailing empty strings, and is fetched again with section ""; keys
                        // that split into more than two parts are skipped and keep their old
                        // value.
                        String[] vals = key.split(",");
                        if (vals.length == 2) {
                            // During a refresh, getJson can replace a value or add a key (a section
                            // ending in a comma), so the loop runs over a copy of the key set.
                            getJson(Integer.parseInt(vals[0]), vals[1]);
                        } else if (vals.length == 1) {
                            getJson(Integer.parseInt(vals[0]), "");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        //标识reloading为false，即退出更新状态 staleKeys只有在出现getJson获取数据为空的时候才会记录
        //即是上面getJson过程中出现key对应为空的情况，那之前的jsonCache缓存中对应的key的值需要清除，即不缓存已经被删除的配置。
        reloading = false;
        // Keys whose config has vanished are dropped, so later reads return the default instead of
        // old data.
        if (staleKeys.size() > 0) {
            for (String key : staleKeys) {
                try {
                    jsonCache.remove(key);
                } catch (Exception e) {
                }
            }
        }
    }
}
