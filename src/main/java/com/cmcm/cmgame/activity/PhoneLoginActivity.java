/*
 * Runs a phone-number plus verification-code flow that either binds the number to the current
 * account or, when the server reports the number as already registered, logs in with it. The
 * static start method skips the screen and shows a toast when a masked mobile is already stored in
 * preferences. Requesting a code first asks the check-mobile endpoint whether the number is
 * registered, caches that answer per number in this activity instance, and then asks for a code of
 * type login or bind. Submitting reuses the cached answer or asks again, then either calls the
 * bind endpoint or switches to the login panel, whose button calls the login endpoint. Three
 * layouts in one window (bind form, login prompt, success panel) are swapped through
 * runOnUiThread, and each successful result is handed to AccountManager.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.account.ApiUrls;
import com.cmcm.cmgame.report.payload.CommonParamBuilder;
import com.cmcm.cmgame.bean.LoginInfoBean;
import com.cmcm.cmgame.common.view.CountDownButton;
import com.cmcm.cmgame.report.EventReporter;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.DeviceUtils;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.JsonUtils;
import com.cmcm.cmgame.network.util.AppEnvironment;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.ValidationUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity {
    private View bindPhoneLayout;
    private EditText phoneEdit;
    private ImageView clearPhoneButton;
    private ImageView closeButton;
    private Button submitButton;
    private EditText verifyCodeEdit;
    private CountDownButton obtainCodeButton;

    private View bindSuccessLayout;
    private TextView titleText;
    private Button okButton;

    private View loginLayout;
    private Button loginButton;
    private Button cancelButton;

    /**
     * Filled in init from the key_source_login extra, and stays 0 when the intent has no extra.
     */
    private int sourceLogin = 0;

    /**
     * Per-number answer from the check-mobile endpoint: 1 registered, 0 not registered, -1 when
     * requestVerifyCode could not parse the response. It lives only as long as this activity
     * instance, and checkPhoneRegistered acts on a cached 0 or 1 only, querying again for -1 or
     * for a number never checked.
     */
    private Map<String, Integer> registerStatusMap = new HashMap<>();

    /**
     * 启动登录页面
     * @param context 上下文环境
     * @param source 登录来源
     */
    public static void start(Context context, int source) {
        // A non-empty stored masked mobile means a number is already bound, so a toast replaces
        // the screen: source 1 gets a fixed tip, and any other source gets a message formatted
        // with the masked number.
        String maskMobile = PreferencesUtils.getString("key_masked_mobile", "");
        if(!TextUtils.isEmpty(maskMobile)) {
            //已经绑定过手机号
            String tips = 1 == source
                    ? context.getResources().getString(R.string.cmgame_sdk_have_bind_tip)
                    : String.format(context.getResources().getString(R.string.cmgame_sdk_have_bind),
                    maskMobile);
            Toast.makeText(AppContextHolder.getContext(), tips, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, such as the application context.
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_source_login", source);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewRsId() {
        return R.layout.cmgame_sdk_activity_phone_login;
    }

    @Override
    public void init() {
        if(getIntent() != null) {
            sourceLogin = getIntent().getIntExtra("key_source_login", 0);
        }
    }

    @Override
    public void initView() {
        //绑定手机号布局
        bindPhoneLayout = findViewById(R.id.cmgame_sdk_bind_phone_lay);
        // Only the bind form starts visible; the success and login panels stay hidden until a
        // server response or a button switches to them.
        bindPhoneLayout.setVisibility(View.VISIBLE);
        phoneEdit = findViewById(R.id.cmgame_sdk_edit_phone);
        clearPhoneButton = findViewById(R.id.cmgame_sdk_clear_text);
        verifyCodeEdit = findViewById(R.id.cmgame_sdk_edit_verify_code);
        obtainCodeButton = findViewById(R.id.cmgame_sdk_obtain_btn);
        closeButton = findViewById(R.id.cmgame_sdk_close_btn);
        submitButton = findViewById(R.id.cmgame_btn_submit);

        //绑定成功、登录成功
        bindSuccessLayout = findViewById(R.id.cmgame_sdk_bind_login_success_lay);
        bindSuccessLayout.setVisibility(View.GONE);
        titleText = findViewById(R.id.cmgame_sdk_bind_login_title);
        okButton = findViewById(R.id.cmgame_bind_login_ok_btn);

        //登录
        loginLayout = findViewById(R.id.cmgame_sdk_login_lay);
        loginLayout.setVisibility(View.GONE);
        loginButton = findViewById(R.id.cmgame_btn_login);
        cancelButton = findViewById(R.id.cmgame_login_cancel_btn);

        //埋点 - 显示
        new EventReporter().report("登录窗口", 1, "", "");

    }

    @Override
    public void setListeners() {
        //完成输入事件
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //仅横屏下窗口点击完成隐藏键盘
                if(!DeviceUtils.isPortrait(v.getContext())) {
                    hideKeyboard();
                    return true;
                }
                // In portrait the action is not consumed, so the default handling for the IME
                // action runs.
                return false;
            }
        });
        //输入事件
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear button shows only while there is text. An emptied field also gets the
                // normal hint and color back, which removes the warning state that isPhoneValid
                // sets.
                boolean noText = charSequence == null || TextUtils.isEmpty(charSequence.toString());
                clearPhoneButton.setVisibility(noText ? View.GONE : View.VISIBLE);
                if(noText) {
                    phoneEdit.setHint(R.string.cmgame_sdk_login_input_phone_code);
                    phoneEdit.setHintTextColor(getResources().getColor(R.color.cmgame_sdk_hint_normal_text));
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //输入框获取焦点并弹出键盘
        focusAndShowKeyboard(phoneEdit);
        //清除手机号
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneEdit.setText(null);
                phoneEdit.setHint(R.string.cmgame_sdk_login_input_phone_code);
                phoneEdit.setHintTextColor(getResources().getColor(R.color.cmgame_sdk_hint_normal_text));
            }
        });
        //验证码输入事件
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Restores the normal hint once the code field is empty, the same way the phone
                // watcher does.
                if(charSequence == null || TextUtils.isEmpty(charSequence.toString())) {
                    verifyCodeEdit.setHint(R.string.cmgame_sdk_login_input_verify_code);
                    verifyCodeEdit.setHintTextColor(getResources().getColor(R.color.cmgame_sdk_hint_normal_text));
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //关闭窗口
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //埋点 - 点击
                new EventReporter().report("登录窗口", 4, "", "");
                finish();
            }
        });
        //获取验证码
        obtainCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //埋点 - 点击
                new EventReporter().report("登录窗口", 3, "", "");
                requestVerifyCode();
            }
        });
        //提交绑定手机号
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //埋点 - 点击
                new EventReporter().report("登录窗口", 2, "", "");
                // Submitting goes through checkPhoneRegistered, which decides between binding
                // directly and showing the login prompt.
                checkPhoneRegistered();
            }
        });
        //完成
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //登录
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginPhone();
            }
        });
        //取消登录
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the login prompt only returns to the bind form. The entered number,
                // the code and the cached register status are kept.
                showBindPanel();
            }
        });
    }

    private void showLoginPanel() {
        // Can be reached from HttpClient callbacks, whose thread this class does not choose, so
        // the view changes are posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
                bindPhoneLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showBindPanel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
                bindPhoneLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
            }
        });
    }

    //获取验证码
    private void requestVerifyCode() {
        // isPhoneValid has already cleared the field and shown the warning hint, so returning is
        // all that is left to do.
        if(!isPhoneValid()) {
            return;
        }

        if(!AppEnvironment.isNetworkAvailable(AppContextHolder.getContext())) {
            Toast.makeText(AppContextHolder.getContext(), getText(R.string.cmgame_sdk_fail_no_network),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The toast, the focus move, the countdown and enabling submit all happen before either
        // request is made, so they do not wait for the server.
        Toast.makeText(AppContextHolder.getContext(), getText(R.string.cmgame_sdk_login_verify_send),
                Toast.LENGTH_SHORT).show();
        //设置焦点到验证码输入框
        verifyCodeEdit.requestFocus();
        obtainCodeButton.startCountDown();
        submitButton.setEnabled(true);

        //先查询手机号是否已经注册过
        JSONObject jsonObject = new JSONObject();
        // Captured once so that the cache key written in the callback is the number that was
        // actually checked, even if the field is edited before the response arrives.
        String phone = phoneEdit.getText().toString();
        try {
            jsonObject.put("common", new CommonParamBuilder().buildParams());
            jsonObject.put("mobile", phone);
        } catch (JSONException e) {
            Log.e("TAG", "context", e);
        }
        String jsonData = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(HttpClient.JSON_MEDIA_TYPE, jsonData);
        // Every request in this class builds its headers from the same serialized JSON string that
        // becomes the body.
        Headers headers = HttpClient.buildHeaders(jsonData);
        //发起检查
        HttpClient.post(ApiUrls.CHECK_MOBILE_ENDPOINT, headers, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                //埋点
                new EventReporter().report("handleVerifyCode", 5, "", "");

                // Stays -1 when the body is not JSON or lacks is_register, and that -1 is cached.
                // For example, {"is_register":1} caches 1 and asks for a login code, while 0 or -1
                // both ask for a bind code.
                int isRegister = -1;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    isRegister = jsonObject.getInt("is_register");
                } catch (JSONException e) {
                    Log.e("TAG", "context", e);
                }
                Log.i("gamesdk_login", "handleVerifyCode registerStatus: " + isRegister + " response: " + result);
                //isRegister说明：1 已经注册；-1 异常 ; 0 没有注册
                //缓存手机号是否已注册的数据，只缓存本次运行时期
                registerStatusMap.put(phone, isRegister);
                //发起根据手机号是否注册过进行验证码下发
                sendVerifyCode(isRegister == 1 ? "login" : "bind");
            }

            @Override
            public void onFailure(Throwable e) {
                // Nothing is cached on failure, so a later submit asks the server again.
                Log.e("gamesdk_login", "handleVerifyCode fail", e);
                //埋点
                new EventReporter().report("handleVerifyCode", 6, e.getMessage(), "");

                //请求失败时默认按手机号没有注册处理
                sendVerifyCode("bind");
            }
        });
    }

    //发送验证码
    private void sendVerifyCode(String type) {
        // Checked again because this runs after an asynchronous response; the mobile sent is read
        // from the field at this moment, not the number captured for the check.
        if(!isPhoneValid()) {
            return;
        }
        //发起发送验证码请求
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("common", new CommonParamBuilder().buildParams());
            //登录是"login"，绑定手机号是"bind"
            jsonObject.put("type", type);
            jsonObject.put("mobile", phoneEdit.getText().toString());
        } catch (JSONException e) {
            Log.e("TAG", "context", e);
        }
        String jsonData = jsonObject.toString();
        Log.i("gamesdk_login", "handleVerifyCode jsonData: " + jsonData);
        RequestBody requestBody = RequestBody.create(HttpClient.JSON_MEDIA_TYPE, jsonData);
        Headers headers = HttpClient.buildHeaders(jsonData);
        //发起请求
        HttpClient.post(ApiUrls.SEND_VERIFY_CODE_ENDPOINT, headers, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The response is only logged and reported; it does not change the UI or the
                // cache.
                Log.i("gamesdk_login", "handleVerifyCode response: " + result);
                //埋点
                new EventReporter().report("getVerifyCode", 5, "", "");

            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("gamesdk_login", "handleVerifyCode fail", e);
                //埋点
                new EventReporter().report("getVerifyCode", 6, e.getMessage(), "");
            }
        });
    }

    //绑定手机号
    private void checkPhoneRegistered() {
        // Because of the short-circuit, an invalid phone leaves the code field untouched, while a
        // valid phone with a bad code clears only the code field.
        if(!isPhoneValid() || !isVerifyCodeValid()) {
            return;
        }

        String phone = phoneEdit.getText().toString();

        // A cached 0 binds at once and a cached 1 shows the login prompt, both without a network
        // call; a cached -1 or a missing entry falls through to a fresh query.
        Integer cachedStatus = registerStatusMap.get(phone);
        if(cachedStatus != null) {
            int isRegister = cachedStatus.intValue();
            if(isRegister == 0) {
                //没有注册过，直接绑定即可
                bindPhone();
                return;
            }else if(isRegister == 1) {
                //已经注册过，切换到登录面板
                showLoginPanel();
                return;
            }
        }

        //查询手机号是否已经注册过
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("common", new CommonParamBuilder().buildParams());
            jsonObject.put("mobile", phone);
        } catch (JSONException e) {
            Log.e("TAG", "context", e);
        }
        String jsonData = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(HttpClient.JSON_MEDIA_TYPE, jsonData);
        Headers headers = HttpClient.buildHeaders(jsonData);
        //发起查询请求
        HttpClient.post(ApiUrls.CHECK_MOBILE_ENDPOINT, headers, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("gamesdk_login", "handlePhoneBind response: " + result);
                //埋点 - 成功
                new EventReporter().report("handlePhoneBind", 5, "", "");
                // Unlike requestVerifyCode, the default here is 0, so a response that cannot be
                // parsed leads to bindPhone rather than to the login prompt.
                int isRegister = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    isRegister = jsonObject.getInt("is_register");
                } catch (JSONException e) {
                    Log.e("TAG", "context", e);
                }
                if(isRegister == 1) {
                    //已经注册过，切换到登录面板
                    Log.i("gamesdk_login", "handlePhoneBind 手机号已经注册");
                    showLoginPanel();
                }else {
                    //没有注册，发起绑定
                    bindPhone();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("gamesdk_login", "handlePhoneBind fail", e);
                //埋点 - 失败
                new EventReporter().report("handlePhoneBind", 6, e.getMessage(), "");
                //查询失败，直接尝试绑定（可能会绑定失败）
                bindPhone();
            }
        });
    }

    //绑定手机号
    private void bindPhone() {
        // Checked again because this can also be reached from the check-mobile callback, after the
        // fields may have changed.
        if(!isPhoneValid() || !isVerifyCodeValid()) {
            return;
        }

        hideKeyboard();
        //注册或者绑定手机号码
        JSONObject jsonObject = new JSONObject();
        // The body matches the one loginPhone sends; the two differ only in endpoint and in the
        // flag passed to showSuccess and showRequestError.
        try {
            jsonObject.put("common", new CommonParamBuilder().buildParams());
            jsonObject.put("login_type", 4);
            jsonObject.put("mobile", phoneEdit.getText().toString());
            jsonObject.put("code", verifyCodeEdit.getText().toString());
        } catch (JSONException e) {
            Log.e("TAG", "context", e);
        }
        String jsonData = jsonObject.toString();
        Log.i("gamesdk_login", "bindPhone params: " + jsonData);
        RequestBody requestBody = RequestBody.create(HttpClient.JSON_MEDIA_TYPE, jsonData);
        Headers headers = HttpClient.buildHeaders(jsonData);
        //发起绑定请求
        HttpClient.post(ApiUrls.BIND_ENDPOINT, headers, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("gamesdk_login", "bindPhone response: " + result);
                //埋点 - 成功
                new EventReporter().report("bindPhone", 5, "", "");
                // An empty or non-JSON body gives null.
                LoginInfoBean infoBean = (LoginInfoBean) JsonUtils.fromJson(new TypeToken<LoginInfoBean>() {}, result);
                // No body or a missing resp_common is reported as error code 0, which shows the
                // generic request-failure message.
                if(infoBean != null && infoBean.getRespCommon() != null) {
                    // ret 0 is success: the parsed bean is stored through AccountManager before
                    // the success panel appears. Any other ret goes to showRequestError, which
                    // picks the message from it.
                    int ret = infoBean.getRespCommon().getRet();
                    if(ret == 0) {
                        Log.i("gamesdk_login", "bindPhone success");
                        AccountManager.getInstance().updateLoginInfo(infoBean);
                        showSuccess(true);
                    }else {
                        //返回失败
                        Log.e("gamesdk_login", "bindPhone fail " + ret +" : " + infoBean.getRespCommon().getMsg());
                        showRequestError(ret, true);
                    }
                }else {
                    //拿到数据异常
                    Log.e("gamesdk_login", "bindPhone fail 数据异常");
                    showRequestError(0, true);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("gamesdk_login", "bindPhone fail", e);
                //埋点 - 失败
                new EventReporter().report("bindPhone", 6, e.getMessage(), "");
                // A transport failure passes code 0, so the user sees either the no-network
                // message or the generic failure message.
                showRequestError(0, true);
            }
        });
    }

    //手机号 + 验证码登录
    private void loginPhone() {
        // Only reached from the login prompt, which is shown after the number was reported as
        // registered.
        if(!isPhoneValid() || !isVerifyCodeValid()) {
            return;
        }
        //手机号登录
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("common", new CommonParamBuilder().buildParams());
            jsonObject.put("login_type", 4);
            jsonObject.put("mobile", phoneEdit.getText().toString());
            jsonObject.put("code", verifyCodeEdit.getText().toString());
        } catch (JSONException e) {
            Log.e("TAG", "context", e);
        }
        String jsonData = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(HttpClient.JSON_MEDIA_TYPE, jsonData);
        Headers headers = HttpClient.buildHeaders(jsonData);
        //发起登录请求
        HttpClient.post(ApiUrls.LOGIN_ENDPOINT, headers, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("gamesdk_login", "loginPhone response: " + result);
                //埋点 - 成功
                new EventReporter().report("loginPhone", 5, "", "");
                // Same parsing and branching as bindPhone. The false flag makes showSuccess use
                // the login title and send the login-info broadcast.
                LoginInfoBean infoBean = (LoginInfoBean) JsonUtils.fromJson(new TypeToken<LoginInfoBean>() {}, result);
                if(infoBean != null && infoBean.getRespCommon() != null) {
                    int ret = infoBean.getRespCommon().getRet();
                    if(ret == 0) {
                        Log.i("gamesdk_login", "loginPhone success");
                        AccountManager.getInstance().updateLoginInfo(infoBean);
                        showSuccess(false);
                    }else {
                        //返回失败
                        Log.e("gamesdk_login", "loginPhone fail " + ret +" : " + infoBean.getRespCommon().getMsg());
                        showRequestError(ret, false);
                    }
                }else {
                    //拿到数据异常
                    Log.e("gamesdk_login", "loginPhone fail 数据异常");
                    showRequestError(0, false);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("gamesdk_login", "loginPhone fail", e);
                //埋点 - 失败
                new EventReporter().report("loginPhone", 6, e.getMessage(), "");
                showRequestError(0, false);
            }
        });
    }

    private boolean isPhoneValid() {
        String phone = phoneEdit.getText().toString();
        //验证格式
        if(ValidationUtils.isNumeric(phone) && phone.length() == 11) {
            return true;
        }else {
            //清空数据，提示输入错误
            phoneEdit.setText(null);
            // The text was cleared first because setText fires the watcher, which restores the
            // normal hint; setting the warning hint afterwards keeps it visible.
            phoneEdit.setHint(R.string.cmgame_sdk_login_phone_error);
            phoneEdit.setHintTextColor(getResources().getColor(R.color.cmgame_sdk_hint_warn_text));
            return false;
        }
    }

    private boolean isVerifyCodeValid() {
        String verifyCode = verifyCodeEdit.getText().toString();
        // Needs exactly 6 characters that isNumeric accepts. Failing input is cleared before the
        // warning hint is set, in the same order and for the same reason as isPhoneValid.
        if(ValidationUtils.isNumeric(verifyCode) && verifyCode.length() == 6) {
            return true;
        }else {
            //清空数据，提示输入错误
            verifyCodeEdit.setText(null);
            verifyCodeEdit.setHint(R.string.cmgame_sdk_login_verify_error);
            verifyCodeEdit.setHintTextColor(getResources().getColor(R.color.cmgame_sdk_hint_warn_text));
            return false;
        }
    }

    //绑定或者登录成功
    private void showSuccess(boolean isBindPhone) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the bind form and the login prompt are hidden, so the success panel is the
                // only one shown whichever path led here.
                bindPhoneLayout.setVisibility(View.GONE);
                bindSuccessLayout.setVisibility(View.VISIBLE);

                //隐藏登录的面板
                loginLayout.setVisibility(View.GONE);

                // The flag picks the bind or the login success title; the ok button on this panel
                // only finishes the activity.
                titleText.setText(isBindPhone ? R.string.cmgame_sdk_bind_success : R.string.cmgame_sdk_login_success);
                if(!isBindPhone) {
                    //发送登录成功的消息，让手机登录状态更新
                    LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                            .sendBroadcast(new Intent("action_login_info_update"));
                }
            }
        });
    }

    private void showRequestError(final int errorCode, boolean isBindPhone) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String errorMsg = "";
                // Network state is read when the message is shown, so a lost connection overrides
                // any server code.
                if(!AppEnvironment.isNetworkAvailable(AppContextHolder.getContext())) {
                    errorMsg = getString(R.string.cmgame_sdk_fail_no_network);
                }else {
                    // Two server codes have their own verification-code messages. Any other value,
                    // including the 0 used for transport or parse failures, gets the generic
                    // request-failure text.
                    switch (errorCode) {
                        case 4901002:
                            //提示验证码失效
                            errorMsg = getString(R.string.cmgame_sdk_bind_phone_verify_code_invalid);
                            break;
                        case 4901003:
                            //提示验证码错误
                            errorMsg = getString(R.string.cmgame_sdk_bind_phone_verify_code_error);
                            break;
                        default:
                            errorMsg = getString(R.string.cmgame_sdk_fail_request);
                            break;
                    }
                }

                Toast.makeText(AppContextHolder.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void focusAndShowKeyboard(final View v){
        if(v == null) {
            return;
        }
        // The 100 ms post means focus and the soft-input request run after setListeners returns,
        // not during setup. If no InputMethodManager is found, focus is not requested either.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    v.requestFocus();
                    imm.showSoftInput(v, 0);
                }

            }
        },100);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view with a window token, so nothing happens when no view has focus.
        // HIDE_NOT_ALWAYS does not hide a keyboard that was opened with SHOW_FORCED.
        if (imm != null && imm.isActive() && getCurrentFocus() != null){
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
