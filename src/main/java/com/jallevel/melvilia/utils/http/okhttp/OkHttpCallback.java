package com.jallevel.melvilia.utils.http.okhttp;

/**
 * CallbackImpl calls both methods on the main thread. The code is either an HTTP status or a
 * 7xx/8xx string.
 */
public interface OkHttpCallback {

	/**
	 * 请求成功
	 * @param result
	 */
	void onSuccess(String result);

	/**
	 * 请求失败
	 * @param code 错误码
	 * @param message 错误消息
	 */
	void onFailure(String code,String message);
}
