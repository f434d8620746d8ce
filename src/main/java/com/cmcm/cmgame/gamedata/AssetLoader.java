package com.cmcm.cmgame.gamedata;

import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** Reads the JSON files shipped in the app's assets. */
public class AssetLoader {
    /** The asset read as cls, or null when it is missing or no such JSON. */
    public static <T> T loadJson(String assetName, Class<T> cls) {
        // try-with-resources closes the reader and the asset stream even when parsing throws.
        try (Reader reader = new InputStreamReader(AppContextHolder.getContext().getAssets().open(assetName),
                StandardCharsets.UTF_8)) {
            // Gson gives null for an empty asset, so callers get null for that as well.
            return new Gson().fromJson(reader, cls);
        } catch (Exception e) {
            LogUtils.error("gamesdk_AssetLoader", "loadJson " + assetName, e);
            return null;
        }
    }
}
