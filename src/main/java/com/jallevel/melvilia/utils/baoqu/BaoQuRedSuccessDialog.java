/*
 * Shows the awarded amount in a dialog that back presses and outside touches cannot close; only
 * its button dismisses it. setMoney works before or after showing: before onCreate it only stores
 * the value, which onCreate then applies, and afterwards it updates the text directly.
 */
package com.jallevel.melvilia.utils.baoqu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallevel.melvilia.R;

public class BaoQuRedSuccessDialog extends Dialog {
    private TextView iKnowTv;
    private TextView moneyTv;
    private String money;
    public BaoQuRedSuccessDialog(@NonNull Context context) {
        super(context,R.style.dy_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.baoqu_success_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        iKnowTv = findViewById(R.id.i_know_tv);
        moneyTv = findViewById(R.id.money_tv);
        iKnowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaoQuRedSuccessDialog.this.dismiss();
            }
        });
        // Applies any amount passed to setMoney before the dialog was first shown.
        moneyTv.setText(money);
    }

    /**
     * moneyTv is null until onCreate, so the stored field carries the value across that gap.
     */
    public void setMoney(String money){
        this.money = money;
        if(moneyTv!=null){
            moneyTv.setText(money);
        }
    }
}
