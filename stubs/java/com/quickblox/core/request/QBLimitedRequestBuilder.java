// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.core.request;

/** Skip/limit paging. A limit of 0 means the service default. */
public class QBLimitedRequestBuilder extends QBRequestBuilder {

    private int limit;
    private int skip;

    public QBLimitedRequestBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public QBLimitedRequestBuilder setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public QBLimitedRequestBuilder setPagesLimit(int limit) {
        return setLimit(limit);
    }

    public QBLimitedRequestBuilder setPagesSkip(int skip) {
        return setSkip(skip);
    }

    public int getLimit() {
        return limit;
    }

    public int getSkip() {
        return skip;
    }
}
