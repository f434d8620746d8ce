/*
 * Keeps cloud configuration in memory as a map from func_type to section to a list of ConfigInfo
 * sorted by ascending priority. parseConfigs and loadConfig fill it from JSON under one lock: they
 * build a fresh map, swap it in whole and then refresh ConfigValueCache. Readers call getConfigs
 * or getFirstValue without the lock and see whichever map is current. An empty or failed parse
 * puts back a copy of the previous map.
 */
package com.cmcm.cmgame.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.cmcm.cmgame.cloudcfg.util.CloudLog;
import com.cmcm.cmgame.cloudcfg.util.JsonFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private volatile static ConfigManager instance;

    private final Object lock = new Object();

    /**
     * Replaced rather than edited on each parse; volatile so that readers without the lock see the
     * latest map.
     */
    private volatile ConcurrentHashMap<Integer, ConcurrentHashMap<String, List<ConfigInfo>>> configMap =
            new ConcurrentHashMap<Integer, ConcurrentHashMap<String, List<ConfigInfo>>>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public List<ConfigInfo> getConfigs(Integer func_type, String section) {
        ConcurrentHashMap<String, List<ConfigInfo>> funcMap = configMap.get(func_type);
        if (funcMap == null) {
            return null;
        }

        // Copies the stored list so callers can change the result without touching the shared map;
        // a missing or empty section yields null, not an empty list.
        List<ConfigInfo> retInfosT = new ArrayList<ConfigInfo>();
        List<ConfigInfo> lstFound = funcMap.get(section);
        if (lstFound != null) {
            retInfosT.addAll(lstFound);
        }

        if (retInfosT.size() > 0) {
            return retInfosT;
        }

        return null;
    }

    public String getFirstValue(Integer func_type, String section) {
        List<ConfigInfo> retInfos = new ArrayList<ConfigInfo>();
        List<ConfigInfo> retInfosT = getConfigs(func_type, section);
        if (retInfosT != null) {
            retInfos.addAll(retInfosT);
        }

        if (retInfos.size() < 1) {
            return "";
        }

        // Lists are sorted in ascending order, so index 0 has the smallest priority: for entries
        // with priority 5 and 1, the data of the priority-1 entry is returned.
        ConfigInfo info = retInfos.get(0);
        if (info != null && info.getData() != null) {
            return info.getData();
        }

        return "";
    }

    /**
     * Returns the number of entries parsed, or 0 for null, empty or failed input.
     */
    int parseConfigs(JSONObject json) {
        synchronized (lock) {
            return parseJsonData(json);
        }
    }

    private int parseJsonData(JSONObject json) {
        if (json == null || json.length() == 0) {
            return 0;
        }

        ConcurrentHashMap<Integer, ConcurrentHashMap<String, List<ConfigInfo>>> snapshotMap =
                new ConcurrentHashMap<>(configMap);

        // The new config is built in its own map and replaces the old one only when complete, so
        // readers without the lock never see a partly filled map.
        ConcurrentHashMap<Integer, ConcurrentHashMap<String, List<ConfigInfo>>> newMap =
                new ConcurrentHashMap<>();

        int resultCount = 0;
        try {
            CloudLog.debug("start to parse datas:");

            // getJSONArray throws JSONException when "data" is missing or is not an array; the
            // catch then restores the snapshot.
            JSONArray dataArray = json.getJSONArray("data");
            if (dataArray == null || dataArray.length() < 1) {
                CloudLog.debug("jsonArray data invalid");
                //无数据的情况下继续使用原有快照配置
                configMap = snapshotMap;
                return resultCount;
            }

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);
                // Entries that share a func_type and section collect in one list in array order;
                // sorting happens after this loop.
                ConcurrentHashMap<String, List<ConfigInfo>> funcMap =
                        newMap.get(obj.optInt("func_type"));
                if (funcMap == null) {
                    funcMap = new ConcurrentHashMap<String, List<ConfigInfo>>(1);
                }

                String section = obj.optString("section");
                List<ConfigInfo> lstConfig = funcMap.get(section);
                if (lstConfig == null) {
                    lstConfig = new ArrayList<ConfigInfo>();
                }

                ConfigInfo info = new ConfigInfo();
                info.setFuncType(obj.optInt("func_type"));
                info.setPriority(obj.optInt("priority"));
                info.setSection(section);
                // get throws when key_value is absent, which aborts the whole parse instead of
                // skipping only that entry.
                info.setData(obj.get("key_value").toString());
                lstConfig.add(info);
                CloudLog.debug(info.getSection());

                funcMap.put(section, lstConfig);
                newMap.put(obj.optInt("func_type"), funcMap);
                resultCount++;
            }

            // jsonarray sort by priority
            for (Integer func_type : newMap.keySet()) {
                ConcurrentHashMap<String, List<ConfigInfo>> funcMap = newMap.get(func_type);
                if (funcMap == null) {
                    continue;
                }
                for (String keySection : funcMap.keySet()) {
                    List<ConfigInfo> lstConfig = funcMap.get(keySection);
                    if (lstConfig != null && lstConfig.size() > 1) {
                        // Uses ConfigInfo.compareTo, so lists of two or more entries end up in
                        // ascending priority; single-entry lists need no sort.
                        Collections.sort(lstConfig);
                        funcMap.put(keySection, lstConfig);
                    }
                }
                newMap.put(func_type, funcMap);
            }
            configMap = newMap;

            // Runs after the swap so the cached JSON objects are rebuilt from the new map.
            ConfigValueCache.refreshCache();

        } catch (Exception e) {
            CloudLog.errorWithException("parse datas failed", e);
            //出现异常则使用原有快照配置
            configMap = snapshotMap;
            resultCount = 0;
        }

        return resultCount;
    }

    public void loadConfig() {
        synchronized (lock) {
            // Skips the file when any config is already present, so it never overwrites data from
            // an earlier parse.
            if (configMap.size() > 0) {
                CloudLog.debug("cfg already populated : " + configMap.size());
                return;
            }
            String source = ConfigSource.getSource();
            CloudLog.debug("realod data from " + source);
            JSONObject json = JsonFileUtils.loadJson(source);
            parseJsonData(json);
        }
    }

    public ConcurrentHashMap<Integer, ConcurrentHashMap<String, List<ConfigInfo>>> getConfigMap() {
        return configMap;
    }

}
