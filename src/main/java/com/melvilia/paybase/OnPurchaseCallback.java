/*
 * Carries a string result back from getPayCertificate.
 */
package com.melvilia.paybase;

public interface OnPurchaseCallback {

    void onPurchaseCallback(String msg);
}
