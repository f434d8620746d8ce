/*
 * Builds a share action for the chosen platform and reports results through the listener. It can
 * share a local image file, or a web link card whose thumbnail is the image URL. When no link is
 * set, it shares a network image with text instead.
 */
package com.jallevel.melvilia.utils.umeng;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 友盟分享
 */
public class ShareHelper {

    /**
     * 分享本地图片（shareImgUrl 为本机文件路径）
     */
    public static void shareLocalImage(Activity activity, SHARE_MEDIA media, ShareInfo info, UMShareListener listener) {
        // Here shareImgUrl is read as a local file path, unlike in shareImageWithText.
        new ShareAction(activity).setPlatform(media)
                .withMedia(new UMImage(activity, new File(info.getShareImgUrl())))
                .setCallback(listener)
                .share();
    }

    /**
     * 图文分享：有网页链接时分享链接（标题、内容、缩略图），否则分享网络图片和文字
     */
    public static void shareImageWithText(Activity activity, SHARE_MEDIA media, ShareInfo info, UMShareListener listener) {
        // The image is built for both branches, used as the thumbnail or as the shared media.
        UMImage image = new UMImage(activity, info.getShareImgUrl());
        ShareAction action = new ShareAction(activity).setPlatform(media).setCallback(listener);
        // An empty or null web URL chooses the image-and-text branch.
        if (!TextUtils.isEmpty(info.getShareWebUrl())) {
            UMWeb web = new UMWeb(info.getShareWebUrl());
            web.setTitle(info.getTitle());
            web.setDescription(info.getContent());
            web.setThumb(image);
            action.withMedia(web);
        } else {
            action.withText(info.getContent()).withMedia(image);
        }
        action.share();
    }
}
