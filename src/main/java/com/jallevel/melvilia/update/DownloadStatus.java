/*
 * Integer codes for the stages of a download; UpdateDownloadDialog keeps the current one in its
 * updateStatus field and lets a tap restart the download only after ON_ERROR or ON_CANCELLED.
 */
package com.jallevel.melvilia.update;

import androidx.annotation.Keep;

@Keep
public interface DownloadStatus {
    /**
     * 正常
     */
    int ON_NORMAL = 0;
    /**
     * 开始下载
     **/
    int ON_STARTED = 1;
    /**
     * 等待
     **/
    int ON_WAITING = 2;
    /**
     * 下载完成
     **/
    int ON_FINISHED = 3;
    /**
     * 下载中
     */
    int ON_LOADING = 4;

    /**
     * 下载失败
     */
    int ON_ERROR = 5;
    /**
     * 下载取消
     **/
    int ON_CANCELLED = 6;

    /**
     * 下载成功
     **/
    int ON_SUCCESS = 7;

    /**
     * 启动
     */
    int LAUNCH = 8;
    /**
     * 删除
     */
    int DELETE = 9;
}
