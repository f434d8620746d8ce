/*
 * Binds a game whose show type is 0 as a full-width search result row. Its keyword, click listener
 * and divider flag are set through package-private setters and read at each bind. Each bind marks
 * the keyword in the name, joins the type tags and attaches one click handler to both the row and
 * its play button.
 */
package com.cmcm.cmgame.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.recycler.binder.ItemBinder;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

/** A game as a full-width row (show type 0): icon, name with the keyword marked, tags, slogan, and a play button. */
public class SearchRowBinder extends ItemBinder<GameInfo, SearchRowBinder.Holder> {
    private final Context context;
    private GameListAdapter.ItemClickListener listener;
    /**
     * Null or empty means the name is shown unmarked.
     */
    private String keyword;
    /**
     * Rows show their divider unless it is turned off through setShowDivider.
     */
    private boolean showDivider = true;

    public SearchRowBinder(Context context) {
        this.context = context;
    }

    void setItemClickListener(GameListAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_search_item_layout;
    }

    @Override
    public Holder createViewHolder(View itemView) {
        return new Holder(itemView);
    }

    @Override
    public boolean matches(GameInfo data, int position) {
        return data.getShowType() == 0;
    }

    @Override
    public void bindViewHolder(Holder holder, GameInfo data, int position) {
        ImageLoader.loadImage(context, data.getIconUrlSquare(), holder.icon, R.drawable.cmgame_sdk_default_loading_game);
        SpannableString name = new SpannableString(data.getName());
        // Only the first, case-sensitive match is marked. For the name "Super Jump" and the
        // keyword "Jump", indexOf gives 6, so red covers characters 6 to 10. An empty keyword or
        // no match gives -1, and the name stays plain.
        int at = TextUtils.isEmpty(keyword) ? -1 : data.getName().indexOf(keyword);
        if (at >= 0) {
            name.setSpan(new ForegroundColorSpan(Color.RED), at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.title.setText(name);
        // Tags are joined with single spaces, as in "Puzzle Casual". A null tag list sets empty
        // text, so a recycled row shows no stale tags.
        holder.tags.setText(data.getTypeTagList() == null ? "" : TextUtils.join(" ", data.getTypeTagList()));
        holder.desc.setText(data.getSlogan());
        holder.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        // One listener serves the whole row and the play button, so either tap reports and
        // launches the same way.
        View.OnClickListener click = SearchGameItemBinder.click(data, position, listener);
        holder.itemView.setOnClickListener(click);
        holder.play.setOnClickListener(click);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView tags;
        final TextView desc;
        final View play;
        final View divider;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.game_icon_img);
            title = itemView.findViewById(R.id.game_title_tv);
            tags = itemView.findViewById(R.id.game_tag_tv);
            desc = itemView.findViewById(R.id.game_desc_tv);
            play = itemView.findViewById(R.id.play_btn);
            divider = itemView.findViewById(R.id.divider_view);
        }
    }
}
