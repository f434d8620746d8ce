/*
 * Shows the version name and HTML release notes of an available update. Its one action button
 * installs the APK if a verified copy is already on disk, and otherwise swaps this dialog for an
 * UpdateDownloadDialog. When that download finishes, UpdateDownloadDialog opens a fresh
 * UpdateCheckDialog, so the user comes back here to install. Both classes resolve the file through
 * UpdateHelper.getUpdatePath with the same version name.
 */
package com.jallevel.melvilia.update;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevel.melvilia.R;
import com.jallevel.melvilia.utils.CommonUtils;
import com.jallevel.melvilia.utils.DialogSafeUtils;
import com.jallevel.melvilia.view.dialog.BaseDialog;

import org.cocos2dx.javascript.AndroidHelper;

public class UpdateCheckDialog extends BaseDialog {
    private UpdateInfo updateInfo;
    private TextView versionNameTv;
    private TextView contentTv;
    private TextView commitTv;
    private ImageView cancelIv;

    public UpdateCheckDialog(Context context, UpdateInfo updateInfo) {
        super(context);
        this.updateInfo = updateInfo;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.dialog_update_check_layout);
        // Back presses and outside taps are ignored, so the dialog can only be closed through its
        // own views.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.initView();
        this.initData();
    }

    private void initView() {
        versionNameTv = findViewById(R.id.version_name_tv);
        contentTv = findViewById(R.id.content_tv);
        commitTv = findViewById(R.id.commit_tv);
        cancelIv = findViewById(R.id.cancel_iv);
    }

    private void initData() {
        versionNameTv.setText("您有新版本V" + updateInfo.getVername());
        contentTv.setText(Html.fromHtml(updateInfo.getContent()));
        // Only is_update 1 shows the close icon. Any other value, such as 2, hides it, which
        // leaves the commit button as the only way out.
        if (updateInfo.getIs_update() == 1) {
            cancelIv.setVisibility(View.VISIBLE);
        } else {
            cancelIv.setVisibility(View.GONE);
        }

        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidHelper.clearDataFiles();
                String updatePath = UpdateHelper.getInstance().getUpdatePath(updateInfo.getVername());
                // Installs only when the APK passes isApkOk and its MD5 matches the server's
                // filemd5. A partial, stale or corrupt file falls through to a fresh download to
                // the same path.
                if (CommonUtils.isApkOk(getContext(), updatePath)
                        && UpdateHelper.getInstance().isApkExists(getContext(), updateInfo)){
                    CommonUtils.installApk(getContext(), updatePath);
                }else {
                    dismiss();
                    DialogSafeUtils.dismissDialogSafely(UpdateCheckDialog.this);
                    UpdateDownloadDialog updateDownloadDialog = new UpdateDownloadDialog(getContext(), updateInfo);
                    updateDownloadDialog.show();
                }
            }
        });
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
