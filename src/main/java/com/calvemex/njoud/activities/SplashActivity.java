/*
 * Routes the app at launch from stored login state, launch data and the network. onCreate caches
 * the saved token and auto-login flag and may write default settings. It then takes one of three
 * paths. A data URI goes to new-number or OTP verification. Launch extras from a user with a token
 * and auto login go straight to MainActivity. Otherwise handleInitialAPICall either waits the
 * splash timeout for screenLogic, or fetches fixed icons and then all icons into Realm. Every
 * route ends in startLoginActivity or startHomeActivity, which finish the splash, unless a 403 or
 * app-error response hands control to AppHelper first.
 */
package com.calvemex.njoud.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.FixedIcon;
import com.calvemex.njoud.models.request.OtpVerifyRequest;
import com.calvemex.njoud.models.request.VerifyNewNumberRequest;
import com.calvemex.njoud.models.response.CommonResponse;
import com.calvemex.njoud.models.response.FixedIconResponse;
import com.calvemex.njoud.models.response.icons.Icons;
import com.calvemex.njoud.models.response.icons.IconsResponse;
import com.calvemex.njoud.models.response.register.OtpVerifyResponse;
import com.calvemex.njoud.realmHelper.RealmController;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen class.
 */
public class SplashActivity extends BaseActivity {
    /**
     * The Progress bar.
     */
    private ProgressBar progressBar;
    /**
     * The Iv logo.
     */
    private ImageView ivLogo;
    /**
     * Tells whether the activity should finish itself when it is stopped.
     */

    private boolean mShouldFinish = false;
    /**
     * Access token string.
     */
    private String accessToken = "";
    /**
     * Is auto login boolean.
     */
    private Boolean isAutoLogin = false;
    /**
     * Get icons action string.
     */
    public static final String GET_ICONS_ACTION = "get icons action";

    @Override
    protected View getSnackbarAnchorView() {
        // Hands the base class the coordinator layout from activity_splash_activitty as its
        // snackbar anchor.
        return findViewById(R.id.coordinator_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_activitty);

        ivLogo = findViewById(R.id.logo);
        progressBar = findViewById(R.id.progress_bar);
        // The token and auto-login values are cached in fields here, and onCreate and
        // handleInitialAPICall decide from them. screenLogic and the getAllIcons callback re-read
        // the preferences instead.
        accessToken = SharedPreferenceHandler.getInstance(this).getString("token");
        isAutoLogin = SharedPreferenceHandler.getInstance(this).getBoolean("auto_login");

        // Both update flags are reset on every launch. A flag is true afterwards only if its fetch
        // in this session got a 200 with a body.
        SharedPreferenceHandler.getInstance(this).saveBoolean("fixed icon db updated", false);
        SharedPreferenceHandler.getInstance(this).saveBoolean("icon db updated", false);


        // While fresh_install reads false, auto login is switched on and language and currency are
        // set to ARABIC and SAR, overwriting earlier choices. isAutoLogin was read before this
        // write. So with a token saved and auto_login false, handleInitialAPICall takes the delay
        // path, yet screenLogic then reads the new true value and opens home.
        if (!SharedPreferenceHandler.getInstance(this).getBoolean("fresh_install")) {
            SharedPreferenceHandler.getInstance(this).saveBoolean("auto_login", true);
            SharedPreferenceHandler.getInstance(this).saveString("com.calvemex.njoud.language", "ARABIC");
            SharedPreferenceHandler.getInstance(this).saveString("currency", "SAR");
            SharedPreferenceHandler.getInstance(this).saveString("currency symbol", "SAR");
        }


        // A data URI takes priority over extras. Extras are only used when the intent carries no
        // URI.
        if (getIntent().getData() != null) {
            isOtpVerification();
        } else if (getIntent().getExtras() != null) {
            String type = getIntent().getExtras().getString("type");
            String id = getIntent().getExtras().getString("type_id");
            String discount = getIntent().getExtras().getString("discount");

            // Without a token, or with auto login off, the extras are dropped and the normal
            // start-up path runs.
            if (TextUtils.isEmpty(accessToken)) {
                handleInitialAPICall();
            } else if (!isAutoLogin) {
                handleInitialAPICall();
            } else {
                // A user with a token and auto login skips both icon fetches. Type, type_id and
                // discount are forwarded here for any type, unlike startHomeActivity, which
                // forwards only birthday extras.
                Intent targetIntent = new Intent(SplashActivity.this, MainActivity.class);

                targetIntent.putExtra("type", type);
                targetIntent.putExtra("type_id", id);
                targetIntent.putExtra("discount", discount);

                targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(targetIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.stay);
                finish();
            }
        } else {
            handleInitialAPICall();
        }
    }

    /**
     * Always returns true. Only a user with a token, auto login on and a network connection gets
     * the icon fetch. Every other case waits ConfigFile.SPLASH_TIME_OUT and lets screenLogic pick
     * the screen.
     */
    private boolean handleInitialAPICall() {
        if (TextUtils.isEmpty(accessToken) || !isAutoLogin) {
            delayNextScreen();
        } else if (Utils.isNetWorkAvailable(this)) {
            // The dialog stays up through both icon calls. A callback's dismissDialog or
            // startHomeActivity closes it.
            showDialog();
            getFixedIcons();
        } else {
            delayNextScreen();
        }
        return true;
    }

    /**
     * Gets fixed icons.
     */
    private void getFixedIcons() {
        API mApiService = ApiClient.getClient().create(API.class);
        String lang = SharedPreferenceHandler.getInstance(this).getString("com.calvemex.njoud.language");
        // Any language other than exactly ENGLISH sends "ar". ARABIC is compared ignoring case but
        // ENGLISH is not, so a stored "english" also sends "ar".
        String langHeader = "ar";
        if ("ARABIC".equalsIgnoreCase(lang)) {
            langHeader = "ar";
        } else if ("ENGLISH".equals(lang)) {
            langHeader = "en-gr";
        }

        // The request carries the app version, the OS version constant, the cached token and the
        // language header.
        Call<FixedIconResponse> call = mApiService.getFixedIcons(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, langHeader);
        call.enqueue(new Callback<FixedIconResponse>() {
            @Override
            public void onResponse(Call<FixedIconResponse> call, Response<FixedIconResponse> response) {
                // Branch order matters. A 403 ends the session, and an app error in the body goes
                // to version handling; both return without calling getAllIcons. Only a 200 stores
                // icons. Any other status, a missing body or a caught exception still falls
                // through to getAllIcons.
                if (response != null) {
                    try {
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                            return;
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        } else if (response.code() == 200) {
                            if (response.body() != null) {

                                // The flag is set before getSucess is checked, so a 200 whose body
                                // reports failure still counts as updated.
                                SharedPreferenceHandler.getInstance(SplashActivity.this).saveBoolean("fixed icon db updated", true);


                                FixedIconResponse iconsResponse = response.body();
                                if (iconsResponse.getSucess()) {
                                    // Stored fixed icons are cleared before the new list is
                                    // written. A successful response with an empty or null list
                                    // therefore leaves the table empty.
                                    RealmController.with(SplashActivity.this).clearFixedIcons();
                                    final List<FixedIcon> icons = iconsResponse.getIcons();
                                    if (icons != null && icons.size() > 0) {
                                        for (FixedIcon icon : icons) {
                                            // The server's name is copied into the field for the
                                            // current language only; the other language field
                                            // keeps whatever the response held.
                                            if ("ARABIC".equalsIgnoreCase(lang)) {
                                                icon.setArabicName(icon.getName());
                                            } else if ("ENGLISH".equals(lang)) {
                                                icon.setEnglishName(icon.getName());
                                            }
                                        }
                                        RealmController.with(SplashActivity.this).getRealm().executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                RealmController.with(SplashActivity.this).getRealm().insertOrUpdate(icons);
                                            }
                                        });
                                    }

                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Chains into the full icon fetch with the same token, so getAllIcons always runs
                // after this one when neither return was taken.
                getAllIcons(accessToken);
            }

            @Override
            public void onFailure(Call<FixedIconResponse> call, Throwable t) {
                try {
                    // A network failure sends the user to login even though a token is stored, and
                    // the full icon fetch is skipped.
                    dismissDialog();
                    startLoginActivity();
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
     * The return value is not used by onCreate. Without a network it shows a toast and falls back
     * to the delayed screenLogic. The new-phone marker is tested before the OTP marker, so a URI
     * containing both is treated as a new-number link.
     */
    private boolean isOtpVerification() {
        Uri data = getIntent().getData();
        if (data != null) {
            String dataString = data.toString();
            if (!Utils.isNetWorkAvailable(this)) {
                showToast(getString(R.string.no_internet_connection));
                delayNextScreen();
                return true;
            } else if (dataString.contains(Constant.NEW_PHONE_VERIFY)) {
                // The code is everything after the last "=". For example, a link ending in
                // ?code=4821 yields "4821". With no "=", lastIndexOf gives -1 and the whole URI
                // string is sent.
                String otpString = dataString.substring(dataString.lastIndexOf("=") + 1);
                callNewNumberVerification(otpString);
                return true;

            } else if (dataString.contains(Constant.OTP_VERIFY)) {
                String otpString = dataString.substring(dataString.lastIndexOf("=") + 1);
                callOtpVerification(otpString);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the code with no access token. The result is shown only as a toast, and the flow then
     * goes to login, except on a 403 or an app error.
     */
    private void callNewNumberVerification(String otpString) {
        showDialog();
        API mApiService = ApiClient.getClient().create(API.class);
        VerifyNewNumberRequest verifyNewNumberRequest = new VerifyNewNumberRequest();
        verifyNewNumberRequest.setNew_number_otp(otpString);
        Call<CommonResponse> call = mApiService.verifyNewPhoneNumber(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, verifyNewNumberRequest);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response != null) {
                    try {

                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                            return;
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        } else {
                            CommonResponse otpVerifyResponse = response.body();
                            // A null body or getSucess false both count as an invalid code.
                            if (otpVerifyResponse != null && otpVerifyResponse.getSucess()) {
                                showToast(getString(R.string.new_phone_number_verified));
                            } else {
                                showToast(getString(R.string.invalid_otp));
                            }
                            dismissDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Also reached when the response is null or the try block throws, so the user
                // still leaves the splash.
                startLoginActivity();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                try {
                    dismissDialog();
                    startLoginActivity();
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                        // Debug builds also show the error in a dialog, after the login activity
                        // has already been started.
                        showMessageDialog(t.getLocalizedMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This method is to delay the splash screen next deciding screen
     */
    private void delayNextScreen() {
        // If user is not logged in then show the login activity. else show
        // home activity.

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs after ConfigFile.SPLASH_TIME_OUT ms on the looper of the thread that built
                // the Handler, which is the main thread when called from onCreate.
                screenLogic();
            }
        }, ConfigFile.SPLASH_TIME_OUT);
    }

    /**
     * This method checks the splash screen logic and navigates to appropriate
     * activity.
     */

    private void screenLogic() {
        // Reads the preferences again rather than the cached fields, so the defaults written in
        // onCreate apply here.
        if (!TextUtils.isEmpty(SharedPreferenceHandler.getInstance(this).getString("token")) && SharedPreferenceHandler.getInstance(this).getBoolean("auto_login")) {

            startHomeActivity();
        } else {
            startLoginActivity();
        }
    }

    /**
     * Start login activity.
     */

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Pair.create((View) ivLogo, getResources().getString(R.string.logo_transition_name));
        startActivity(intent);

        overridePendingTransition(R.anim.fade_in, R.anim.stay);
        finish();
    }

    /**
     * Start home activity.
     */
    private void startHomeActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        // Only extras whose type is birthday are forwarded. The id is read from the "id" key but
        // sent on as "type_id". A missing type makes equalsIgnoreCase throw; the empty catch
        // swallows it and the intent goes without extras.
        if (getIntent().getExtras() != null) {
            try {
                String type = getIntent().getExtras().getString("type");
                if (type.equalsIgnoreCase("birthday")) {
                    String discount = getIntent().getExtras().getString("discount");
                    String id = getIntent().getExtras().getString("id");
                    intent.putExtra("type", type);
                    intent.putExtra("discount", discount);
                    intent.putExtra("type_id", id);
                }
            } catch (Exception e) {


            }
        }
        // Closes the dialog opened for the icon fetch before leaving; the delayed path reaches
        // here too.
        dismissDialog();
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.stay);
        finish();
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field's value.
     */
    private void getAllIcons(final String accessToken) {

        API mApiService = ApiClient.getClient().create(API.class);
        String lang = SharedPreferenceHandler.getInstance(this).getString("com.calvemex.njoud.language");
        String langHeader = "ar";
        if ("ARABIC".equalsIgnoreCase(lang)) {
            langHeader = "ar";
        } else if ("ENGLISH".equals(lang)) {
            langHeader = "en-gr";
        }

        Call<IconsResponse> call = mApiService.getAllIcons(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, langHeader);
        call.enqueue(new Callback<IconsResponse>() {

            @Override
            public void onResponse(Call<IconsResponse> call, Response<IconsResponse> response) {
                if (response != null) {
                    try {

                        // Unlike the fixed-icon call, a 403 here dismisses the dialog before the
                        // session is ended.
                        if (response.code() == 403) {
                            dismissDialog();
                            AppHelper.sessionOut(getContext());
                            return;
                        } else if (response.body() != null && response.body().getAppError() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getAppError());
                            return;
                        } else if (response.code() == 200) {
                            if (response.body() != null) {

                                // As with fixed icons, the flag is set before getSucess is
                                // checked.
                                SharedPreferenceHandler.getInstance(SplashActivity.this).saveBoolean("icon db updated", true);


                                IconsResponse iconsResponse = response.body();
                                if (iconsResponse.getSucess()) {
                                    final ArrayList<Icons> icons = iconsResponse.getIcons();
                                    // Every returned icon is marked as a main icon and upserted
                                    // without first clearing the table, so stored rows absent from
                                    // the response are not removed here. An empty or null list
                                    // clears all icons.
                                    if (icons != null && icons.size() > 0) {
                                        for (Icons icon : icons) {
                                            icon.setMainIcon(true);
                                        }
                                        RealmController.with(SplashActivity.this).getRealm().executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                RealmController.with(SplashActivity.this).getRealm().insertOrUpdate(icons);
                                            }
                                        });
                                    } else {
                                        RealmController.with(SplashActivity.this).clearIcons();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The final screen depends on the stored auto_login flag alone; the token is not
                // checked again.
                if (SharedPreferenceHandler.getInstance(SplashActivity.this).getBoolean("auto_login")) {
                    startHomeActivity();
                } else {
                    startLoginActivity();
                }
            }

            @Override
            public void onFailure(Call<IconsResponse> call, Throwable t) {
                try {
                    // Login starts before the dialog is dismissed, and the dialog opened for the
                    // fixed-icon call is closed here.
                    startLoginActivity();
                    dismissDialog();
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
     * Finish progress.
     */
    private void finishProgress() {
        // Acts on the progress bar from the layout; the network calls show their own dialog
        // instead.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Show progress.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the code as the mobile OTP with no token, then ends at login except on a 403 or an app
     * error.
     */
    private void callOtpVerification(String otp) {
        showDialog();
        OtpVerifyRequest requestModel = new OtpVerifyRequest();
        requestModel.setMobileOtp(otp);
        API mApiService = ApiClient.getClient().create(API.class);
        Call<OtpVerifyResponse> call = mApiService.otpVerify(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, requestModel);
        call.enqueue(new Callback<OtpVerifyResponse>() {
            @Override
            public void onResponse(Call<OtpVerifyResponse> call, Response<OtpVerifyResponse> response) {
                if (response != null) {
                    try {

                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                            return;
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        } else {
                            OtpVerifyResponse otpVerifyResponse = response.body();
                            // The account counts as activated only when getUserAuthStatus equals
                            // 1; a null body or any other status shows the invalid-OTP toast.
                            if (otpVerifyResponse != null && otpVerifyResponse.getUserAuthStatus() == 1) {
                                showToast(getString(R.string.account_activated));
                            } else {
                                showToast(getString(R.string.invalid_otp));
                            }
                            dismissDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                startLoginActivity();
            }

            @Override
            public void onFailure(Call<OtpVerifyResponse> call, Throwable t) {
                try {
                    startLoginActivity();
                    dismissDialog();
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                        showMessageDialog(t.getLocalizedMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStop() {
        // finish is called before super.onStop, and only when mShouldFinish is true.
        if (mShouldFinish)
            finish();
        super.onStop();
    }
}
