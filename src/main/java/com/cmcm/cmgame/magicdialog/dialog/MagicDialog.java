/*
 * Shows one operation pop-up in a dialog: show(item) binds the item's image, wires the image and
 * the close button, and opens the dialog. Clicking the image opens the item's target page, if it
 * has one, in a transparent web screen. Both the image and the close button dismiss the dialog,
 * and each dismissal reports the item's id to MagicDialogManager.
 */
package com.cmcm.cmgame.magicdialog.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.TransparentWebViewActivity;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.magicdialog.MagicDialogManager;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;

/** An operation pop-up: its image opens its page; once dismissed it does not show again. */
public class MagicDialog extends Dialog {
    private final Activity activity;
    private PopItemBean item;

    /**
     * The layout is set at construction, so the image and close views that show(item) looks up
     * already exist.
     */
    public MagicDialog(Activity activity) {
        super(activity, R.style.cmgamesdk_dialog);
        this.activity = activity;
        setContentView(R.layout.cmgame_sdk_dialog_magic);
    }

    public PopItemBean getItem() {
        return item;
    }

    /**
     * Each call replaces the click and dismiss listeners, so only the latest item is reported on
     * dismissal. The listeners use the item passed in here, not the field.
     */
    public void show(final PopItemBean item) {
        this.item = item;
        ImageView image = findViewById(R.id.magic_dialog_image);
        ImageLoader.loadImage(activity, item.getImage_url(), image, R.drawable.cmgame_sdk_default_loading_game);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no target URL, a click on the image only closes the pop-up.
                if (!TextUtils.isEmpty(item.getTarget_url())) {
                    activity.startActivity(new Intent(activity, TransparentWebViewActivity.class)
                            .putExtra("key_target_url", item.getTarget_url()));
                }
                dismiss();
            }
        });
        findViewById(R.id.magic_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Dialog calls this on any dismissal, the back key included, not just after the two clicks
        // above.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MagicDialogManager.getInstance().recordPopupDismissed(item.getPopups_id());
            }
        });
        show();
    }
}
