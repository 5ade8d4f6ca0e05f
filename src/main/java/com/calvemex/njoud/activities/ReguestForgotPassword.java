/*
 * Asks the server to start a password reset from a username or phone plus a day and month of
 * birth. The month and day spinners hold zero-padded strings. The day list is built during setup
 * and rebuilt whenever the month selection changes. Submitting, by button or by the
 * keyboard's Done or Enter, first checks the network and that the input is not blank. Then
 * callResetAPI sends the request with the app version while a progress dialog shows. On success
 * the form is cleared and ResetPassword opens; the have_otp link opens that screen directly.
 */
package com.calvemex.njoud.activities;

import com.calvemex.njoud.core.utilities.Constant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.request.CommonResponses;
import com.calvemex.njoud.models.request.ResetPasswordRequest;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReguestForgotPassword extends BaseActivity implements View.OnClickListener {
    private Spinner spnrDay;
    private Spinner spnrMonth;
    private EditText etMobile;
    /**
     * Backs the month spinner adapter. getDays reads it, so it must be filled before the day list
     * is built, as initSpinnerData does.
     */
    private ArrayList<String> months;
    private ArrayList<String> days;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reguest_password);
        init();
        initSpinnerData();
    }

    @Override
    protected View getSnackbarAnchorView() {
        // Returns no snackbar anchor for this screen.
        return null;
    }

    private void init() {
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.have_otp).setOnClickListener(this);

        spnrDay = (Spinner) findViewById(R.id.spnr_day);
        spnrMonth = (Spinner) findViewById(R.id.spnr_month);
        etMobile = (EditText) findViewById(R.id.et_username);
        etMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions usually come with a null event, hence the null check; either an
                // Enter key event or the Done action submits. Returning false lets the default
                // editor handling run as well.
                if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)){
                    requestPassword();
                }
                return false;
            }
        });
    }

    private void initSpinnerData() {
        months = getMonth();
        ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(getContext(), R.layout.dob_spnr_item, months);
        spnrMonth.setAdapter(adapterMonth);
        // Builds the day list now and rebuilds it whenever the month selection changes, keeping
        // the chosen day where the new month allows it.
        setDaysSpinnerData();
        spnrMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int selectedDay = spnrDay.getSelectedItemPosition();
                setDaysSpinnerData();
                spnrDay.setSelection(Math.max(0, Math.min(selectedDay, days.size() - 1)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setDaysSpinnerData() {
        days = getDays();
        ArrayAdapter<String> adapterDay = new ArrayAdapter<String>(getContext(), R.layout.dob_spnr_item, days);
        spnrDay.setAdapter(adapterDay);
    }

    private ArrayList<String> getMonth() {
        ArrayList<String> months = new ArrayList<>();
        // Produces "01" to "12", the first nine padded with a leading zero.
        for (Integer i = 1; i < 13; i++) {
            if (i < 10) {
                months.add("0" + i);
            } else months.add("" + i);
        }
        return months;
    }

    private ArrayList<String> getDays() {
        // Uses a fixed leap year, so February gets 29 days, as no birth year is asked.
        int iYear = 2000;
        int iMonth = 0;
        int iDay = 1;
        try {
            // Converts the selected month string to Calendar's zero-based month, so "02" becomes
            // 1. Any failure, such as no selection, leaves it at 0, which is January with 31 days.
            iMonth = Integer.parseInt(months.get(spnrMonth.getSelectedItemPosition())) - 1;
        }catch (Exception e){}

        Calendar calendar = new GregorianCalendar(iYear, iMonth, iDay);
        int iLastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        ArrayList<String> days = new ArrayList<>();
        for (Integer i = 1; i <= iLastDayOfMonth; i++) {
            if (i < 10) {
                days.add("0" + i);
            } else days.add("" + i);
        }
        return days;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.from_top);
                break;
            case R.id.btn_submit:
                requestPassword();
                break;
            case R.id.have_otp:
                startActivity(new Intent(this, ResetPassword.class));
                overridePendingTransition(R.anim.enter_from_right, R.anim.stay);
                break;
        }
    }

    private void requestPassword(){
        if (!Utils.isNetWorkAvailable(this)) {
            showToast(getString(R.string.no_internet_connection));
        } else {
            if (isUsernameValid()) {
                callResetAPI();
            } else {
                showToast(getString(R.string.invalid_name_phone_email));
            }
        }
    }

    private void callResetAPI() {
        showDialog();

        API service = ApiClient.getClient().create(API.class);
        String day = (String)spnrDay.getSelectedItem();
        String month = (String)spnrMonth.getSelectedItem();
        // Sends the birth date as day-month, so the fifth of November becomes "05-11".
        ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(etMobile.getText().toString(), day+"-"+month);
        Call<CommonResponses> call = service.resetPasswordRequest(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, resetPasswordRequest);
        call.enqueue(new Callback<CommonResponses>() {
            @Override
            public void onResponse(Call<CommonResponses> call, Response<CommonResponses> response) {
                try {
                    if ((response != null)) {
                        dismissDialog();
                        // Checks in this order: 403 ends the session, an apperror in the body goes
                        // to app-version handling, and only then are the status and success flag
                        // checked. Each remaining failure shows the generic API error toast.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else if ((response.body() != null) && (response.body().getApperror() != null)) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        } else {
                            if (response.code() == 200) {
                                if (response.body() == null) {
                                    showToast(getString(R.string.api_error));
                                } else {
                                    CommonResponses commonResponse = response.body();
                                    // A successful reset request resets the form to its first
                                    // entries before opening ResetPassword, so coming back shows
                                    // an empty form.
                                    if (commonResponse.getSuccess()) {
                                        etMobile.setText("");
                                        spnrDay.setSelection(0);
                                        spnrMonth.setSelection(0);
                                        startActivity(new Intent(ReguestForgotPassword.this, ResetPassword.class));
                                        overridePendingTransition(R.anim.enter_from_right, R.anim.stay);
                                    } else {
                                        // A response with success false means the username and
                                        // birth date did not match.
                                        showToast(getString(R.string.user_or_dob_incorrect));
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
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the message with an OK button that opens ResetPassword and finishes this screen, so
     * back does not return here.
     */
    private void showSuccessDialog(String message) {
        try {
            new AlertDialog.Builder(ReguestForgotPassword.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            startActivity(new Intent(ReguestForgotPassword.this, ResetPassword.class));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.stay);
                            finish();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isUsernameValid() {
        String username = etMobile.getText().toString();
        // Only blank or whitespace-only input is rejected; the text is not checked as a phone
        // number or email format.
        return !TextUtils.isEmpty(username.trim());
    }

    @Override
    public Context getContext() {
        return this;
    }
}
