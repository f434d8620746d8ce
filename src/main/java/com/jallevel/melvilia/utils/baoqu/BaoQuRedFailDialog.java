package com.jallevel.melvilia.utils.baoqu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallevel.melvilia.R;

public class BaoQuRedFailDialog extends Dialog {
    private TextView iKnowTv;
    private ImageView closeIv;
    public BaoQuRedFailDialog(@NonNull Context context) {
        super(context, R.style.dy_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baoqu_fail_red_dialog);
        // Both calls disable back-press and outside-touch dismissal, leaving only the two
        // listeners below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        iKnowTv = findViewById(R.id.i_know_tv);
        closeIv = findViewById(R.id.close_iv);
        // Both controls dismiss the dialog in the same way.
        iKnowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaoQuRedFailDialog.this.dismiss();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaoQuRedFailDialog.this.dismiss();
            }
        });
    }

}
