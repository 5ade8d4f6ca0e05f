/*
 * Single-callback contract that is invoked to ask for another page of history.
 */
package com.calvemex.njoud.chatUtils;

public interface PaginationHistoryListener {

    void downloadMore();

}
