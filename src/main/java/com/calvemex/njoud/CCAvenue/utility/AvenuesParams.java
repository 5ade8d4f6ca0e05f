/*
 * Defines the string keys for the CCAvenue payment request parameters: access code, merchant and
 * order identifiers, redirect, cancel and RSA-key URLs, currency, amount, encrypted value,
 * language and command.
 */
package com.calvemex.njoud.CCAvenue.utility;

public class AvenuesParams {

    public static final String ACCESS_CODE = "access_code";
    public static final String MERCHANT_ID = "merchant_id";
    public static final String ORDER_ID = "order_id";
    public static final String REDIRECT_URL = "redirect_url";
    public static final String CANCEL_URL = "cancel_url";
    public static final String RSA_KEY_URL = "rsa_key_url";
    public static final String CURRENCY = "currency";
    public static final String AMOUNT = "amount";
    public static final String ENC_VAL = "enc_val";
    public static final String LANGUAGE = "language";
    public static final String COMMAND = "command";

}
