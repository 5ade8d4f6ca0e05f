package com.calvemex.njoud.CCAvenue.utility;

/**
 * Small helpers for the payment request: null-safe strings and form parameters.
 */
public class ServiceUtility {

    /** The value as a trimmed string, "" for null. */
    public static String chkNull(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    /**
     * One form parameter "name=value&amp;" with the value as given (callers encode what needs it,
     * as the payment page does for enc_val); "" when the value is empty.
     */
    public static String addToPostParams(String paramKey, String paramValue) {
        if (paramValue == null || paramValue.isEmpty()) {
            return "";
        }
        return paramKey + Constants.PARAMETER_EQUALS + paramValue + Constants.PARAMETER_SEP;
    }
}
