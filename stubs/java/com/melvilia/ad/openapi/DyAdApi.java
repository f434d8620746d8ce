/*
 * Stand-in for the ad wall module (com.melvilia.ad): no network. jumpAdList and jumpAdDetail open a dialog
 * with the module's title bar, in the colour set, over a local placeholder ad.
 */
package com.melvilia.ad.openapi;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DyAdApi {
    private static final DyAdApi INSTANCE = new DyAdApi();
    private int titleBarColor = android.R.color.black;

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    public void setTitleBarColor(int colorRes) {
        titleBarColor = colorRes;
    }

    public void jumpAdList(Activity activity, String uid, int advertType) {
        show(activity, "广告列表", "占位广告 (类型 " + advertType + ", 用户 " + uid + ")");
    }

    public void jumpAdDetail(Activity activity, String uid, String advertId) {
        show(activity, "广告详情", "占位广告 " + advertId + " (用户 " + uid + ")");
    }

    private void show(Activity activity, String title, String ad) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView bar = new TextView(activity);
        bar.setText(title);
        bar.setTextColor(Color.WHITE);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(0, 24, 0, 24);
        bar.setBackgroundColor(activity.getResources().getColor(titleBarColor));
        TextView item = new TextView(activity);
        item.setText(ad);
        item.setTextColor(Color.BLACK);
        item.setPadding(24, 48, 24, 48);
        root.addView(bar);
        root.addView(item);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(root);
        dialog.show();
    }
}
