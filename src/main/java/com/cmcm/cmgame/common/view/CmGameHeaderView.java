/*
 * Builds a horizontal row of reward entries from a list. Each entry is inflated from
 * cmgame_sdk_item_reward_entry, filled with its icon and name, and opens its target through
 * UriLauncher when tapped.
 */
package com.cmcm.cmgame.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.RewardCardDescInfo;
import com.cmcm.cmgame.router.UriLauncher;

import java.util.List;

/** A row of reward entries, each an icon over its name; a tap opens the entry's target. */
public class CmGameHeaderView extends LinearLayout {
    private CubeContext cubeContext;
    private String templateId;

    public CmGameHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCubeContext(CubeContext cubeContext) {
        this.cubeContext = cubeContext;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void showRewards(List<RewardCardDescInfo.Data> items) {
        // Clearing first means each call replaces the row instead of appending to it.
        removeAllViews();
        // The item is final so each click listener keeps its own entry's target.
        for (final RewardCardDescInfo.Data item : items) {
            View entry = LayoutInflater.from(getContext()).inflate(R.layout.cmgame_sdk_item_reward_entry, this, false);
            ImageLoader.loadImage(getContext(), item.getIcon(), (ImageView) entry.findViewById(R.id.cmgame_sdk_reward_icon));
            ((TextView) entry.findViewById(R.id.cmgame_sdk_reward_name)).setText(item.getName());
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriLauncher.launch(getContext(), Uri.parse(item.getTarget()));
                }
            });
            // Width 0 with weight 1 splits the row evenly; with 4 entries, each gets a quarter.
            addView(entry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
