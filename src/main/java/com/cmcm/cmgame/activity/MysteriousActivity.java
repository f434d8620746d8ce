/*
 * Debug screen that shows the current user id, user token and game token, and offers three
 * checkboxes for the vconsole, first-package and log-writing preferences. Each box is first set
 * from its stored preference, and only then gets its listener, so this restoring step does not
 * fire a toggle. Each listener flips the stored flag instead of writing isChecked, so a box and
 * its preference stay matched only while every click toggles exactly once. The first-package box
 * stays disabled unless the remote config flag "fpack" is true.
 */
package com.cmcm.cmgame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.account.GameTokenManager;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;

public class MysteriousActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MysteriousActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmgame_sdk_dialog_mysterious_view);
        setupViews();
    }

    private void setupViews() {
        showAccountInfo();
        setupVconsoleSwitch();
        setupFirstPackageSwitch();
        setupLogSwitch();
        // The back button is routed through this activity's onClick.
        findViewById(R.id.cmgame_sdk_back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Base handling runs before the back-button check.
        super.onClick(v);
        if (v.getId() == R.id.cmgame_sdk_back_btn) {
            onBackPressed();
        }
    }

    private void showAccountInfo() {
        TextView tvUid = findViewById(R.id.tv_uid);
        // The uid is a long and is turned into text, because setText(int) would treat a number as
        // a resource id.
        tvUid.setText(Long.toString(AccountManager.getInstance().getUid()));

        TextView tvToken = findViewById(R.id.tv_utoken);
        tvToken.setText(AccountManager.getInstance().getToken());

        TextView tvGtoken = findViewById(R.id.tv_gtoken);
        tvGtoken.setText(GameTokenManager.getGameToken());
    }

    private void setupVconsoleSwitch() {
        final CheckBox switchVconsole = findViewById(R.id.switch_vconsole);
        // The box is checked before the listener is attached, so restoring the state does not call
        // switchVconsole.
        switchVconsole.setChecked(PreferencesUtils.isVconsoleOpen());
        switchVconsole.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Flips the stored flag rather than using isChecked.
                PreferencesUtils.switchVconsole();
            }
        });
    }

    private void setupFirstPackageSwitch() {
        final CheckBox switchFirstPackage = findViewById(R.id.switch_first_package);
        // Reads the "fpack" flag with an empty first argument, falling back to false.
        boolean fpackageConfig = ConfigUtils.getConfig("", "fpack", false, boolean.class);
        if (fpackageConfig) {
            switchFirstPackage.setChecked(PreferencesUtils.isFirstPackageOpen());
            switchFirstPackage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    PreferencesUtils.switchFirstPackage();
                }
            });
        } else {
            // The disabled box gets no listener, so the first-package preference cannot change
            // from this screen.
            switchFirstPackage.setEnabled(false);
        }
    }

    private void setupLogSwitch() {
        final CheckBox switchLogcat = findViewById(R.id.switch_log);
        switchLogcat.setChecked(PreferencesUtils.isWriteLogOpen());
        switchLogcat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                PreferencesUtils.switchWriteLog();
            }
        });
    }
}
