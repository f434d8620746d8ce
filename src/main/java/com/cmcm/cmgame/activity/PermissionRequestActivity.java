/*
 * Requests the games' permissions through a transparent screen. startRequest keeps the caller's
 * callback in a static field and starts the screen; onCreate asks for PermissionUtils.PERMISSIONS
 * using the request type as the request code, or 1 if none was given. Only one request can wait at
 * a time, so a second startRequest before the result replaces the first callback.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.cmgame.utils.PermissionUtils;

/** A see-through screen that asks for the games' permissions and tells the caller once they are granted. */
public class PermissionRequestActivity extends Activity {
    private static PermissionCallback pendingCallback;

    public interface PermissionCallback {
        void onPermissionGranted();
    }

    public static void startRequest(Context context, PermissionCallback callback, int requestType) {
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra("request_type", requestType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(PermissionUtils.PERMISSIONS, getIntent().getIntExtra("request_type", 1));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback is taken and cleared before it is called, so it runs at most once. If a
        // permission is still missing, it is dropped without being called.
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        finish();
        if (callback != null && PermissionUtils.hasAllPermissions()) {
            callback.onPermissionGranted();
        }
    }
}
