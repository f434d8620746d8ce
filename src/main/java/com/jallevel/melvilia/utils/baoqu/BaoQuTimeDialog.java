/*
 * Tells the user the packet cannot be opened yet and shows a formatted countdown. The activity
 * keeps calling setTimeText on each tick, even after dismissal.
 */
package com.jallevel.melvilia.utils.baoqu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallevel.melvilia.R;
import com.jallevel.melvilia.utils.DateFormatUtils;

/**
 * 暂未达到开启红包的时间
 */
public class BaoQuTimeDialog extends Dialog {
    private TextView timeTv;
    private ImageView closeIv;

    public BaoQuTimeDialog(@NonNull Context context) {
        super(context, R.style.dy_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.baoqu_time_dialog);
        // Looks up the views only after the layout is set, so they stay null until the first show.
        initView();
    }

    private void initView() {
        timeTv = findViewById(R.id.time_tv);
        closeIv = findViewById(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaoQuTimeDialog.this.dismiss();
            }
        });
    }

    /**
     * Does nothing until onCreate has found the text view, so callers must show the dialog first;
     * the activity does so.
     */
    public void setTimeText(int totalSecond){
        if(timeTv!=null){
            timeTv.setText(DateFormatUtils.secondToTime(totalSecond));
        }
    }
}
