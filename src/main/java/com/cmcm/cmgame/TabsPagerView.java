/*
 * A vertical layout with a strip of equal-width tab titles above a RecyclerView of cards. setTabs
 * stores the tab ids and per-tab card lists, rebuilds the titles and selects the first tab. select
 * recolours the titles and gives the page a fresh adapter from CubeView, built for a CubeContext
 * that pairs this view's context id with the tab id. setCubeContext must come before setTabs with
 * a non-empty title list, because select reads cubeContext.
 */
package com.cmcm.cmgame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.common.recycler.adapter.RecyclerAdapter;
import com.cmcm.cmgame.common.view.cubeview.CubeView;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

import java.util.List;

/** A row of tab titles over the cards of the chosen tab. */
public class TabsPagerView extends LinearLayout {
    private final LinearLayout tabStrip;
    private final RecyclerView pageView;
    private CubeContext cubeContext;
    private List<String> tabIds;
    private List<List<CubeLayoutInfo>> tabItems;

    public TabsPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pageView = new RecyclerView(context);
        pageView.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off, so this list, which wraps its content, is carried along by an
        // outer scroller instead of scrolling on its own.
        pageView.setNestedScrollingEnabled(false);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCubeContext(CubeContext cubeContext) {
        this.cubeContext = cubeContext;
    }

    /**
     * The three lists are matched by index. The number of titles decides how many tabs there are,
     * so tabIds and items need at least that many entries or select fails when that tab is chosen.
     */
    public void setTabs(List<String> tabIds, List<String> titles, List<List<CubeLayoutInfo>> items) {
        this.tabIds = tabIds;
        this.tabItems = items;
        // Old titles are removed first, so repeated calls do not stack tabs.
        tabStrip.removeAllViews();
        int padding = getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_video_card_margin);
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // A width of 0 with weight 1 splits the strip evenly: three titles each get a third.
            tabStrip.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // With no titles, nothing is selected and the page keeps its previous adapter.
        if (!titles.isEmpty()) {
            select(0);
        }
    }

    private void select(int index) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == index ? R.color.cmgame_sdk_accent : R.color.cmgame_sdk_text_sub));
        }
        // Each selection builds a new adapter, so switching tabs rebuilds the page from that tab's
        // items.
        RecyclerAdapter<CubeLayoutInfo> adapter = CubeView.createAdapter(
                new CubeContext(cubeContext.getId(), tabIds.get(index)));
        adapter.setItems(tabItems.get(index));
        pageView.setAdapter(adapter);
    }
}
