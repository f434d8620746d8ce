/*
 * Shows a tappable search bar inside a list item. Its presenter supplies the hint text, and a tap
 * anywhere on the item opens CmSearchActivity. The launch uses the activity held by GameView when
 * there is one and falls back to the item view's own context otherwise.
 */
package com.cmcm.cmgame.cube.search;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.presenter.CubePresenter;
import com.cmcm.cmgame.gamedata.holder.AbstractCubeHolder;
import com.cmcm.cmgame.search.CmSearchActivity;

public class SearchCardHolder extends AbstractCubeHolder implements SearchCardView {

    private TextView searchLayout;
    /**
     * Context taken from the item view, used to launch search when GameView has no activity.
     */
    private Context context;

    protected SearchCardHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        // The listener sits on the whole item view, not only the text field, so any tap on the
        // card opens search.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchActivity();
            }
        });
        searchLayout = itemView.findViewById(R.id.search_layout);
    }

    @Override
    protected CubePresenter createDelegate() {
        return createSearchPresenter();
    }

    protected SearchCardPresenter createSearchPresenter() {
        return new SearchCardPresenter(this);
    }

    @Override
    public void bindData(SearchCardInfo data) {
        // Null card info leaves the earlier hint text in place, which matters when a recycled
        // holder is rebound.
        if (data != null) {
            searchLayout.setText(data.getSearchHint());
        }
    }

    private void startSearchActivity() {
        if (GameView.getActivity() != null) {
            Log.d("SearchCardHolder", "startSearchActivity: ");
            Intent intent = new Intent(GameView.getActivity(), CmSearchActivity.class);
            // Both branches put source 1, so the search screen receives the same extra either way.
            intent.putExtra("source", 1);
            GameView.getActivity().startActivity(intent);
            // Passing 0 for both enter and exit animations opens search with no transition.
            GameView.getActivity().overridePendingTransition(0, 0);
        } else {
            Log.d("SearchCardHolder", "GameView.getActivity() is null");
            Intent intent = new Intent(context, CmSearchActivity.class);
            intent.putExtra("source", 1);
            // The item's context may not be an Activity. Starting an activity from a non-Activity
            // context without FLAG_ACTIVITY_NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
