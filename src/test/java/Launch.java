/*
 * Robolectric test that drives the app the way the game's JavaScript would. It starts
 * StandInServer, builds AppActivity through its lifecycle, and then runs each entry of the system
 * property calls. An entry is either a static AndroidHelper method invoked by reflection or a tap
 * on visible text. After each entry the main looper runs and show prints what changed. The server
 * is stopped in finally, even when a call throws.
 */
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: does the host's part and no more. It starts the stand-in server, the app and its launcher
 * as the phone does, then calls AndroidHelper's methods by name as the game's JavaScript would, and prints each
 * JS callback and what the screen shows. tap("text") taps what shows that text, as the player would.
 * Run: mvn -q test -Dtest=Launch -Dcalls='getDeviceInfo;showToast("hi")'
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            RuntimeEnvironment.getApplication();
            // setup() runs create, start and resume, so AppActivity.onCreate and its SDK calls
            // have happened before the first call.
            Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            System.out.println("started: " + activity.getClass().getName());
            String calls = System.getProperty("calls", "");
            // Entries are split on every ';', including one inside quotes, and blank entries are
            // skipped.
            for (String call : calls.split(";")) {
                if (!call.trim().isEmpty()) {
                    Object result = call.trim().startsWith("tap(") ? tap(activity, call.trim()) : call(call.trim());
                    System.out.println("call " + call.trim() + " -> " + result);
                    // Runs the work posted to the main thread before printing, so results a call
                    // posts back appear under that call.
                    ShadowLooper.idleMainLooper();
                    show(activity);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Calls one AndroidHelper method written as name(arg, ...), with string, number and boolean literals. */
    static Object call(String call) throws Exception {
        // Example: showToast("hi") gives the name showToast and one argument "hi" with its quotes,
        // which are stripped below; getDeviceInfo and getDeviceInfo() both give no arguments.
        int open = call.indexOf('(');
        String name = open < 0 ? call : call.substring(0, open);
        List<String> args = new ArrayList<>();
        if (open >= 0) {
            String inner = call.substring(open + 1, call.lastIndexOf(')')).trim();
            StringBuilder cur = new StringBuilder();
            boolean quoted = false;
            for (int i = 0; i < inner.length(); i++) {
                char c = inner.charAt(i);
                // A backslash takes the next character as it is, so an escaped quote doesn't
                // toggle quoting and an escaped comma doesn't split.
                if (c == '\\' && i + 1 < inner.length()) {
                    cur.append(inner.charAt(++i));
                } else if (c == '"') {
                    // Quotes stay in the argument; they mark it as a string and stop commas inside
                    // it from splitting it.
                    quoted = !quoted;
                    cur.append(c);
                } else if (c == ',' && !quoted) {
                    args.add(cur.toString().trim());
                    cur.setLength(0);
                } else {
                    cur.append(c);
                }
            }
            // The last argument has no comma after it, so it is added here.
            if (cur.length() > 0) {
                args.add(cur.toString().trim());
            }
        }
        Class<?> helper = Class.forName("org.cocos2dx.javascript.AndroidHelper");
        for (Method m : helper.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            // Takes the first public method found with this name and argument count; overloads
            // whose first parameter is an Activity are skipped.
            if (!m.getName().equals(name) || types.length != args.size()
                    || (types.length > 0 && types[0] == Activity.class)) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String a = args.get(i);
                // Drops the first and last characters of a quoted argument, then converts it by
                // parameter type: int, long, float or boolean, and otherwise it stays a string.
                if (a.startsWith("\"")) {
                    a = a.substring(1, a.length() - 1);
                }
                values[i] = types[i] == int.class ? Integer.valueOf(a) : types[i] == long.class ? Long.valueOf(a)
                        : types[i] == float.class ? Float.valueOf(a) : types[i] == boolean.class ? Boolean.valueOf(a) : a;
            }
            // Invoked with a null target, so only static methods can be called; the return value
            // is what gets printed.
            return m.invoke(null, values);
        }
        throw new NoSuchMethodException(call);
    }

    /**
     * tap("text") taps what shows this text, in the dialog on top or else on the screen, as the player would, and
     * lets what it starts run for a while.
     */
    static Object tap(Activity activity, String call) throws InterruptedException {
        // The text is whatever lies between the first and the last quote.
        String text = call.substring(call.indexOf('"') + 1, call.lastIndexOf('"'));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find((dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView(), text);
        // Climbs from the matching TextView to the nearest ancestor that has a click listener,
        // such as a clickable row that holds the label.
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // performClick returns false when the view has no listener, so text that nothing handles
        // is reported rather than tapped.
        if (view == null || !view.performClick()) {
            return "nothing to tap shows " + text;
        }
        // Waits about three seconds: 100 rounds of 30 ms of looper time plus 30 ms of real sleep,
        // so work on other threads can finish.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        return "tapped";
    }

    static View find(View view, String text) {
        // Searches depth-first; the first shown TextView whose text equals the given text exactly
        // wins.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Kept across calls so show prints each toast and dialog only once.
     */
    static Object lastToast;
    static Dialog lastDialog;

    /** Prints the JS callbacks so far, a new toast, a new dialog, the screens started and what they show. */
    static void show(Activity activity) throws InterruptedException {
        for (String js : Cocos2dxJavascriptJavaBridge.evaluated) {
            System.out.println("  js: " + js);
        }
        // Cleared after printing so each JS callback appears under one call only.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // Toasts are compared by identity, so a new toast with the same text is still printed.
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        // Drains every activity start since the last call; screens from other packages and
        // implicit intents are only printed.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // An implicit intent has no component, so its action, data and type describe it
            // instead.
            System.out.println("  screen: " + (next.getComponent() != null ? next.getComponent() : next.getAction() + " " + next.getDataString() + " " + next.getType()) + " " + next.getExtras());
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                try {
                    // A screen from this app is built with its intent and run, and its text is
                    // printed; if building it fails, the error is printed, not thrown.
                    Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                    for (int i = 0; i < 100; i++) { // lets the screen load what it asks the server for
                        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
                        Thread.sleep(30);
                    }
                    System.out.println("    it shows: " + texts(screen.getWindow().getDecorView()));
                } catch (Exception e) {
                    System.out.println("    it fails: " + e);
                }
            }
        }
        System.out.println("  shows: " + texts(activity.getWindow().getDecorView()));
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Only visible TextViews with text are printed, each in brackets and in depth-first order;
        // children of a hidden parent are still visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
