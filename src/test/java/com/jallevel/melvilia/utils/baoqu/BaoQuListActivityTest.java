/*
 * Covers the red-bag game page that the JS bridge opens through jumpBaoQuGameList. Each test
 * starts from the same setup: open the page, click one game, check the countdown request for that
 * game and token, and wait for the floating red bag to show 01:00. The tests then check several
 * behaviours: touches keep the countdown running until it ends, a pause when touches stop, award
 * dialogs for the state of the award calls, and pictures loading in the tiles and popup. The very
 * tall screen qualifier lets the whole game list lay out at once.
 */
package com.jallevel.melvilia.utils.baoqu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.cube.CubeCardsTest;
import com.cmcm.cmgame.magicdialog.dialog.MagicDialog;
import com.cmcm.cmgame.utils.AppContextHolder;
import com.cmcm.cmgame.utils.PermissionUtils;
import com.cmcm.cmgame.view.CmGameTopView;
import com.jallevel.melvilia.R;

import org.cocos2dx.javascript.AndroidHelper;
import org.cocos2dx.javascript.BridgeTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The red-bag page from JS jumpBaoQuGameList: a game from its list, the countdown while the player touches, the red bag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h9000dp")
public class BaoQuListActivityTest extends BridgeTest {
    /**
     * A fresh token per test lets the countdown request be matched to this run.
     */
    private final String token = UUID.randomUUID().toString();
    private Activity page;
    private CmGameTopView redBag;

    @Before
    public void openPageAndPlay() throws Exception {
        AndroidHelper.jumpBaoQuGameList(token);
        pump();
        // The bridge call only records the start of the page, so the recorded intent is used to
        // build BaoQuListActivity directly.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(BaoQuListActivity.class, intent).setup().get();
        // Permissions are granted before the game click so that the click can go on to launch the
        // game.
        shadowOf(page.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        CubeCardsTest.forgetLaunches();
        View list = page.findViewById(R.id.gameView);
        CubeCardsTest.await(() -> CubeCardsTest.find(list, "水果忍者") != null);
        CubeCardsTest.click(CubeCardsTest.find(list, "水果忍者"));
        // The click sends a countdown request; it is awaited before its parameters are read.
        CubeCardsTest.await(() -> !server.received("/android_baoqu/countdown").isEmpty());
        StandInServer.Request countdown = server.received("/android_baoqu/countdown").get(0);
        assertEquals("g09", countdown.param("gameid"));
        assertEquals(token, countdown.param("token"));
        // The floating view that holds the left-time text and the click and touch callbacks used
        // by every test.
        redBag = CmGameSdk.getMoveView();
        CubeCardsTest.await(() -> "01:00".contentEquals(leftTime().getText()));
    }

    @Test
    public void playingTheTimeOutOpensTheRedBag() throws Exception {
        // Thirty-one touches, each followed by 2 s of looper time, cover 62 s, which is past the
        // 60 s countdown.
        for (int second = 0; second < 61; second += 2) {
            touch();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        // Two play-time uploads come in while the countdown runs, and the second carries times 30.
        CubeCardsTest.await(() -> server.received("/android_baoqu/videotime").size() == 2);
        assertEquals("30", server.received("/android_baoqu/videotime").get(1).param("times"));
        // Reports an ad action for g09 before the bag is opened; the award request then carries
        // clickad 1.
        AppContextHolder.getGameAdCallback().onGameAdAction("g09", 1, 2, "");
        redBag.getClickCallback().onClick(redBag.getView());
        CubeCardsTest.await(() -> shownDialog() instanceof BaoQuRedSuccessDialog);
        assertTrue(texts(shownDialog()).contains("0.30"));
        assertEquals("1", server.received("/android_baoqu/getaward").get(0).param("clickad"));
    }

    @Test
    public void countdownPausesWhenTouchesStop() throws Exception {
        touch();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // After one touch and 10 s the countdown has stopped, and another 10 s leaves the text
        // unchanged.
        String paused = leftTime().getText().toString();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(paused, leftTime().getText().toString());
        // mm:ss is zero-padded, so string comparison orders the times; the range means 3 to 7
        // seconds ran after the single touch.
        assertTrue(paused.compareTo("00:57") <= 0 && paused.compareTo("00:53") >= 0);
    }

    @Test
    public void awardCodesShowTheirDialogs() throws Exception {
        // A click before the time is up shows BaoQuTimeDialog.
        redBag.getClickCallback().onClick(redBag.getView());
        CubeCardsTest.await(() -> shownDialog() instanceof BaoQuTimeDialog);
        shownDialog().dismiss();
        for (int i = 0; i < 3; i++) {
            // Cleared each round, so the counts of 1 below refer to this round's requests only.
            server.requests.clear();
            new BaoQuApi().reqUploadPlayTime("g01", 60, null);
            CubeCardsTest.await(() -> server.received("/android_baoqu/videotime").size() == 1);
            new BaoQuApi().reqOpenRedBag("g01", 0, null);
            CubeCardsTest.await(() -> server.received("/android_baoqu/getaward").size() == 1);
        }
        // After three rounds of uploads and openings made straight through BaoQuApi, a click on
        // the bag shows BaoQuRedFailDialog instead.
        redBag.getClickCallback().onClick(redBag.getView());
        CubeCardsTest.await(() -> shownDialog() instanceof BaoQuRedFailDialog);
    }

    @Test
    public void gameTilesAndThePopupShowTheirPictures() throws Exception {
        CubeCardsTest.await(() -> shownDialog() instanceof MagicDialog);
        List<ImageView> images = images(page.findViewById(R.id.gameView), new ArrayList<>());
        // Images from the list and from the popup's window go into one list, so a single wait
        // covers both.
        images(shownDialog().getWindow().getDecorView(), images);
        // A picture's load clears its view until the picture comes; a failed load leaves it empty.
        CubeCardsTest.await(() -> images.stream().allMatch(image -> image.getDrawable() != null));
    }

    /**
     * Walks the tree depth-first and keeps only ImageViews for which isShown is true, so a hidden
     * view, or one with a hidden ancestor, is not waited on.
     */
    private static List<ImageView> images(View view, List<ImageView> images) {
        if (view instanceof ImageView && view.isShown()) {
            images.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                images(((ViewGroup) view).getChildAt(i), images);
            }
        }
        return images;
    }

    private TextView leftTime() {
        return redBag.getView().findViewById(R.id.left_time);
    }

    private void touch() {
        // A single ACTION_DOWN at (10, 10) handed straight to the red bag's touch callback,
        // without going through view dispatch.
        redBag.getScreenCallback().onScreenTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }
}
