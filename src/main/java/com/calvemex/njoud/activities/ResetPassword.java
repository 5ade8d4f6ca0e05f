/*
 * Lets a user set a new password using a one-time code, validating the two password fields live as
 * they are typed and sending the reset request on submit. Text watchers on the new and confirm
 * fields update two boolean flags and show a green or error icon beside each field. Submit checks
 * the network, then the code field and both flags, and only then calls the reset endpoint through
 * Retrofit. The response goes to session-out (403), version handling (app error in body) or, on
 * success, the login screen; every other outcome shows a toast.
 */
package com.calvemex.njoud.activities;

import com.calvemex.njoud.core.utilities.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.request.CommonResponses;
import com.calvemex.njoud.models.request.ConfirmPasswordRequest;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import retrofit2.Call;
import retrofit2.Response;

public class ResetPassword extends BaseActivity implements View.OnClickListener {

    private EditText etOTP, etNewPassword, etConfirmPassword;
    private ImageView ivNewError, ivConfirmError;
    /**
     * Only the text watchers and isPasswordValid change these flags; isValid and the icon taps
     * read them instead of re-checking the text. Both start false, so submit is refused until both
     * fields have been typed into.
     */
    private boolean isPasswordValid = false, isConfirmValid = false;

    @Override
    protected View getSnackbarAnchorView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // initUI must run first because it assigns the EditText fields that handlePasswordOnChange
        // attaches watchers to.
        initUI();
        handlePasswordOnChange();
    }

    private void initUI() {
        etOTP = findViewById(R.id.et_otp);
        etNewPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        ivNewError = findViewById(R.id.icon_new_error);
        // The status icons are clickable so a tap can explain the password rule while a field is
        // invalid.
        ivNewError.setOnClickListener(this);
        ivConfirmError = findViewById(R.id.icon_confirm_error);
        ivConfirmError.setOnClickListener(this);

        findViewById(R.id.close).setOnClickListener(this);
    }

    private void handlePasswordOnChange() {
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field counts as invalid and keeps a visible error icon rather than
                // hiding it.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (isPasswordValid(s.toString())) {
                        isPasswordValid = true;
                        setValidIcon(ivNewError);
                    } else {
                        isPasswordValid = false;
                        setErrorIcon(ivNewError);
                    }
                } else {
                    isPasswordValid = false;
                    setErrorIcon(ivNewError);
                }
            }
        });

        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (isConfirmPasswordValid(s.toString())) {
                        isConfirmValid = true;
                        setValidIcon(ivConfirmError);
                    } else {
                        isConfirmValid = false;
                        setErrorIcon(ivConfirmError);
                    }
                } else {
                    isConfirmValid = false;
                    setErrorIcon(ivConfirmError);
                }
            }
        });
    }

    /**
     * Valid means at least Constant.PASSWORD_MIN_LIMIT characters and no space. As a side effect
     * it re-checks a non-empty confirm field against this password, so editing the new password
     * after the confirm field updates the confirm flag and icon too. For example, with confirm
     * "abcd1234" and new password "abcd123", the confirm field shows an error; typing a final "4"
     * turns it green. When the new password fails the rule, the confirm flag is left unchanged.
     */
    private boolean isPasswordValid(String password) {
        if (password.length() >= Constant.PASSWORD_MIN_LIMIT && !password.contains(" ")) {

            // An untouched confirm field gets no icon yet.
            if (!TextUtils.isEmpty(etConfirmPassword.getText().toString())) {
                if (!password.equals(etConfirmPassword.getText().toString())) {
                    isConfirmValid = false;
                    setErrorIcon(ivConfirmError);
                } else {
                    isConfirmValid = true;
                    setValidIcon(ivConfirmError);
                }
            }

            return true;
        } else
            return false;
    }

    /**
     * The confirm field passes only if it meets the same length and no-space rule and equals the
     * current new password; an empty new password always fails it.
     */
    private boolean isConfirmPasswordValid(String confirmPassword) {
        return confirmPassword.length() >= Constant.PASSWORD_MIN_LIMIT && !confirmPassword.contains(" ") &&
                !TextUtils.isEmpty(etNewPassword.getText()) &&
                etNewPassword.getText().toString().equals(confirmPassword);
    }

    /**
     * Visibility is set on each call because the icons only appear after the first check.
     */
    private void setValidIcon(ImageView iv) {
        iv.setVisibility(View.VISIBLE);
        iv.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.green_btn));
    }

    private void setErrorIcon(ImageView iv) {
        iv.setVisibility(View.VISIBLE);
        iv.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.error_btn));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The network is checked before local validation, so an offline user sees the
                // connection toast even when the input is invalid.
                if (!Utils.isNetWorkAvailable(this)) {
                    showToast(getString(R.string.no_internet_connection));
                    return;
                }
                if (isValid()) {
                    callChangeAPI();
                }
                break;
            case R.id.icon_new_error:
                // A tap on a green icon does nothing; the rule dialog appears only while the field
                // is invalid.
                if (!isPasswordValid)
                    showMessageDialog(getString(R.string.password_error_registeration), getString(R.string.error));
                break;
            case R.id.icon_confirm_error:
                if (!isConfirmValid)
                    showMessageDialog(getString(R.string.password_error_registeration), getString(R.string.error));
                break;
            case R.id.close:
                finish();
                // Sets the closing animation right after finish.
                overridePendingTransition(R.anim.stay, R.anim.from_top);
                break;
        }
    }

    private void callChangeAPI() {
        // The progress dialog is dismissed in onFailure and in onResponse when the response is
        // non-null.
        showDialog();
        API service = ApiClient.getClient().create(API.class);
        // Only the code and the new password are sent; the confirm field is matched locally and
        // never leaves the device.
        ConfirmPasswordRequest resetPasswordRequest =
                new ConfirmPasswordRequest(etOTP.getText().toString(), etNewPassword.getText().toString());

        Call<CommonResponses> call = service.
                resetPassword(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, resetPasswordRequest);

        call.enqueue(new retrofit2.Callback<CommonResponses>() {

            @Override
            public void onResponse(Call<CommonResponses> call, Response<CommonResponses> response) {
                try {
                    if (response != null) {
                        dismissDialog();
                        // 403 is checked before the body is read and ends the session.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else {
                            // An app error in the body takes priority over any non-403 status
                            // code.
                            if (response.body() != null && response.body().getApperror() != null) {
                                dismissDialog();
                                AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            } else if (response.code() == 200) {
                                if (response.body() == null) {
                                    showToast(getString(R.string.api_error));
                                } else {
                                    CommonResponses commonResponse = response.body();
                                    // A 200 reply whose success flag is false is reported as a
                                    // wrong reset code.
                                    if (commonResponse.getSuccess()) {
                                        showToast(getString(R.string.password_reset_successfully));
                                        Intent intent = new Intent(ResetPassword.this, LoginActivity.class);
                                        // With CLEAR_TOP, an existing LoginActivity in the task is
                                        // brought forward and the activities above it are removed.
                                        // Otherwise a new one starts on top.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.enter_from_right, R.anim.stay);
                                    } else {
                                        showToast(getString(R.string.invalid_reset_code));
                                    }
                                }
                            } else {
                                showToast(getString(R.string.api_error));
                            }
                        }
                    } else {
                        showToast(getString(R.string.api_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<CommonResponses> call, Throwable t) {
                try {
                    dismissDialog();
                    showToast(getString(R.string.api_error));
                    // The failure is logged only in debug configuration.
                    if (ConfigFile.isDebug)
                        Log.e("API ERROR", t.getLocalizedMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks run in order: code, new password, confirm. Only the first failure is reported. The
     * code is checked only for being non-empty.
     */
    private boolean isValid() {
        if(TextUtils.isEmpty(etOTP.getText())){
            showToast(getString(R.string.otp_error));
            return false;
        }
        if (!isPasswordValid) {
            showMessageDialog(getString(R.string.password_error_registeration), getString(R.string.error));
            return false;
        } else if (!isConfirmValid) {
            showMessageDialog(getString(R.string.confirm_password_error), getString(R.string.error));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which the drawable lookups and AppHelper calls use.
        return this;
    }
}
