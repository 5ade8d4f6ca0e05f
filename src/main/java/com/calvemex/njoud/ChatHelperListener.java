/*
 * Callback contract to show or dismiss a dialog and to report success or failure.
 */
package com.calvemex.njoud;

public interface ChatHelperListener {
    void ishowDialog();
    void idismissDialog();
    void success();
    void failed();
}
