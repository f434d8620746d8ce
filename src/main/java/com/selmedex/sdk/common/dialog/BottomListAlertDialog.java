/*
 * Shows a list of string tags in a dialog pinned to the bottom of the screen and reports the
 * tapped row's index through OnTagSelectListener. The constructor only stores the tags and the
 * display. build must run before show or dismiss, because it creates the dialog, sizes it to full
 * width and attaches a vertical RecyclerView. That view's inner adapter uses the outer listener. A
 * tap is passed straight to the listener and does not close the dialog.
 */
package com.selmedex.sdk.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmedex.sdk.R;

import java.util.List;

public class BottomListAlertDialog {

    private Dialog dialog;
    private Context context;
    private Display display;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private UploadTagAdapter adapter;
    private OnTagSelectListener listener;

    private List<String> tags;
    private int selectedIndex;

    /**
     * The listener is read at click time, so it can be set before or after build.
     */
    public void setListener(OnTagSelectListener listener) {
        this.listener = listener;
    }

    public BottomListAlertDialog(Context context, List<String> tags) {
        this.tags = tags;
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Returns this so that build and show can be chained after construction.
     */
    public BottomListAlertDialog build() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.bottom_list_tag_dialog, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.tag_recyclerView);

        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        // Touches outside the dialog leave it open, so closing relies on dismiss or the back key.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // The dialog takes the full display width, in pixels.
        layoutParams.width = display.getWidth();

        // BOTTOM gravity anchors the window to the lower edge of the screen.
        layoutParams.gravity = Gravity.BOTTOM;


        window.setAttributes(layoutParams);
        initRecyclerView();
        return this;
    }

    private void initRecyclerView() {
        // The adapter holds the same list reference, so its row count follows tags.size() at each
        // layout pass.
        adapter = new UploadTagAdapter(tags, selectedIndex);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void prepareData() {
        prepareFooter();
        prepareHeader();
    }

    private void prepareHeader() {

    }

    private void prepareFooter() {

    }

    public void show() {
        // prepareData runs on every show, before the dialog becomes visible.
        prepareData();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * An inner, non-static class, so rows can reach the outer listener field.
     */
    public class UploadTagAdapter extends RecyclerView.Adapter<UploadTagAdapter.TagViewHolder> {

        private List<String> tags;
        private int selectedIndex;

        public UploadTagAdapter(List<String> tags, int selectedIndex) {
            this.tags = tags;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(TagViewHolder holder, int position) {
            holder.nameText.setText(tags.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position given at bind time; for example, tapping the third row
                    // passes 2.
                    listener.save(position);
                }
            });
        }

        public TagViewHolder inflateItem(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_list_tag_item, parent, false);
            return new TagViewHolder(layout);
        }

        @Override
        public int getItemCount() {
            // The row count equals the list size, so an empty list shows an empty dialog.
            return tags.size();
        }

        public class TagViewHolder extends RecyclerView.ViewHolder {

            public final TextView nameText;

            public TagViewHolder(View itemView) {
                super(itemView);
                // The label is looked up once per holder, so rebinding only sets its text.
                nameText = (TextView) itemView.findViewById(R.id.upload_list_tag_name);

            }

        }

    }

    public interface OnTagSelectListener {
        void save(int position);
    }
}
