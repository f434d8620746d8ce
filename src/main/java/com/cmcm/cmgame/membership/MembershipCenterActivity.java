package com.cmcm.cmgame.membership;

import com.cmcm.cmgame.activity.TransparentWebViewActivity;
import com.cmcm.cmgame.utils.AppContextHolder;

/** The membership center: the SDK server's member page at the page asked for, told where the user came from. */
public class MembershipCenterActivity extends TransparentWebViewActivity {
    @Override
    protected String getTargetUrl() {
        // Missing extras default to 0, so the URL always carries both parameters.
        return AppContextHolder.getBaseUrl() + "/xyx_sdk/member/center?pageId=" + getIntent().getIntExtra("pageId", 0)
                + "&" + KEY_SOURCE + "=" + getIntent().getIntExtra(KEY_SOURCE, 0);
    }
}
