// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core.exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A failed request: the HTTP-like status code and the error texts the service returned. */
public class QBResponseException extends Exception {

    private final int httpStatusCode;
    private final List<String> errors;

    public QBResponseException(String error) {
        this(0, Collections.singletonList(error));
    }

    public QBResponseException(List<String> errors) {
        this(0, errors);
    }

    public QBResponseException(int httpStatusCode, List<String> errors) {
        super(join(errors));
        this.httpStatusCode = httpStatusCode;
        this.errors = new ArrayList<>(errors == null ? Collections.<String>emptyList() : errors);
    }

    public QBResponseException(int httpStatusCode, String error) {
        this(httpStatusCode, Collections.singletonList(error));
    }

    private static String join(List<String> errors) {
        if (errors == null || errors.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String e : errors) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(e);
        }
        return sb.toString();
    }

    /** The error texts (a copy). */
    public List<String> getErrors() {
        return new ArrayList<>(errors);
    }

    /** 0 when the failure did not come from the (simulated) HTTP layer. */
    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
