/*
 * Feeds a list of half-width game cards. setItems replaces the adapter's own copy of the items and
 * rebinds everything. Each bind fills a CardViewHolder with the item's text, background and icon,
 * applies the shared aspect ratio once one has been set, and reports a show event. Tapping a card
 * with a title launches its game and reports a click. setCubeContext must be called before any
 * bind, because both reports read cubeContext.getId().
 */
package com.cmcm.cmgame.cube.halfcard;

import android.graphics.Outline;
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

public class VideoGroupAdapter extends RecyclerView.Adapter {

    private ArrayList<VideoGroupInfo.VideoGroupItem> items = new ArrayList<>();

    private CubeContext cubeContext;
    /**
     * 0 means no ratio has been set. setScaleRatio changes it only when the height is non-zero.
     */
    private float scaleRatio = 0.0F;
    private String listId;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCardHolder((CardViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    /**
     * The items are copied into this adapter's own list, so later changes to the passed list do
     * not show here until setItems is called again.
     */
    public void setItems(List<VideoGroupInfo.VideoGroupItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    public CardViewHolder createCardHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.cmgame_sdk_item_half_card,
                parent, false);
        return new CardViewHolder(view);
    }

    public void bindCardHolder(@NonNull final CardViewHolder holder, int position) {
        final VideoGroupInfo.VideoGroupItem item = items.get(position);
        if (item == null) return;

        // Without a ratio, the holder keeps whatever ratio its layout already has.
        if (scaleRatio != 0.0F) {
            holder.setRatio(scaleRatio);
        }

        if (TextUtils.isEmpty(item.getTitle())) {
            // With no title the whole text block is hidden and the card takes no click, so a
            // recycled view drops the listener from its earlier item.
            holder.contentLayout.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);

            holder.titleView.setText(item.getTitle());
            holder.subtitleView.setText(item.getSubtitle());
            holder.actionButton.setText(item.getButtonText());

           // The button is hidden without text and shown again with it, as a recycled view may
           // have lost it on an earlier item.
           if( TextUtils.isEmpty(item.getButtonText())) {
               holder.actionButton.setVisibility(View.GONE);
           } else {
               holder.actionButton.setVisibility(View.VISIBLE);
           }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The game is launched first, then action 15 is reported.
                    GameLauncher.launch(view.getContext(), item.getGameId());

                    new ReportBuilder()
                            .setAction(15)
                            .setGameId(item.getGameId())
                            .setCubeId(cubeContext.getId())
                            .setListId(listId)
                            .report();
                }
            });
        }

        // The background is loaded for every card, with or without a title.
        ImageLoader.loadImage(holder.itemView.getContext(),
                item.getBackgroundUrl(), holder.backgroundView);

        // An empty icon URL clears the icon, so a recycled card does not keep its earlier item's
        // icon.
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            ImageLoader.loadImage(holder.itemView.getContext(), item.getIconUrl(), holder.iconView);

        } else {
            holder.iconView.setImageDrawable(null);
        }

        // Action 14 is reported on every bind, so a card scrolled back into view is reported
        // again.
        new ReportBuilder()
                .setAction(14)
                .setGameId(item.getGameId())
                .setCubeId(cubeContext.getId())
                .setListId(listId)
                .report();

    }

    public void setScaleRatio(int width, int height) {
        if (height != 0) {
            // For example, 16 and 9 give 16f / 9 ≈ 1.78; multiplying by 1.0f keeps the division
            // from truncating to 1. A height of 0 leaves the ratio unchanged instead of dividing
            // by zero.
            this.scaleRatio = width * 1.0f / height;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Views of one card, looked up once per holder.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subtitleView;
        TextView actionButton;

        ImageView backgroundView;
        ImageView iconView;

        View contentLayout;
        RatioFrameLayout rootLayout;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            subtitleView = itemView.findViewById(R.id.subtitle_tv);
            actionButton = itemView.findViewById(R.id.target_btn);
            iconView = itemView.findViewById(R.id.icon_img);
            backgroundView = itemView.findViewById(R.id.background_img);
            contentLayout = itemView.findViewById(R.id.content_layout);
            rootLayout = itemView.findViewById(R.id.game_card_root);

            // On API 21 and up, the card is clipped to a rounded rectangle using the card radius
            // dimension; older versions keep square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                final int radius = (int) itemView.getContext().getResources().getDimension(R.dimen.cmgame_sdk_video_card_radius);
                itemView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The outline covers the whole view, with the radius read once when the
                        // holder is built.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });
                itemView.setClipToOutline(true);
            }
        }


        public void setRatio(float scale) {
            // The ratio itself is applied by the root RatioFrameLayout.
            rootLayout.setRatio(scale);
        }
    }

    public void setCubeContext(CubeContext context) {
        this.cubeContext = context;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }
}
