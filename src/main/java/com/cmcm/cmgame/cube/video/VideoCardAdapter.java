/*
 * Grid adapter for a video card. Each item shows a title, subtitle, icon and an autoplaying muted
 * video, and a tap launches the item's game and sends a click report. The holder feeds items,
 * aspect ratio, cube context and template id through setters. The cube context must be set before
 * any bind, since binding reads its tab id. A new CmVideoPlayer is created on every bind and
 * placed in the item's player container.
 */
package com.cmcm.cmgame.cube.video;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.view.RatioFrameLayout;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.launcher.GameLauncher;
import com.cmcm.cmgame.report.ReportBuilder;

import java.util.ArrayList;
import java.util.List;

public class VideoCardAdapter extends RecyclerView.Adapter {
    /**
     * Adapter-owned list that setItems copies into, so later changes to the caller's list do not
     * reach the adapter.
     */
    private ArrayList<VideoCardDescInfo.Item> items = new ArrayList<>();
    /**
     * 0 means no ratio has been set, and binding then leaves the container's ratio alone.
     */
    private float ratio = 0;
    private CubeContext cubeContext;
    private String templateId;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only makes VideoItemHolder instances, so this cast holds.
        bindVideoHolder((VideoItemHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public VideoItemHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false because the RecyclerView adds the view itself; the parent only
        // supplies layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.cmgame_sdk_item_video, parent, false);
        return new VideoItemHolder(itemView);
    }

    public void bindVideoHolder(@NonNull VideoItemHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // While the ratio is still 0, a recycled holder keeps whatever ratio its container already
        // had.
        if (ratio != 0) {
            holder.setRatio(ratio);
        }

        VideoCardDescInfo.Item item = items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.subtitleText.setText(item.getSubtitle());
        ImageLoader.loadImage(context, item.getIconUrl(), holder.iconImage);

        // A fresh player is made on every bind. Once attached to a window, it runs its own
        // visibility polling.
        CmVideoPlayer cmVideoPlayer = new CmVideoPlayer(context);
        String gameId = extractGameId(item.getGameUrl());
        cmVideoPlayer.setGameId(gameId);
        cmVideoPlayer.setTabId(cubeContext.getTabId());
        cmVideoPlayer.setTemplateId(templateId);
        cmVideoPlayer.setRootView(holder.playerContainer);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = context.getDrawable(R.drawable.cmgame_sdk_bg_rectangle_gray);
            cmVideoPlayer.setPreviewImage(drawable);
        }
        // Without a video URL the player is still created but never started, and is left with only
        // the preview image.
        if (!TextUtils.isEmpty(item.getVideoUrl())) {
            cmVideoPlayer.setVideoUrl(item.getVideoUrl());
            cmVideoPlayer.start();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click report carries the same game id, tab id and template id as the
                // player's play report, with action 17 instead of 16.
                GameLauncher.launch(v.getContext(), item.getGameUrl());
                new ReportBuilder()
                        .setAction(17)
                        .setGameId(gameId)
                        .setTabId(cubeContext.getTabId())
                        .setTemplateId(templateId)
                        .report();

            }
        });

    }

    // the game id is the part after the first '=' of the game url
    private String extractGameId(String gameUrl) {
        if (gameUrl == null){
            return "";
        }
        // With no '=', indexOf gives -1 and the whole URL is returned. "a?id=42" gives "42", while
        // "a?id=4&x=1" gives "4&x=1", since everything after the first '=' is kept.
        int i = gameUrl.indexOf('=');
        return gameUrl.substring(i + 1, gameUrl.length());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<VideoCardDescInfo.Item> items) {
        // The whole list is replaced, and notifyDataSetChanged rebinds every visible item,
        // creating new players. A null argument throws from addAll.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setRatio(int width, int height) {
        // A zero height is ignored and the previous ratio kept. 16 and 9 give about 1.78.
        if (height != 0) {
            this.ratio = width * 1.0f / height;
        }
    }

    public void setCubeContext(CubeContext cubeContext) {
        this.cubeContext = cubeContext;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Looks up the item's views once and, on Lollipop and up, clips the whole item to a rounded
     * rectangle.
     */
    static class VideoItemHolder extends RecyclerView.ViewHolder {

        RatioFrameLayout playerContainer;
        TextView titleText;
        TextView subtitleText;
        ImageView iconImage;

        public VideoItemHolder(@NonNull View itemView) {
            super(itemView);
            playerContainer = itemView.findViewById(R.id.video_player_container);
            titleText = itemView.findViewById(R.id.title_tv);
            subtitleText = itemView.findViewById(R.id.subtitle_tv);
            iconImage = itemView.findViewById(R.id.icon_img);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final int radius = (int) itemView.getContext().getResources().getDimension(R.dimen.cmgame_sdk_video_card_radius);
                itemView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The outline is computed from the view's current size, so the rounding
                        // follows later resizes. The radius is the dimension resource truncated to
                        // int.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });
                // Without clipToOutline the outline would only shape shadows; with it, children
                // are clipped to the rounded corners too.
                itemView.setClipToOutline(true);

            }
        }

        public void setRatio(float ratio) {
            playerContainer.setRatio(ratio);
        }
    }
}
