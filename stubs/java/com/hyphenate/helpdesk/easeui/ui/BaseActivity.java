/* Stand-in for the Easemob customer-service SDK (com.hyphenate, see ChatClient). */
package com.hyphenate.helpdesk.easeui.ui;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
