/*
 * Hands a ThirdCertificateInfo back to the caller of getVerifyInfo.
 */
package com.melvilia.paybase;

import com.melvilia.paybase.entity.ThirdCertificateInfo;

/**
 * 描述： 防沉迷发送给服务器验证的信息
 */
public interface OnCertificateCallback {
    void onCertificateCallback(ThirdCertificateInfo thirdCertificateInfo);
}
