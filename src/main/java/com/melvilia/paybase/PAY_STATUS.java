/*
 * String pay result codes: success is "0", failure and error are negative.
 */
package com.melvilia.paybase;

public class PAY_STATUS {

    public static final String PAY_SUCCESS = "0";
    public static final String PAY_FAIL = "-1";
    public static final String PAY_ERROR = "-2";
}
