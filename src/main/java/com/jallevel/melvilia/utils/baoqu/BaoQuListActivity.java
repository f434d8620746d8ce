/*
 * Hosts the SDK's mini-game list and a floating, draggable widget that counts down the seconds
 * left before a red packet may be opened. initView registers this activity as the SDK's
 * game-click, play-time and ad callback and installs the widget; a game id from the intent starts
 * that game at once. Each game click fetches the server's remaining seconds and restarts a timer.
 * The countdown decrements leftTime only while isClickLittleGame is true: screen touches set it, a
 * delayed handler message clears it, and every 30 counted ticks are uploaded. Tapping the widget
 * asks the server to open the packet and shows a success, fail or wait dialog. onDestroy detaches
 * every SDK hook.
 */
package com.jallevel.melvilia.utils.baoqu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.IAppCallback;
import com.cmcm.cmgame.IGameAdCallback;
import com.cmcm.cmgame.IGamePlayTimeCallback;
import com.cmcm.cmgame.view.CmGameTopView;
import com.jallevel.melvilia.FeedPigApp;
import com.jallevel.melvilia.R;
import com.jallevel.melvilia.base.BaseCompatActivity;
import com.jallevel.melvilia.utils.DateFormatUtils;
import com.jallevel.melvilia.utils.DensityUtil;
import com.jallevel.melvilia.utils.DialogSafeUtils;
import com.jallevel.melvilia.utils.JSONUtils;
import com.jallevel.melvilia.utils.TimeCountHelper;
import com.jallevel.melvilia.utils.ToastUtils;
import com.jallevel.melvilia.utils.http.okhttp.OkHttpCallback;

import org.json.JSONObject;

import java.util.Random;

/**
 * 活动页面
 */
public class BaoQuListActivity extends BaseCompatActivity implements IAppCallback, IGamePlayTimeCallback, IGameAdCallback {
    /**
     * Game id from the launching intent; when non-empty the game was started directly, and the
     * activity finishes once play ends.
     */
    private String mGameId;
    //当前玩耍的游戏id
    private String currentGameId;
    /**
     * The progress bar, the time text and the glow icon live in the floating widget, are assigned
     * in initMoveView, and are updated from each timer tick.
     */
    private ProgressBar progressBar;
    private TextView leftTimeTv;
    private ImageView lightIv;
    /**
     * Set by any ad callback and cleared by a touch, a game click or the end of play; while set,
     * the idle message shows no "keep playing" toast.
     */
    private boolean isLookAd;
    /**
     * Glow animator, created lazily the first time the countdown reaches zero and reused
     * afterwards.
     */
    private ObjectAnimator animation;
    /**
     * Seconds left before a packet may be opened; it is set from the server and decremented once
     * per active tick, and it can drop below zero.
     */
    private int leftTime = 0;
    /**
     * Starts at 1 so the progress maths has a non-zero base before the first reply, which
     * overwrites it with the server's remaining seconds.
     */
    private int totalTime = 1;
    /**
     * The countdown advances only while this is true.
     */
    private boolean isClickLittleGame = false;//是否点击了小游戏
    /**
     * Counts active ticks since the last upload and is reset to 0 on each upload and each game
     * click.
     */
    private int playTotalTime = 0;//玩耍总时长

    @Override
    public int getLayoutId() {
        return R.layout.baoqu_little_game_layout;
    }

    /**
     * The latest wait dialog; ticks keep its time text in step with leftTime even after it is
     * dismissed.
     */
    private BaoQuTimeDialog baoQuTimeDialog;
    /**
     * Created in initView, restarted on each game click, and shut down when play ends and in
     * onDestroy.
     */
    private TimeCountHelper timeCountHelper;

    @Override
    public void initView() {
        findViewById(R.id.open_red_rule_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaoQuRuleDialog baoQuRuleDialog = new BaoQuRuleDialog(getActivity());
                DialogSafeUtils.showDialogSafely(getActivity(),baoQuRuleDialog);
            }
        });
        timeCountHelper = new TimeCountHelper();
        // !注意：低版本不支出，仅支持android 5.0或以上版本!
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 弹窗提示 不支持低版本
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("不支持低版本，仅支持android 5.0或以上版本!");
            alertDialogBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // show() does not block, so the game view setup below still runs while this dialog is
            // up.
            alertDialogBuilder.show();
        }
        GameView gameView = findViewById(R.id.gameView);
        gameView.inflate(this);
        //设置游戏点击回调 onGameClickCallback
        CmGameSdk.setGameClickCallback(this);
        //设置小游戏玩耍时长监听
        CmGameSdk.setGamePlayTimeCallback(this);
        CmGameSdk.setGameAdCallback(this);
        // The widget views must exist before any timer tick or server reply touches them.
        initMoveViewSwitch();
        Intent intent = getIntent();
        mGameId = intent.getStringExtra("gameId");
        if (!TextUtils.isEmpty(mGameId)) {
            //第一次直接进入小游戏
            CmGameSdk.startH5Game(mGameId);
            // Fills leftTime for a direct launch before any game click arrives.
            reqLeftTime(mGameId);
        }
    }

    /**
     * SDK hook for a chosen game: it records the id, requests a fresh countdown, resets the
     * per-game counters and restarts the timer.
     */
    @Override
    public void gameClickCallback(final String gameName, final String gameId) {
        Log.d("cmgamesdk_Main2Activity", gameId + "----" + gameName);
        currentGameId = gameId;
        reqLeftTime(gameId);
        // leftTime is 0 until reqLeftTime answers asynchronously. Until then, ticks only hide the
        // counter views.
        leftTime = 0;
        // Resetting here keeps ticks counted for the previous game from being uploaded under the
        // new id.
        playTotalTime = 0;
        isLookAd = false;
        // runOnUiThread runs the view update on the main thread, whatever thread the SDK calls
        // from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (leftTimeTv != null) {
                    leftTimeTv.setText(DateFormatUtils.secondToTime(leftTime));
                    // A full bar means all of the time is still left.
                    progressBar.setProgress(100);
                }
            }
        });
        timeCountHelper.startCount(true, new TimeCountHelper.OnTimerCallback() {
            @Override
            public void onTimerCallback(int count) {
                //正在试玩小游戏时倒计时
                if (isClickLittleGame) {
                    // Decrements only while the user is active; with a server value of 3, three
                    // active ticks reach 0 and the fourth gives -1.
                    leftTime--;
                    // Only a count of zero or more shows the counter; a negative count takes the
                    // else branch, which hides it.
                    if (leftTime >= 0) {
                        if (baoQuTimeDialog != null) {
                            baoQuTimeDialog.setTimeText(leftTime);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            if (totalTime > 0) {
                                // Shows the share of time still left. For totalTime 60 and
                                // leftTime 45, played is 15, percentage is 25 and the bar shows 75.
                                double played = totalTime - leftTime;
                                double percentage = played / totalTime * 100;
                                progressBar.setProgress(100 - (int) percentage);
                            }
                            leftTimeTv.setVisibility(View.VISIBLE);
                            leftTimeTv.setText(DateFormatUtils.secondToTime(leftTime));
                        }
                        // Cancels and hides the glow on every counted tick, so it shows only once
                        // the count reaches zero.
                        releaseAnimator(animation);
                        lightIv.clearAnimation();
                        lightIv.invalidate();
                        lightIv.setVisibility(View.INVISIBLE);
                        // Counted only while leftTime is zero or more, so uploads stop once the
                        // countdown has gone negative.
                        playTotalTime++;
                        // At exactly zero the glow is shown and started; later ticks go negative
                        // and skip this block, so it keeps spinning until an open request hides
                        // it.
                        if (leftTime==0){
                            lightIv.setVisibility(View.VISIBLE);
                            if(animation==null){
                                animation = getRotateAnimator(lightIv);
                            }
                            if(!animation.isRunning()){
                                animation.start();
                            }
                        }
                        //达到30秒 上传
                        if (playTotalTime == 30) {
                            // The counter is reset before the upload so the next batch of 30
                            // starts clean; the null callback means the upload's outcome is
                            // ignored.
                            playTotalTime = 0;
                            reqUploadTime(currentGameId, 30, null);
                        }
                    } else {
                        leftTimeTv.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    // While the user is idle, visibility only follows whether time remains; a
                    // count of exactly 0 hides the counter.
                    if (leftTime > 0) {
                        leftTimeTv.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        leftTimeTv.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 请求剩余时间
     */
    private void reqLeftTime(String gameId) {
        // Fetches the remaining seconds. An OK reply sets both leftTime and totalTime, so the bar
        // restarts full, and it may land after ticks have already decremented leftTime,
        // overwriting them. A failure shows the server's message.
        new BaoQuApi().reqLeftTime(gameId, new OkHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (JSONUtils.isResponseOK(result)) {
                    JSONObject jsonObject = JSONUtils.formatJSONObjectWithData(result);
                    // optInt yields 0 when difftime is absent; totalTime then becomes 0, and the
                    // totalTime > 0 guard stops the bar from updating.
                    leftTime = jsonObject.optInt("difftime");
                    totalTime = leftTime;
                    if (leftTimeTv != null) {
                        leftTimeTv.setText(DateFormatUtils.secondToTime(leftTime));
                    }
                }
            }
            @Override
            public void onFailure(String code, String message) {
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * 上传游戏时间
     */
    private void reqUploadTime(String gameId, int seconds,OkHttpCallback okHttpCallback) {
        // Wraps the upload and forwards its outcome only to a non-null callback.
        Log.i("json","开始上传时间"+seconds);
        new BaoQuApi().reqUploadPlayTime(gameId, seconds,new OkHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if(okHttpCallback!=null){
                    okHttpCallback.onSuccess(result);
                }
            }
            @Override
            public void onFailure(String code, String message) {
                if(okHttpCallback!=null){
                    okHttpCallback.onFailure(code,  message);
                }
            }
        });
    }

    //开启红包
    private int isClickAd;
    /**
     * Posts an open request carrying isClickAd. All UI on success is shown over
     * FeedPigApp.currentActivity, and the try/catch keeps any failure inside the reply from
     * propagating.
     */
    private void openRedbag(final String gameId){
        new BaoQuApi().reqOpenRedBag(gameId, isClickAd,new OkHttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Once the countdown has run out, a fresh value is fetched so the next round
                    // starts from the server's number.
                    if(leftTime <= 0){
                        reqLeftTime(gameId);
                    }
                    Log.i("json","result xxxx"+result);
                    // The code is read before the OK check so the failure branches can switch on
                    // it.
                    String code = JSONUtils.getCode(result);
                    if (JSONUtils.isResponseOK(result)) {
                        try {
                            // The sound player is released on completion, and its own try/catch
                            // keeps a playback error from blocking the success dialog.
                            MediaPlayer mp = MediaPlayer.create(FeedPigApp.currentActivity, R.raw.sound);
                            // 开始播放
                            mp.start();
                            mp.setOnCompletionListener(MediaPlayer::release);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        JSONObject jsonObject = JSONUtils.formatJSONObjectWithData(result);
                        String award = jsonObject.optString("award");
                        //成功
                        BaoQuRedSuccessDialog successDialog = new BaoQuRedSuccessDialog(FeedPigApp.currentActivity);
                        successDialog.setMoney(award);
                        DialogSafeUtils.showDialogSafely(FeedPigApp.currentActivity,successDialog);
                    } else {
                        // Code "5" shows the fail dialog; codes "4", "6" and "1" show the wait
                        // dialog; any other code toasts the server message.
                        if ("5".equals(code)) {
                            BaoQuRedFailDialog baoQuRedFailDialog = new BaoQuRedFailDialog(FeedPigApp.currentActivity);
                            DialogSafeUtils.showDialogSafely(FeedPigApp.currentActivity,baoQuRedFailDialog);
                        } else if ("4".equals(code) || "6".equals(code) || "1".equals(code)) {
                            //暂未达到开启红包时间
                            baoQuTimeDialog = new BaoQuTimeDialog(FeedPigApp.currentActivity);
                            // Dismissing the wait dialog sets isClickLittleGame, so ticks resume
                            // counting down.
                            baoQuTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isClickLittleGame = true;
                                }
                            });
                            DialogSafeUtils.showDialogSafely(FeedPigApp.currentActivity,baoQuTimeDialog);
                            // Must follow show(): the dialog finds its text view in onCreate, and
                            // before that setTimeText has no effect. Negative counts are shown as
                            // 0.
                            baoQuTimeDialog.setTimeText(leftTime >= 0 ? leftTime : 0);
                            // Pauses the countdown while the wait dialog is up.
                            isClickLittleGame = false;
                        } else {
                            ToastUtils.showShort(JSONUtils.getMessage(result));
                        }
                    }
                    // After any successful reply the glow is stopped and hidden.
                    releaseAnimator(animation);
                    lightIv.clearAnimation();
                    lightIv.invalidate();
                    lightIv.setVisibility(View.INVISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String code, String message) {
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * SDK hook for the end of play: it stops the timer, and a directly launched game also closes
     * this activity.
     */
    @Override
    public void gamePlayTimeCallback(String gameId, int playTimeInSeconds) {
        Log.d("cmgamesdk_Main2Activity", "play game ：" + gameId + "playTimeInSeconds : " + playTimeInSeconds);
        if (timeCountHelper!=null){
            timeCountHelper.shutdown();
        }
        isLookAd = false;
        //直接打开游戏进入的页面，游戏结束后关闭当前页
        if (!TextUtils.isEmpty(mGameId)) {
            finish();
        }
    }

    /**
     * Records the game id and sets isClickAd to 1 when adAction is 2; nothing here resets it. Any
     * ad action sets isLookAd, which suppresses the idle toast until the next touch.
     */
    @Override
    public void onGameAdAction(String gameId, int adType, int adAction, String errorMsg) {
        currentGameId = gameId;
        Log.d("cmgamesdk_Main2Activity", "onGameAdAction gameId: " + gameId + " adType: " + adType + " adAction: " + adAction);
        if(adAction == 2){
            isClickAd = 1;//是否点击了广告 0未点击 1点击
        }
        isLookAd = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears every SDK callback and the floating view, so the SDK keeps no reference to this
     * activity, and stops the timer and the idle message.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // timeCountHelper is created in initView, so it is non-null here.
        timeCountHelper.shutdown();
        handler.removeCallbacksAndMessages(null);
        CmGameSdk.removeGameClickCallback();
        CmGameSdk.setMoveView(null);
        CmGameSdk.removeGamePlayTimeCallback();
        CmGameSdk.removeGameAdCallback();
    }

    private void initMoveViewSwitch() {
        initMoveView();
    }

    /**
     * Message 1 is the idle timeout posted by screen touches: it pauses the countdown and, unless
     * an ad was seen, shows a toast while time remains. Returning false passes the message on to
     * the Handler's own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                isClickLittleGame = false;
                if (!isLookAd) {
                    if (leftTime > 0) {
                        ToastUtils.showShort("请继续试玩小游戏");
                    }
                }
            }
            return false;
        }
    });

    /**
     * Inflates the floating widget, caches its views, wires its tap and touch handlers, pins it
     * bottom-right 10dp and 150dp from the edges, and hands it to the SDK.
     */
    private void initMoveView() {
        View view = LayoutInflater.from(this).inflate(R.layout.baoqu_move_layout, null);
        CmGameTopView cmGameTopView = new CmGameTopView(view, new CmGameTopView.CmViewClickCallback() {
            @Override
            public void onClick(View v) {
                //开启红包
                openRedbag(currentGameId);
                // The open request is sent on every tap; this toast is only a hint when the user
                // is idle and time remains.
                if (!isClickLittleGame) {
                    if (leftTime>0){
                        ToastUtils.showShort("请开始试玩小游戏");
                    }
                }
            }
        });
        progressBar= view.findViewById(R.id.progressBar);
        leftTimeTv = view.findViewById(R.id.left_time);
        lightIv = view.findViewById(R.id.light_iv);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        lp.rightMargin = DensityUtil.dip2px(10f);
        lp.bottomMargin = DensityUtil.dip2px(150f);
        cmGameTopView.setLayoutParams(lp);
        cmGameTopView.setMoveEnable(true);
        cmGameTopView.setNeedShowAfterGameShow(true);

        cmGameTopView.setScreenCallback(new CmGameTopView.ScreenEventCallback() {
            @Override
            public void onViewVisible() {

            }
            @Override
            public void onScreenTouch(MotionEvent ev) {
                Log.d("cmgamesdk_Main2Activity", "屏幕点击：" + ev.getAction() + ":" + ev.getX() + "," + ev.getY());
                // Each touch marks the user as active and re-arms the idle timeout.
                isClickLittleGame = true;
                isLookAd = false;
                // Removing the pending message keeps at most one timeout queued.
                handler.removeMessages(1);
                // nextInt(5) yields 0 to 4, so the delay is 3 to 7 seconds; for example, 0 gives
                // 3000 ms and 4 gives 7000 ms.
                int delay = new Random().nextInt(5) + 3;
                handler.sendEmptyMessageDelayed(1, delay * 1000);
            }

            @Override
            public void onDrag(MotionEvent ev) {
                Log.d("cmgamesdk_Main2Activity", "控件拖拽：" + ev.getAction() + ":" + ev.getX() + "," + ev.getY());
            }
        });
        CmGameSdk.setMoveView(cmGameTopView);
    }

    /**
     * 设置旋转动画（无限循环）
     */
    public ObjectAnimator getRotateAnimator(ImageView view) {
        // Spins from 0 to 359 degrees linearly every 2000 ms; a repeat count of -1 is
        // ObjectAnimator.INFINITE, so it runs until cancelled.
        ObjectAnimator    animator = ObjectAnimator.ofFloat(view,"rotation", 0f, 359f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2 * 1000);
        animator.setRepeatCount(-1);
        return animator;
    }

    /**
     * Accepts null and cancels only a running animator; the object is kept so it can be started
     * again.
     */
    public void releaseAnimator(ObjectAnimator animator){
        try{
            if(animator!=null&&animator.isRunning()){
                animator.cancel();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-activity context, such as
     * the Application.
     */
    public static void launch(Context context,String gameId){
        Intent intent = new Intent(context, BaoQuListActivity.class);
        intent.putExtra("gameId",gameId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
