// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core.request;

import java.io.Serializable;

/**
 * One raw query parameter, e.g. ("filter[]", "string login eq bob") or ("order", "asc string login").
 * The in-memory users service understands "filter[]" with the operators eq, ne, gt, lt, ge, le,
 * in and br, and "order".
 */
public class GenericQueryRule implements Serializable {

    private final String paramName;
    private final Object paramValue;

    public GenericQueryRule(String paramName, Object paramValue) {
        this.paramName = paramName;
        this.paramValue = paramValue;
    }

    public String getParamName() {
        return paramName;
    }

    public Object getParamValue() {
        return paramValue;
    }

    public String getRulevalue() {
        return paramValue == null ? null : String.valueOf(paramValue);
    }

    public String getRuleAsRequestParam() {
        return paramName;
    }

    @Override
    public String toString() {
        return paramName + "=" + paramValue;
    }
}
