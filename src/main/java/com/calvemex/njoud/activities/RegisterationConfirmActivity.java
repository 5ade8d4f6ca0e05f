/*
 * Shows a confirmation screen that closes when its parent layout is tapped, using the from_top
 * animation as the exit. The base activity's snackbars are anchored to the register coordinator
 * layout.
 */
package com.calvemex.njoud.activities;

import android.os.Bundle;
import android.view.View;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.base.BaseActivity;

public class RegisterationConfirmActivity extends BaseActivity {

    @Override
    protected View getSnackbarAnchorView() {
        return findViewById(R.id.register_coordinator_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration_confirm);
findViewById(R.id.registeration_confirm_parent).setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.from_top);
    }
});
    }

}
