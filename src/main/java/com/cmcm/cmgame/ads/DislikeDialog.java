/*
 * Shows the ad SDK's dislike options as one flat, tappable list and reports which option was
 * picked. The constructor flattens nested filter words once, and the inner adapter renders that
 * flat list as plain text rows. A tap closes the dialog first and then passes the tapped word to
 * the listener given through setListener. With no listener set, a tap only closes the dialog.
 */
package com.cmcm.cmgame.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.cmcm.cmgame.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
    private OnFilterWordSelectedListener listener;
    final List<FilterWord> filterWords;

    public DislikeDialog(@NonNull Context context, List<FilterWord> filterWords) {
        super(context);
        // Flattening happens once, so the adapter and the click handler index the same list. A
        // null input gives an empty list. For example, [A with options (B, C), D] becomes [B, C,
        // D].
        this.filterWords = flattenFilterWords(filterWords);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = findViewById(R.id.cmgame_sdk_lv_dislike_custom);
        listView.setAdapter(new DislikeOptionAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes even when no listener is set. If looking up the item throws,
                // the listener still fires, but with null.
                dismiss();
                if (listener != null) {
                    FilterWord filterWord = null;
                    try {
                        filterWord = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }
                    listener.onFilterWordSelected(filterWord);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_dialog_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // This must name the same list view that onCreate looks up, so the SDK and this dialog
        // work on one widget.
        return new int[]{R.id.cmgame_sdk_lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    public void setListener(OnFilterWordSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Depth-first and order-preserving: a word with second options is replaced by its leaf
     * options, recursively, and the parent itself is dropped.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        List<FilterWord> flatFilterWords = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord filterWord : filterWords) {
                if (filterWord.hasSecondOptions()) {
                    flatFilterWords.addAll(flattenFilterWords(filterWord.getOptions()));
                } else {
                    flatFilterWords.add(filterWord);
                }
            }
        }
        return flatFilterWords;
    }

    class DislikeOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is not reused. The padding is
            // 40 px on each side.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);

            FilterWord filterWord = (FilterWord) getItem(position);
            // A null item falls back to a fixed label, so the row is never blank.
            textView.setText(filterWord != null ? filterWord.getName() : "不喜欢");
            return textView;
        }
    }

    /**
     * Receives the selected leaf word, or null when the adapter lookup failed.
     */
    public interface OnFilterWordSelectedListener {
        void onFilterWordSelected(FilterWord filterWord);
    }
}
