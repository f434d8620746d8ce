/*
 * Hosts the helpdesk chat fragment in frame_layout as a panel below a tap-to-close strip one fifth
 * of the screen high. While it opens, the panel's background fades in to translucent black. From
 * onCreate until onDestroy, the live activity sits in the static `instance`, and the activity
 * keeps HuanXinUtil.isChatActivityFinishing in step with that lifetime. An intent for a different
 * service IM number restarts the activity instead of reusing the open chat.
 */
package com.jallevel.melvilia.utils.huanxin;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.hyphenate.helpdesk.easeui.recorder.MediaManager;
import com.hyphenate.helpdesk.easeui.ui.BaseActivity;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.jallevel.melvilia.R;
import com.jallevel.melvilia.utils.ScreenUtils;

public class ChatActivity extends BaseActivity {

	String toChatUsername;
	private ChatFragment chatFragment;
	private View topLayout;
	private View frameLayout;
	public static ChatActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		instance = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			toChatUsername = extras.getString("extra_service_im_number");
		}
		// After recreation the fragment manager restores the fragment under tag "chatFragment", so
		// looking it up first avoids adding a second copy.
		chatFragment = (CustomChatFragment) getSupportFragmentManager().findFragmentByTag("chatFragment");
		if (chatFragment == null) {
			chatFragment = new CustomChatFragment();
			//传入会话参数
			chatFragment.setArguments(getIntent().getExtras());
			// The fragment gets the same extras as the activity, including the service IM number
			// and visitor info set by HuanXinUtil.startToChatKefu.
			getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, chatFragment, "chatFragment").commit();
		}
		HuanXinUtil.isChatActivityFinishing = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			View decorView = window.getDecorView();
			//两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			//设置状态栏颜色
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		topLayout = findViewById(R.id.top_layout);
		frameLayout = findViewById(R.id.frame_layout);
		// Alpha runs 0→80 over 1500 ms, ending at about 31% opaque black (80 of 255).
		ValueAnimator animator = ValueAnimator.ofInt(0, 80);
		animator.setDuration(1500);
		ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int alpha = (int) animation.getAnimatedValue();
				frameLayout.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
			}
		};
		animator.addUpdateListener(listener);
		animator.start();
		ViewGroup.LayoutParams params = topLayout.getLayoutParams();
		int height = ScreenUtils.getScreenHeight(this);
		// For example, a screen height of 1920 px gives a 384 px tap area above the chat.
		params.height = height / 5;
		topLayout.setLayoutParams(params);
		topLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the dim before finishing so the exit slide does not carry the dark
				// backdrop.
				frameLayout.setBackgroundColor(Color.parseColor("#00000000"));
				ChatActivity.this.finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees voice playback held by the helpdesk MediaManager.
		MediaManager.release();
		instance = null;
		HuanXinUtil.isChatActivityFinishing = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		String userName = intent.getStringExtra("extra_service_im_number");
		// The same service number keeps the current chat. A different one finishes this activity
		// and starts the new intent, so the fragment is built fresh for that conversation.
		if (toChatUsername.equals(userName)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		frameLayout.setBackgroundColor(Color.parseColor("#00000000"));
		if (chatFragment != null) {
			chatFragment.onBackPressed();
		}
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void finish() {
		super.finish();
		// Slides out with bottom_out, the reverse of the bottom_in used when HuanXinUtil opens
		// this screen.
		overridePendingTransition(0, R.anim.bottom_out);
	}
}
