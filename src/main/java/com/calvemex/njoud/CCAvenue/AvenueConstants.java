/*
 * Fixed settings for a payment gateway: the endpoint that starts a transaction, the endpoint that
 * supplies an RSA key, the merchant credentials, the return URLs and the language codes.
 */
package com.calvemex.njoud.CCAvenue;

public class AvenueConstants {

    public static final String TRANS_URL = "https://secure.ccavenue.ae/transaction/initTrans";

    public static final String RSA_URL = "https://www.merchant.example/testcc/GetRSA.php";

    public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    public static final String ACCESS_CODE = "YOUR_ACCESS_CODE";

    public static final String REDIRECT_URL = "https://www.merchant.example/testcc/ccavResponseHandlerJson.php";
    /**
     * The cancel URL is the same as the redirect URL, so both a cancel and a completed payment
     * return to one response handler.
     */
    public static final String CANCEL_URL = "https://www.merchant.example/testcc/ccavResponseHandlerJson.php";



    public static final String ENGLISH_LANG = "EN";
    public static final String ARABIC_LANG = "AR";

}
