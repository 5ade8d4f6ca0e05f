package com.calvemex.njoud.widgets;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A TextWatcher that knows the EditText it watches, for screens that add many fields in code.
 */
public abstract class CustomTextWatcher implements TextWatcher {

    protected final EditText editText;

    public CustomTextWatcher(EditText editText) {
        this.editText = editText;
    }
}
