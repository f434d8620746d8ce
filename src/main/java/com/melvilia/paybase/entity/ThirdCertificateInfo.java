package com.melvilia.paybase.entity;

/**
 * 描述：防沉迷实名信息（由渠道SDK填写后交给服务器验证）
 */
public class ThirdCertificateInfo {
}
