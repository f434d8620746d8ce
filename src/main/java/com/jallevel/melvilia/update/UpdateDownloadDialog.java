/*
 * Downloads the update APK to UpdateHelper's path as soon as the dialog is created and shows the
 * progress as a percentage. Each DownloadManager callback sets updateStatus and rewrites the
 * labels. A tap on the progress text restarts the download after an error or a cancel. On success
 * the file is checked by size and MD5: a good file is handed to the installer, a bad one is
 * deleted. Either way this dialog is replaced by a new UpdateCheckDialog.
 */
package com.jallevel.melvilia.update;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallevel.melvilia.R;
import com.jallevel.melvilia.utils.CommonUtils;
import com.jallevel.melvilia.utils.download.DownloadManager;
import com.jallevel.melvilia.view.dialog.BaseDialog;

import java.io.File;

import org.xutils.common.Callback;

public class UpdateDownloadDialog extends BaseDialog {
    private UpdateInfo updateInfo;
    /**
     * -1 means no callback has arrived yet; it matches none of the DownloadStatus codes.
     */
    private int updateStatus = -1;
    private ProgressBar progressBar;
    private TextView progressTv;
    private TextView tipsTv;
    private TextView statusTv;

    public UpdateDownloadDialog(Context context, UpdateInfo updateInfo) {
        super(context);
        this.updateInfo = updateInfo;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_update_download_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.initView();
        this.startDownload();
    }

    private void initView() {
        progressBar = findViewById(R.id.progress_bar);
        progressTv = findViewById(R.id.progress_tv);
        statusTv = findViewById(R.id.status_tv);
        tipsTv = findViewById(R.id.tips_tv);
        progressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry is limited to these two states, so taps while waiting or loading don't
                // start a second download to the same file.
                if (updateStatus == DownloadStatus.ON_ERROR || updateStatus == DownloadStatus.ON_CANCELLED) {
                    startDownload();
                }
            }
        });
    }

    private void startDownload() {
        String updateUrl = updateInfo.getUpdate_url();
        // Same path that UpdateCheckDialog checks before installing, so a finished download is
        // found there later.
        String saveFile = UpdateHelper.getInstance().getUpdatePath(updateInfo.getVername());
        DownloadManager.getInstance().download(updateUrl, saveFile, new DownloadCallbackImpl());
    }

    class DownloadCallbackImpl implements Callback.CommonCallback<File>, Callback.ProgressCallback<File> {
        @Override
        public void onSuccess(File file) {
            updateStatus = DownloadStatus.ON_SUCCESS;
            try {
                if (CommonUtils.isApkOk(getContext(), file.getAbsolutePath())
                        && UpdateHelper.getInstance().isApkExists(getContext(), updateInfo)){
                    CommonUtils.installApk(getContext(), file.getAbsolutePath());
                }else {
                    // A file that fails the checks is removed so the next attempt does not find it
                    // and try to install it.
                    file.delete();
                }
                dismiss();
                UpdateCheckDialog updateCheckDialog = new UpdateCheckDialog(getContext(), updateInfo);
                updateCheckDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                onError(e, false);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            updateStatus = DownloadStatus.ON_ERROR;
            progressTv.setText("下载失败，点我重试");
            statusTv.setText("当前版本下载失败");
            tipsTv.setText("新版本下载失败，请重试");
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            // Only the state changes here; the labels keep their last text, but a tap still
            // restarts the download.
            updateStatus = DownloadStatus.ON_CANCELLED;
        }

        @Override
        public void onWaiting() {
            updateStatus = DownloadStatus.ON_WAITING;
            progressTv.setText("等待中");
        }

        @Override
        public void onStarted() {
            updateStatus = DownloadStatus.ON_STARTED;
            progressTv.setText("开始下载");
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            statusTv.setText("当前版本正在下载");
            tipsTv.setText("新版本正在努力更新中，请稍等");
            updateStatus = DownloadStatus.ON_LOADING;
            // For example, total 2,000,000 and current 500,000 give 500,000*100/2,000,000 = 50,
            // shown as "50%". The product is computed in long before the cast. A total of zero or
            // less, an unknown length, leaves the bar at 0.
            int value = 0;
            if (total > 0) {
                value = (int) (current * 100 / total);
            }
            progressBar.setProgress(value);
            progressTv.setText(value + "%");
        }
    }
}
