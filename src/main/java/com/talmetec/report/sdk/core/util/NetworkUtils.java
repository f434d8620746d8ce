package com.talmetec.report.sdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as no network.
        NetworkInfo info = context == null ? null : manager(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Batches, the bulk of the reports, go only over a network that isn't metered (Wi-Fi, not mobile data). */
    public static boolean canUploadBatch(Context context) {
        // isNetworkAvailable comes first, so manager() is never reached with a null context.
        return isNetworkAvailable(context) && !manager(context).isActiveNetworkMetered();
    }

    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
