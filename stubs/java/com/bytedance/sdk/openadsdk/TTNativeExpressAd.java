/* Stand-in for the Pangle (ByteDance) ad SDK: no network, it hands out a local placeholder ad (see TTAdSdk). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private Activity dislikeActivity;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The interstitial's listener: it also hears the ad closed. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeActivity = activity;
        this.dislikeCallback = callback;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    /**
     * The dislike choices are a fixed list, built anew on each call. The Pangle SDK gives the
     * words that came with the loaded ad.
     */
    public List<FilterWord> getFilterWords() {
        FilterWord dislike = new FilterWord("不感兴趣");
        dislike.addOption(new FilterWord("内容重复"));
        dislike.addOption(new FilterWord("看过了"));
        return new ArrayList<>(Arrays.asList(dislike, new FilterWord("低俗色情")));
    }

    /** 3: one large image. */
    public int getImageMode() {
        // This is fixed for every ad in this stub, while the Pangle SDK returns the image mode of
        // the loaded ad.
        return 3;
    }

    /** 3: opens a landing page. */
    public int getInteractionType() {
        // This is fixed for every ad in this stub, while the Pangle SDK returns the interaction
        // type of the loaded ad.
        return 3;
    }

    /** The ad's close mark (here a long press): the app's dislike dialog if it gave one, else the SDK's list. */
    private void dislike() {
        if (dislikeDialog != null) {
            dislikeDialog.show();
        } else if (dislikeCallback != null) {
            final List<FilterWord> words = getFilterWords();
            String[] names = new String[words.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = words.get(i).getName();
            }
            new AlertDialog.Builder(dislikeActivity).setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dislikeCallback.onSelected(which, words.get(which).getName());
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dislikeCallback.onCancel();
                }
            }).show();
        }
    }

    /** Shows the rendered ad in a dialog; closing it dismisses the ad. */
    public void showInteractionExpressAd(Activity activity) {
        if (view == null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        dialog.show();
    }

    /** Draws the placeholder banner at the slot's size (dp), reports it rendered, and shown once it is on screen. */
    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        final TextView view = new TextView(context);
        this.view = view;
        view.setText("广告 " + slot.getCodeId());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        float height = slot.getExpressViewAcceptedHeight();
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (slot.getExpressViewAcceptedWidth() * density),
                height > 0 ? (int) (height * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setMinHeight((int) (60 * density));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, 2);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dislike();
                return true;
            }
        });
        if (listener != null) {
            listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
            TTNativeAd.whenShown(view, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow(view, 2);
                    }
                }
            });
        }
    }
}
