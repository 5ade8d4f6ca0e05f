package com.calvemex.njoud.CCAvenue.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Small helpers for the payment request: null-safe strings and form parameters.
 */
public class ServiceUtility {

    /** The value as a trimmed string, "" for null. */
    public static String chkNull(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    /** One form parameter "name=value&amp;" with the value URL-encoded; "" when the value is empty. */
    public static String addToPostParams(String paramKey, String paramValue) {
        if (paramValue == null || paramValue.isEmpty()) {
            return "";
        }
        try {
            return paramKey + Constants.PARAMETER_EQUALS + URLEncoder.encode(paramValue, "UTF-8") + Constants.PARAMETER_SEP;
        } catch (UnsupportedEncodingException e) {
            return paramKey + Constants.PARAMETER_EQUALS + paramValue + Constants.PARAMETER_SEP;
        }
    }
}
