/*
 * Receives the UpdateInfo that UpdateHelper.checkAppUpdate builds, on success or failure.
 */
package com.jallevel.melvilia.update;

public interface UpdateCallback {
    void onUpdateCallback(UpdateInfo updateInfo);
}
