/*
 * Login outcome listener: success with user info, failure with state and message, or logout.
 */
package com.melvilia.paybase;

import com.melvilia.paybase.entity.ThirdUserInfo;

/**
 * 描述： 游戏登录状态回调函数
 */
public interface OnLoginCallback {

    void onLoginSuccess(ThirdUserInfo userInfo);

    void onLoginFail(String loginState, String msg);

    void onLogout();
}
