package com.melvilia.paybase;

/**
* 描述： 支付回调
*/
public abstract class OnPayCallback {


    /**
     * 支付成功
     */
    public abstract void onPaySuccess(String msg);

    /**
     * 支付失败
     */
    public abstract void onPayFailure(String payState, String msg);

}
