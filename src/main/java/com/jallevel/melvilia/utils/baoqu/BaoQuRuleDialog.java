/*
 * Shows the rules layout in a dialog whose close icon dismisses it; cancellation by back press
 * keeps Dialog's default.
 */
package com.jallevel.melvilia.utils.baoqu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.jallevel.melvilia.R;

public class BaoQuRuleDialog extends Dialog {
    public BaoQuRuleDialog(@NonNull Context context) {
        super(context, R.style.dy_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.baoqu_rule_dialog);
        // close_iv must exist in the rule layout, or this lookup yields null.
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaoQuRuleDialog.this.dismiss();
            }
        });
    }
}
