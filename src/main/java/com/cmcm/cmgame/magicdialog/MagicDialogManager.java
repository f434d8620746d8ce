/*
 * Loads popup configuration from the server and shows at most one eligible popup dialog per
 * request for a scene. fetchPopConfig turns the reply into two lookup maps, popup id to item and
 * scene id to ordered popup ids, and swaps both in under one lock. showMagicDialog copies a
 * scene's items under that lock and asks PopupFilter about each in order. It shows the first
 * unblocked one on the UI thread and records its show count and time in preferences;
 * recordPopupDismissed adds a dismissed flag per popup.
 */
package com.cmcm.cmgame.magicdialog;

import android.app.Activity;

import com.cmcm.cmgame.common.log.LogUtils;
import com.cmcm.cmgame.magicdialog.bean.PopConfig;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.magicdialog.bean.PopSceneBean;
import com.cmcm.cmgame.magicdialog.dialog.MagicDialog;
import com.cmcm.cmgame.magicdialog.intercept.context.PopupContext;
import com.cmcm.cmgame.magicdialog.rule.PopupFilter;
import com.cmcm.cmgame.magicdialog.rule.PopupPrefKeys;
import com.cmcm.cmgame.account.callback.RequestCallback;
import com.cmcm.cmgame.utils.ApiRequest;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.LazySingleton;
import com.cmcm.cmgame.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagicDialogManager {
    /**
     * Popup list endpoint, built from the API host when the class is initialised.
     */
    private static final String POPUP_LIST_URL = AppContextHolder.getApiHost() + "/operate/yunying/popups/list";
    /**
     * Supplies the single shared instance through create(); getInstance is the only way to reach
     * it, since the constructor is private.
     */
    private static final LazySingleton<MagicDialogManager> INSTANCE_HOLDER = new LazySingleton<MagicDialogManager>() {
        @Override
        protected MagicDialogManager create() {
            return new MagicDialogManager();
        }
    };
    /**
     * Monitor guarding the pair of maps, so a reader never combines a new popItemMap with an old
     * scenePopupIds.
     */
    private final Byte[] dataLock = new Byte[0];
    /**
     * Popup id to its item; replaced wholesale on each successful fetch and never modified in
     * place.
     */
    private volatile Map<String, PopItemBean> popItemMap = new HashMap<>();
    /**
     * Scene id to its popup ids in the order they are tried; replaced together with popItemMap.
     */
    private volatile Map<String, List<String>> scenePopupIds = new HashMap<>();

    private MagicDialogManager() {

    }

    public static MagicDialogManager getInstance() {
        return INSTANCE_HOLDER.get();
    }


    /**
     * Posts app_id and version 1 to the popup list endpoint. On success, both maps are built
     * outside the lock and swapped in together before the caller's callback sees the config. On
     * failure, the previously loaded maps stay in use. The callback may be null.
     */
    public void fetchPopConfig(RequestCallback<PopConfig> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id",AppContextHolder.getAppId());
        params.put("version", 1);
        ApiRequest.create(PopConfig.class)
                .params(params)
                .url(POPUP_LIST_URL)
                .post()
                .callback(new RequestCallback<PopConfig>() {
                    @Override
                    public void onSuccess(PopConfig config) {
                        Map<String, PopItemBean> newPopItemMap = buildPopItemMap(config);
                        Map<String, List<String>>newScenePopupIds= buildScenePopupIds(config);
                        synchronized (dataLock) {
                            MagicDialogManager.this.popItemMap = newPopItemMap;
                            MagicDialogManager.this.scenePopupIds=newScenePopupIds;
                        }
                        if (callback != null) {
                            callback.onSuccess(config);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (callback != null) {
                            callback.onFailure(errorMessage);
                        }
                    }
                })
                .build()
                .enqueue();
    }

    /**
     * Maps each scene id to its popup id list; a later scene with the same id overwrites an
     * earlier one, and a null scenes list gives an empty map.
     */
    private Map<String, List<String>> buildScenePopupIds(PopConfig config) {
        List<PopSceneBean> scenes = config.getScenes();
        Map< String,List<String>> popupIds =new HashMap<>();
        if (scenes != null) {
            for (PopSceneBean scene : scenes) {
                popupIds.put(scene.getScene_id(),scene.getPopups_ids());
            }
        }
        return popupIds;
    }

    /**
     * Maps each popup id to its item; a later duplicate id overwrites an earlier item, and a null
     * list gives an empty map.
     */
    private Map<String,PopItemBean> buildPopItemMap(PopConfig config) {
        List<PopItemBean> list = config.getList();
        Map<String, PopItemBean> itemMap = new HashMap<>();
        if (list != null) {
            for (PopItemBean item : list) {
                itemMap.put(item.getPopups_id(), item);
            }
        }
        return itemMap;
    }

    /**
     * Runs showMagicDialog as a ThreadUtils background task; the dialog itself is still posted to
     * the UI thread from there.
     */
    public void asyncShowMagicDialog(final Activity activity, final String sceneId){
        ThreadUtils.execute(new ThreadUtils.Task() {
            @Override
            public void run() {
                showMagicDialog(activity,sceneId);
            }

            @Override
            public String getName() {
                return "asynShowMagicDialog";
            }
        });
    }

    /**
     * sceneId is used as the key into scenePopupIds. Candidates are tried in the scene's listed
     * order, and only the first one PopupFilter does not block is shown, so at most one dialog
     * appears per call.
     */
    public void showMagicDialog(Activity activity, String sceneId) {

        LogUtils.info("MagicDialogManager","showMagicDialog popId: "+sceneId);

        List<PopItemBean> items =getPopItemsForScene(sceneId);

        for (PopItemBean item : items) {
            // The context is recycled right after the filter check, because only the boolean
            // result is needed afterwards.
            PopupContext context = PopupContext.obtain().setPopItem(item);
            boolean shouldBlockPopup = PopupFilter.isBlocked(context);
            context.recycle();
            if (!shouldBlockPopup) {
                // The loop stops at the first unblocked item even when the activity is no longer
                // alive and nothing gets shown.
                showPopupIfAllowed(activity, item);
                break;
            }
        }
    }

    /**
     * Copies the scene's items into a new list while holding the lock, so the caller can iterate
     * without the lock while a fetch swaps the maps. An unknown scene gives an empty list.
     */
    private List<PopItemBean> getPopItemsForScene(String sceneId) {
        List<PopItemBean> popItems = new ArrayList<>();
        synchronized (dataLock){
            if (popItemMap != null&&scenePopupIds!=null) {
                List<String> popupIds = scenePopupIds.get(sceneId);
                if (popupIds != null) {
                    for (String popupId : popupIds) {
                        popItems.add(popItemMap.get(popupId));
                    }
                }
            }
        }
        return popItems;
    }
    /**
     * The alive check runs on the calling thread, and the show is recorded immediately, before the
     * posted dialog runs on the UI thread.
     */
    private void showPopupIfAllowed(Activity activity, final PopItemBean item) {
        if (isActivityAlive(activity)) {
            // 在UI线程展示弹窗
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 展示弹窗逻辑
                    new MagicDialog(activity).show(item);
                }
            });

            // 记录弹窗显示信息
            recordPopupShown(item.getPopups_id());
        }
    }

    private boolean isActivityAlive(Activity activity) {
        // 检查活动是否存活
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Increments the stored show count by reading and then writing it, and stamps the current
     * wall-clock time in milliseconds, both under keys derived from the popup id.
     */
    private void recordPopupShown(String popupId) {
        // 获取并更新弹窗显示计数
        String popupShowCountKey = PopupPrefKeys.showCountKey(popupId);
        int count = PreferencesUtils.getInt(popupShowCountKey, 0);
        PreferencesUtils.putInt(popupShowCountKey, count + 1);

        // 更新最后展示时间
        String lastShowTimestampKey = PopupPrefKeys.lastShowTimeKey(popupId);
        PreferencesUtils.putLong(lastShowTimestampKey, System.currentTimeMillis());
    }

    /**
     * Sets the popup's dismissed flag to true; nothing in this class clears it again.
     */
    public void recordPopupDismissed(String popupId) {
        String key = PopupPrefKeys.dismissedKey(popupId);
        PreferencesUtils.putBoolean(key, true);
    }
}
