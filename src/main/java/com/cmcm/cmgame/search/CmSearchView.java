/*
 * Wraps a single-line EditText built in code and passes its events to one QueryTextListener: every
 * text change, and a submit when the keyboard's search key is pressed. The hint shows the
 * recommended keyword when there is one. Events that arrive before a listener is set are dropped.
 */
package com.cmcm.cmgame.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cmgame.R;

/** The search box: tells its listener each change of the query and each search the keyboard asks for. */
public class CmSearchView extends LinearLayout {
    private final EditText editText;
    private QueryTextListener listener;

    public interface QueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public CmSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        String keyword = GameRecommendProvider.getKeyword();
        // A null or empty keyword falls back to the default hint string.
        editText.setHint(TextUtils.isEmpty(keyword) ? context.getString(R.string.cmgame_sdk_search_hint) : keyword);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    // Runs on every change, text set by setQuery included, so the listener cannot
                    // tell typing from a change made in code. The boolean it returns is ignored.
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only when the search action arrives and the listener handles it.
                // Otherwise false lets the editor fall back to its default handling of the action.
                return actionId == EditorInfo.IME_ACTION_SEARCH && listener != null
                        && listener.onQueryTextSubmit(editText.getText().toString());
            }
        });
    }

    public void setOnQueryTextListener(QueryTextListener listener) {
        this.listener = listener;
    }

    public void setQuery(String query) {
        editText.setText(query);
        // The cursor moves to the end so that typing continues after the text just set.
        editText.setSelection(editText.length());
    }
}
