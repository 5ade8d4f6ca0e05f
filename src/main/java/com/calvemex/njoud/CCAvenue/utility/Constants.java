/*
 * Holds the separator and equals sign for joining key=value parameters into a query-style string.
 */
package com.calvemex.njoud.CCAvenue.utility;

public class Constants {
    public static final String PARAMETER_SEP = "&";
    public static final String PARAMETER_EQUALS = "=";
}
