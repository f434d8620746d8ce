/*
 * Static helpers around the helpdesk ChatClient: SDK setup with app key and tenant, signing a
 * visitor in and opening ChatActivity, preview text for a message, and logout. startKeFu chains
 * asynchronous login, register and login again, using the visitor's uid as both username and
 * password. Every branch of that chain ends in startToChatKefu, so the chat screen opens even when
 * sign-in fails. isChatActivityFinishing is shared state that ChatActivity writes as it is created
 * and destroyed.
 */
package com.jallevel.melvilia.utils.huanxin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.easeui.util.SmileUtils;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.jallevel.melvilia.R;
import com.jallevel.melvilia.entity.UserInfo;
import com.jallevel.melvilia.utils.LoadingUtils;

public class HuanXinUtil {

	public static void init(Context context){
		try {
			ChatClient.Options options = new ChatClient.Options();
			options.setAppkey("YOUR_ORG_NAME#YOUR_APP_NAME");
			options.setTenantId("YOUR_TENANT_ID");
			// When init reports failure, UIProvider is left uninitialised; exceptions are only
			// printed.
			if (!ChatClient.getInstance().init(context, options)) {
				return;
			}
			UIProvider.getInstance().init(context);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public static void startKeFu(final Activity context, final  UserInfo dyUserInfo){
		if(ChatClient.getInstance().isLoggedInBefore()){
			startToChatKefu(context,dyUserInfo);
		}else{
			// An empty uid is replaced by the current time in milliseconds and written back into
			// dyUserInfo, so later calls with the same object reuse that identity.
			if(TextUtils.isEmpty(dyUserInfo.getUid())){
				dyUserInfo.setUid(System.currentTimeMillis()+"");
			}
			LoadingUtils.showLoading(context);
			final String unique = dyUserInfo.getUid();
			ChatClient.getInstance().login(unique, unique, new Callback() {//回调
				@Override
				public void onSuccess() {
					LoadingUtils.hideLoading();
					startToChatKefu(context,dyUserInfo);
				}

				@Override
				public void onError(int code, String error) {
					// If login fails, the code tries to register. Whether registering succeeds or
					// fails, it logs in once more and then opens the chat.
					ChatClient.getInstance().register(unique, unique, new Callback() {//回调
						@Override
						public void onSuccess() {
							LoadingUtils.hideLoading();
							ChatClient.getInstance().login(unique, unique, new Callback() {//回调
								@Override
								public void onSuccess() {
									LoadingUtils.hideLoading();
									startToChatKefu(context,dyUserInfo);
								}

								@Override
								public void onError(int code, String error) {
									startToChatKefu(context,dyUserInfo);
								}

								@Override
								public void onProgress(int progress, String status) {

								}
							});
						}

						@Override
						public void onError(int code, String error) {
							ChatClient.getInstance().login(unique, unique, new Callback() {//回调
								@Override
								public void onSuccess() {
									LoadingUtils.hideLoading();
									startToChatKefu(context,dyUserInfo);
								}

								@Override
								public void onError(int code, String error) {
									LoadingUtils.hideLoading();
									startToChatKefu(context,dyUserInfo);
								}

								@Override
								public void onProgress(int progress, String status) {

								}
							});
						}

						@Override
						public void onProgress(int progress, String status) {

						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {

				}
			});
		}
	}



	/**
	 * 启动客服对话界面
	 */
	public static void startToChatKefu(Activity context,UserInfo dyUserInfo) {
		try {
			String uid=dyUserInfo.getUid();
			// The visitor is shown by uid as both name and nickname, with UserInfo.toEasyString()
			// as the description.
			VisitorInfo info = ContentFactory.createVisitorInfo(null);// 如果访客信息有变化，可再次设置：
			info.name(uid).nickName(uid).companyName("示例科技").description(dyUserInfo.toEasyString());
			Intent intent = new IntentBuilder(context).setTargetClass(ChatActivity.class)
					.setVisitorInfo(info)
					.setServiceIMNumber("YOUR_IM_SERVICE_NUMBER")
					.setTitleName("在线客服")
					.setShowUserNick(false)
					.build();
			// NEW_TASK lets the start succeed from the given Activity regardless of its task
			// state.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// Slides in from the bottom; ChatActivity.finish slides out with bottom_out.
			context.overridePendingTransition(R.anim.bottom_in,0);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Starts false; ChatActivity sets it false in onCreate and true in onDestroy.
	 */
	public static boolean isChatActivityFinishing=false;


	/**
	 * 获取消息内容，根据不同的消息类型做不同的处理
	 * @param message
	 */
	public static void getContentWithMessage(Context context, TextView content,Message message) {
		try {
			if (message.getType() == Message.Type.TXT) {
				// Escaping "<" as "&lt;" makes Html.fromHtml show angle brackets literally instead
				// of parsing them as tags; emoji codes are then turned into images. Types not
				// listed leave the TextView unchanged.
				content.setText(SmileUtils.getSmiledText(context, Html.fromHtml(getTextMessageTitle(context, message).replace("<", "&lt;"))));
			} else if (message.getType() == Message.Type.VOICE) {
				content.setText(context.getString(R.string.message_type_voice));
			} else if (message.getType() == Message.Type.VIDEO) {
				content.setText(context.getString(R.string.message_type_video));
			} else if (message.getType() == Message.Type.LOCATION) {
				content.setText(context.getString(R.string.message_type_location));
			} else if (message.getType() == Message.Type.FILE) {
				content.setText(context.getString(R.string.message_type_file));
			} else if (message.getType() == Message.Type.IMAGE) {
				content.setText(context.getString(R.string.message_type_image));
			}
		}catch (Exception e){
			e.printStackTrace();
			// Any failure while building the preview falls back to a generic new-message text.
			content.setText("有新消息");
		}
	}



	/**
	 * 获取消息内容，也可以根据消息类型单独处理
	 * @param context Activity上下文
	 * @param message EaseMod消息
	 * @return
	 */
	public static String getTextMessageTitle(Context context, Message message){
		try {
			// Special extension types map to fixed string resources. Others return the raw text
			// body; a non-text body fails the cast and returns the fallback title.
			switch (MessageHelper.getMessageExtType(message)){
			case OrderMsg:
				return context.getString(R.string.message_type_order_info);
			case EvaluationMsg:
				return context.getString(R.string.message_type_eval_request);
			case TrackMsg:
				return context.getString(R.string.message_type_visitor_track);
			case FormMsg:
				return context.getString(R.string.message_type_form);
			case ArticlesMsg:
				return context.getString(R.string.message_type_articles);
			case RobotMenuMsg:
				return context.getString(R.string.message_type_robot);
			case ToCustomServiceMsg:
				return context.getString(R.string.message_type_tocs);
			case CustomEmojiMsg:
				return context.getString(R.string.message_type_custom_emoji);
			default:
				return ((EMTextMessageBody) message.body()).getMessage();
			}
		}catch (Exception e){
			e.printStackTrace();
			return "客服消息";
		}
	}


	public static void logout(){
		// Logs out with true as the first argument and ignores the result; every callback is
		// empty.
		ChatClient.getInstance().logout(true, new Callback() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(int code, String error) {

			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}


}
