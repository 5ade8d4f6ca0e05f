/*
 * Runs an eight-page sign-up wizard inside a swipe-restricted pager. The pages are language,
 * mobile number, username, email, gender, date of birth, password and a confirmation page. Page
 * fragments report input through the listener methods, which store each value in a field, and ask
 * to move on through onNextClicked, which either changes page directly or first runs a server
 * check. Per-step booleans in shared preferences are reset when the wizard is built, record which
 * steps have passed, and decide in onPageSelected whether swiping is opened or held to one
 * direction. A request for page 8, one past the last page, re-checks telephone and then username
 * before posting the collected RegisterRequest, and success sets the "registered" flag and hands
 * over to the confirmation activity.
 */
package com.calvemex.njoud.activities;

import com.calvemex.njoud.core.utilities.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.RegisterInteractionListener;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.fragments.registeration.ConfirmFragment;
import com.calvemex.njoud.fragments.registeration.DOBFragment;
import com.calvemex.njoud.fragments.registeration.EmailFragment;
import com.calvemex.njoud.fragments.registeration.GenderFragment;
import com.calvemex.njoud.fragments.registeration.LanguageFragment;
import com.calvemex.njoud.fragments.registeration.MobileFragment;
import com.calvemex.njoud.fragments.registeration.PasswordFragment;
import com.calvemex.njoud.fragments.registeration.UsernameFragment;
import com.calvemex.njoud.models.request.RegisterRequest;
import com.calvemex.njoud.models.request.UserNameValidationRequest;
import com.calvemex.njoud.models.response.IPCountryResponse;
import com.calvemex.njoud.models.response.register.RegisterResponse;
import com.calvemex.njoud.models.response.register.UsernameValidateResponse;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.calvemex.njoud.widgets.CustomViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the RegisterInteractionListener for the page fragments and as the click listener for
 * the close button. The answers collected so far live in the fields below, while step progress
 * lives in SharedPreferenceHandler.
 */
public class RegisterActivity extends BaseActivity implements RegisterInteractionListener, View.OnClickListener {


    /**
     * The allowed swipe direction of this pager is recomputed on each page change, and
     * restrictSwipe can narrow it again. Most methods null-check it before use.
     */
    private CustomViewPager registerPager;
    private RegisterPagerAdapter registerPagerAdapter;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The activity reaches into these page fragments to focus their edit texts, set error icons
     * and update the country. RegisterPagerAdapter fills them in its constructor and re-points
     * them to the instances actually attached.
     */
    private MobileFragment mobileFragment;
    private UsernameFragment usernameFragment;
    private PasswordFragment passwordFragment;
    private EmailFragment emailFragment;
    /**
     * Answers written by the listener setters. The phone number and country code are kept apart
     * and are joined only for validation requests.
     */
    private String mPhoneNumber = "";
    private String mUserName = "";
    private String mCountryCode = "";
    private String mPassword = "";
    /**
     * These values are sent if the gender or date-of-birth page never reports a value: gender "F",
     * day 1, month 1, year 1999.
     */
    private String mGender = "F";
    private String mDay = "1";
    private String mMonth = "1";
    private String mYear = "1999";
    private String mEmail = "";
    /**
     * Assigned only when the pager builds page 7, so it can be null before that, and every use
     * checks it.
     */
    private ConfirmFragment confirmFragment;
    private HashMap<String, String> telephoneCountryCode = new HashMap<String, String>();
    /**
     * Extra key that restartActivity sets to true and onCreate reads to decide whether to show the
     * language-changed snackbar.
     */
    private static final String IS_LANG = "is_lang";

    /**
     * Gives BaseActivity the coordinator layout as the anchor, so snackbars attach inside the
     * wizard layout.
     */
    @Override
    protected View getSnackbarAnchorView() {
        return findViewById(R.id.register_coordinator_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * init runs before the extra is checked because showSnackBar needs coordinatorLayout, which
     * init assigns. The "registered" flag is cleared on every creation, including the restart
     * after a language change, and only a successful register call sets it back to true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regster);
        init();
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(IS_LANG)) {
            showSnackBar(getString(R.string.language_changed),
                    coordinatorLayout);
        }
        SharedPreferenceHandler.getInstance(this).saveBoolean("registered", false);
    }

    /**
     * The step flags are cleared before the adapter and page listener are attached, so a fresh
     * wizard, or one restarted after a language change, starts with every step unvalidated. The
     * listener then reads those flags on each page change.
     */
    private void init() {
        registerPager = findViewById(R.id.register_pager);
        coordinatorLayout = findViewById(R.id.register_coordinator_layout);
        // With eight pages, a limit of 8 keeps every created page attached. This means the
        // fragment fields keep live edit texts while the user is on other pages.
        registerPager.setOffscreenPageLimit(8);
        // Page 0 starts open in both directions, and onPageSelected narrows this on later pages.
        registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(RegisterActivity.this);
        sharedPreferenceHandler.saveBoolean("phone", false);
        sharedPreferenceHandler.saveBoolean("username", false);
        sharedPreferenceHandler.saveBoolean("email", false);
        sharedPreferenceHandler.saveBoolean("dob", false);
        sharedPreferenceHandler.saveBoolean("password", false);
        sharedPreferenceHandler.saveBoolean("gender", false);

        CirclePageIndicator circlePageIndicator = findViewById(R.id.indicator);
        // The adapter constructor fills the four fragment fields, so they are set before any page
        // listener can read them.
        registerPagerAdapter = new RegisterPagerAdapter(getSupportFragmentManager());
        registerPager.setAdapter(registerPagerAdapter);
        circlePageIndicator.setViewPager(registerPager);

        findViewById(R.id.close).setOnClickListener(this);


        registerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Forward swiping stays locked on a step until that step has been validated
            @Override
            public void onPageSelected(int position) {
                // Rebuilds the summary on every page change, so the confirmation page shows the
                // latest field values even when it is reached by swiping.
                if (null != confirmFragment)
                    confirmFragment.setConfirmUI(getRegisterRequest());
                // This stored language picks the direction of the lock: "ARABIC" allows only
                // right, and any other value allows only left.
                String lang = sharedPreferenceHandler.getString("com.calvemex.njoud.language");
                // Pages 0, 4 and 7, and any index not listed, are never locked. Pages 1, 2, 3, 5
                // and 6 are held to one direction until their flag in shared preferences is true.
                if (position == 0) {
                    if (null != registerPager)
                        registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
                } else if (position == 1) {
                    if (sharedPreferenceHandler.getBoolean("phone")) {
                        if (null != registerPager)
                            registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
                    } else {
                        // While the step is unvalidated, the edit text is focused and the keyboard
                        // requested, so the user can type without tapping first.
                        if (null != mobileFragment && null != mobileFragment.getEditText()) {
                            mobileFragment.getEditText().requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mobileFragment.getEditText(), InputMethodManager.SHOW_IMPLICIT);
                        }
                        if (lang.equals("ARABIC")) {
                            if (null != registerPager)
                                registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.right);
                        } else {
                            if (null != registerPager)
                                registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.left);
                        }
                    }
                } else if (position == 2) {
                    if (sharedPreferenceHandler.getBoolean("username")) {
                        if (null != registerPager)
                            registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
                    } else {
                        if (null != usernameFragment && null != usernameFragment.getEditText()) {
                            usernameFragment.getEditText().requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(usernameFragment.getEditText(), InputMethodManager.SHOW_IMPLICIT);
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The forced show request comes after the implicit one. It opens
                            // the keyboard even when SHOW_IMPLICIT is ignored because the page was
                            // reached by swiping rather than touch.
                            inputMethodManager.showSoftInput(usernameFragment.getEditText(), InputMethodManager.SHOW_FORCED);
                        }

                        if (lang.equals("ARABIC")) {
                            if (null != registerPager)
                                registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.right);
                        } else {
                            if (null != registerPager)
                                registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.left);
                        }
                    }
                } else if (position == 3) {
                    if (sharedPreferenceHandler.getBoolean("email")) {
                        if (null != registerPager)
                            registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
                    } else {
                        // Uses the same implicit-then-forced keyboard pair as the username page.
                        if (null != emailFragment && null != emailFragment.getEditText()) {
                            emailFragment.getEditText().requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(emailFragment.getEditText(), InputMethodManager.SHOW_IMPLICIT);
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(emailFragment.getEditText(), InputMethodManager.SHOW_FORCED);
                        }

                        if (lang.equals("ARABIC")) {
                            if (null != registerPager)
                                registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.right);
                        } else {
                            if (null != registerPager)
                                registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.left);
                        }
                    }
                } else if (position == 4) {
                    if (null != registerPager)
                        registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
                } else if (position == 5) {
                    if (sharedPreferenceHandler.getBoolean("dob")) {
                        if (null != registerPager)
                            registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
                    } else {
                        if (lang.equals("ARABIC")) {
                            if (null != registerPager)
                                registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.right);
                        } else {
                            if (null != registerPager)
                                registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.left);
                        }
                    }
                } else if (position == 6) {
                    // The password field is focused on every visit, whether or not the step has
                    // passed, and only the implicit keyboard request is made.
                    if (null != passwordFragment && null != passwordFragment.getEditText()) {
                        passwordFragment.getEditText().requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(passwordFragment.getEditText(), InputMethodManager.SHOW_IMPLICIT);
                    }
                    if (sharedPreferenceHandler.getBoolean("password")) {
                        if (null != registerPager)
                            registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
                    } else {
                        if (lang.equals("ARABIC")) {
                            if (null != registerPager)
                                registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.right);
                        } else {
                            if (null != registerPager)
                                registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.left);
                        }
                    }
                } else if (position == 7) {
                    if (null != registerPager)
                        registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
                } else {
                    if (null != registerPager)
                        registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Back walks the wizard one page at a time and leaves the activity only from page 0, using the
     * stay/from_top exit animation also used by close and goBack. For example, on page 3 back
     * selects page 2, whose onPageSelected then re-applies that page's lock.
     */
    @Override
    public void onBackPressed() {
        if (null != registerPager)
            if (registerPager.getCurrentItem() == 0) {
                super.onBackPressed();
                overridePendingTransition(R.anim.stay, R.anim.from_top);
            } else {
                if (null != registerPager)
                    registerPager.setCurrentItem(registerPager.getCurrentItem() - 1);
            }
    }

    /**
     * Routes a fragment's request by the page it wants to reach. Pages 2, 3 and 4 are reached only
     * after the server accepts the telephone, username or email of the page being left. Page 8
     * starts the final checks and registration. Any target that needs the network first checks
     * connectivity and, without it, shows a snackbar and stays put. Page 7 and the other targets
     * are selected directly.
     */
    @Override
    public void onNextClicked(int nextPage) {
        if (nextPage == 1) {
            if (!Utils.isNetWorkAvailable(this)) {
                showSnackBar(getString(R.string.no_internet_connection), coordinatorLayout);
            } else {
                if (null != registerPager) {
                    // Example: on a first visit with "phone" still false and no stored "ip country
                    // code", callDelfaultCountry looks the country up and moves to page 1 itself.
                    // Otherwise the stored code, which may be empty, is passed to the mobile
                    // fragment and the page changes at once.
                    String defaultCountryCode = SharedPreferenceHandler.getInstance(this).getString("ip country code");
                    if (!SharedPreferenceHandler.getInstance(this).getBoolean("phone") && TextUtils.isEmpty(defaultCountryCode)) {
                        callDelfaultCountry();
                    } else {
                        if (null != mobileFragment)
                            mobileFragment.updateCountry(defaultCountryCode);
                        registerPager.setCurrentItem(nextPage);
                    }
                }
            }
        } else if (nextPage == 2) {
            if (!Utils.isNetWorkAvailable(this)) {
                showSnackBar(getString(R.string.no_internet_connection), coordinatorLayout);
            } else {
                callUserOrPhoneValidationAPI("telephone");
            }
        } else if (nextPage == 3) {
            if (!Utils.isNetWorkAvailable(this)) {
                showSnackBar(getString(R.string.no_internet_connection), coordinatorLayout);
            } else {
                callUserOrPhoneValidationAPI("username");
            }
        } else if (nextPage == 4) {
            if (!Utils.isNetWorkAvailable(this)) {
                showSnackBar(getString(R.string.no_internet_connection), coordinatorLayout);
            } else {
                callUserOrPhoneValidationAPI("email");
            }
        } else if (nextPage == 7) {
            // The page moves first and the summary is refreshed after, so an already built
            // ConfirmFragment shows the final answers.
            if (null != registerPager)
                registerPager.setCurrentItem(nextPage);
            if (null != confirmFragment)
                confirmFragment.setConfirmUI(getRegisterRequest());
        } else if (nextPage == 8) {
            if (!Utils.isNetWorkAvailable(this)) {
                showSnackBar(getString(R.string.no_internet_connection), coordinatorLayout);
            } else {
                // Starts the telephone, then username, then register chain in
                // callUserOrPhoneValidatationForRegisterAPI.
                callUserOrPhoneValidatationForRegisterAPI("telephone");
            }
        } else {
            if (null != registerPager)
                registerPager.setCurrentItem(nextPage);
        }
    }

    /**
     * Looks up a country for the device's IP and pre-selects it on the mobile page, with the
     * progress dialog shown meanwhile. A 403 or an app-version error stops it without paging.
     * Otherwise it moves to page 1 whether or not a country came back, and it does the same after
     * a transport failure.
     */
    private void callDelfaultCountry() {
        showDialog();
        API service = ApiClient.getClient().create(API.class);
        Call<IPCountryResponse> call = service.getCountryCurrencyFromIP(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION);
        call.enqueue(new Callback<IPCountryResponse>() {
            @Override
            public void onResponse(Call<IPCountryResponse> call, Response<IPCountryResponse> response) {
                try {
                    if (null != response) {
                        // Same response triage as the other calls: a 403 is handed to AppHelper as
                        // a session end first, then an app-version error in the body goes to the
                        // version-change handler, and only after that is the payload used.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                            return;
                        } else if (null != response.body() && null != response.body().getApperror()) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        } else {

                            IPCountryResponse ipCountryResponse = response.body();
                            // An empty or missing country code leaves the mobile fragment's
                            // current country untouched.
                            if (null != ipCountryResponse && !TextUtils.isEmpty(ipCountryResponse.getCountry_code())) {
                                if (null != mobileFragment)
                                    mobileFragment.updateCountry(ipCountryResponse.getCountry_code());
                            }
                            dismissDialog();
                        }
                    }
                    if (null != registerPager)
                        registerPager.setCurrentItem(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<IPCountryResponse> call, Throwable t) {
                try {
                    // Raw error text is logged and shown in a dialog only in debug builds.
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                        showmessageDialog(t.getLocalizedMessage());
                    }
                    dismissDialog();
                    if (null != registerPager)
                        registerPager.setCurrentItem(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts the RegisterRequest with a language value for the service: "ar" when the stored
     * language is "ARABIC", and "en-gb" for "ENGLISH", any other value or none. For example, a
     * stored "FRENCH" sends "en-gb". This match is case-sensitive, unlike the one in
     * getRegisterRequest, so "arabic" also sends "en-gb".
     */
    private void callRegisterAPI(RegisterRequest registerRequest) {
        showDialog();
        API service = ApiClient.getClient().create(API.class);
        String lang = SharedPreferenceHandler.getInstance(this).getString("com.calvemex.njoud.language");
        String lang_header = "en-gb";
        if ("ENGLISH".equals(lang))
            lang_header = "en-gb";
        else if ("ARABIC".equals(lang))
            lang_header = "ar";
        Call<RegisterResponse> call = service.register(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, registerRequest, lang_header);
        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                try {
                    if (null != response) {
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else if (null != response.body() && null != response.body().getApperror()) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        } else {
                            RegisterResponse registerResponse = response.body();
                            if (null != registerResponse) {
                                // A null error object is the success signal. The flag is set, the
                                // confirmation activity starts with the enter animation, and this
                                // activity finishes, so back from there does not return to the
                                // wizard.
                                if (null == registerResponse.getError()) {
                                    SharedPreferenceHandler.getInstance(RegisterActivity.this).saveBoolean("registered", true);
                                    startActivity(new Intent(RegisterActivity.this,
                                            RegisterationConfirmActivity.class));
                                    overridePendingTransition(R.anim.enter, R.anim.stay);
                                    finish();
                                } else if (null != registerResponse.getError()){
                                    // Only the first non-empty field error is reported, checked in
                                    // the order username, telephone, email. If none is set, a
                                    // generic toast appears instead of a dialog.
                                    if (!TextUtils.isEmpty(registerResponse.getError().getUsername())) {
                                        showMessageDialog(getString(R.string.username_used));
                                    } else if (!TextUtils.isEmpty(registerResponse.getError().getTelephone())) {
                                        showMessageDialog(getString(R.string.phone_number_used));
                                    } else if (!TextUtils.isEmpty(registerResponse.getError().getEmail())) {
                                        showMessageDialog(getString(R.string.email_already_used));
                                    } else {
                                        showToast(getString(R.string.api_error));
                                    }
                                } else {
                                    if (ConfigFile.isDebug)
                                        showSnackBar(getString(R.string.api_error), coordinatorLayout);
                                }
                            }
                            // Reached for every response that passes the 403 and app-version
                            // checks, including an empty body, so the dialog opened at the top of
                            // the method closes here.
                            dismissDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                try {
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                        showmessageDialog(t.getLocalizedMessage());
                    }
                    dismissDialog();
                    // A transport failure keeps the wizard open and reports an error.
                    showSnackBar(getString(R.string.api_error), coordinatorLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Runs the final re-check before registration as a chain of validation calls. A telephone
     * success starts a username check, and a username success calls callRegisterAPI with a freshly
     * built request. The success branch never dismisses the dialog, so it stays up across the
     * links until the register response is handled. Unlike callUserOrPhoneValidationAPI, this sets
     * no step flags, changes no page and sets no error icons.
     */
    private void callUserOrPhoneValidatationForRegisterAPI(final String type) {
        showDialog();
        final UserNameValidationRequest requestModel = new UserNameValidationRequest(type);
        if (type.equals("telephone")) {
            // The server receives the country code and number joined with no separator. For
            // example, code "44" and number "7700900123" become "447700900123".
            requestModel.setTelephone(mCountryCode + mPhoneNumber);

        } else if (type.equals("username")) {
            requestModel.setUsername(mUserName);
        } else if (type.equals("email")) {
            requestModel.setEmail(mEmail);
        }
        API service = ApiClient.getClient().create(API.class);
        Call<UsernameValidateResponse> call = service.validateUsername(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, requestModel);
        call.enqueue(new Callback<UsernameValidateResponse>() {
            @Override
            public void onResponse(Call<UsernameValidateResponse> call, Response<UsernameValidateResponse> response) {
                try {
                    if (null != response) {
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else if (null != response.body() && null != response.body().getApperror()) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        } else {
                            UsernameValidateResponse usernameValidateResponse = response.body();
                            if (null != usernameValidateResponse) {
                                if (usernameValidateResponse.getSuccess()) {
                                    if (type.equals("telephone")) {
                                        callUserOrPhoneValidatationForRegisterAPI("username");
                                    } else if (type.equals("username")) {
                                        callRegisterAPI(getRegisterRequest());
                                    }
                                } else {
                                    // Refusals show the same three messages as the register call,
                                    // checked in the order username, telephone, email. If the
                                    // error object is null, only the dialog is closed.
                                    if (null != usernameValidateResponse.getError()) {
                                        if (!TextUtils.isEmpty(usernameValidateResponse.getError().getUsername_exist())) {
                                            showMessageDialog(getString(R.string.username_used));
                                        } else if (!TextUtils.isEmpty(usernameValidateResponse.getError().getTelephone_exist())) {
                                            showMessageDialog(getString(R.string.phone_number_used));
                                        } else if (!TextUtils.isEmpty(usernameValidateResponse.getError().getEmail_exist())) {
                                            showMessageDialog(getString(R.string.email_already_used));
                                        }
                                    }
                                    dismissDialog();
                                }
                            } else {
                                // A missing body is reported as a generic API error rather than
                                // passed over silently.
                                dismissDialog();
                                showSnackBar(getString(R.string.api_error), coordinatorLayout);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UsernameValidateResponse> call, Throwable t) {
                try {
                    dismissDialog();
                    showSnackBar(getString(R.string.api_error), coordinatorLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Per-step availability check used when leaving the mobile, username or email page. Every
     * success advances one page from the current item. For telephone and username, success also
     * hides the keyboard and saves the step flag, so onPageSelected stops locking that page. A
     * refusal marks the matching fragment with an error icon and shows the matching message.
     */
    private void callUserOrPhoneValidationAPI(final String type) {
        showDialog();
        final UserNameValidationRequest requestModel = new UserNameValidationRequest(type);
        if (type.equals("telephone")) {
            requestModel.setTelephone(mCountryCode + mPhoneNumber);

        } else if (type.equals("username")) {
            requestModel.setUsername(mUserName);
        } else if (type.equals("email")) {
            requestModel.setEmail(mEmail);
        }
        API service = ApiClient.getClient().create(API.class);
        Call<UsernameValidateResponse> call = service.validateUsername(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, requestModel);
        call.enqueue(new Callback<UsernameValidateResponse>() {
            @Override
            public void onResponse(Call<UsernameValidateResponse> call, Response<UsernameValidateResponse> response) {
                try {
                    if (null != response) {
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else if (null != response.body() && null != response.body().getApperror()) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        } else {
                            UsernameValidateResponse usernameValidateResponse = response.body();

                            if (null != usernameValidateResponse) {
                                // Example: validating "username" while on page 2 hides the
                                // username keyboard, saves "username" as true and selects page 3,
                                // whose onPageSelected then decides that page's lock.
                                if (usernameValidateResponse.getSuccess()) {
                                    if (type.equals("telephone")) {
                                        if (null != mobileFragment && null != mobileFragment.getEditText()) {
                                            mobileFragment.getEditText().requestFocus();
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(mobileFragment.getEditText().getWindowToken(), 0);
                                        }
                                        SharedPreferenceHandler.getInstance(RegisterActivity.this).saveBoolean("phone", true);
                                    } else if (type.equals("username")) {
                                        if (null != usernameFragment && null != usernameFragment.getEditText()) {
                                            usernameFragment.getEditText().requestFocus();
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(usernameFragment.getEditText().getWindowToken(), 0);
                                        }
                                        SharedPreferenceHandler.getInstance(RegisterActivity.this).saveBoolean("username", true);
                                    }
                                    // The advance counts from the pager's current item rather than
                                    // the requested nextPage, so the result depends on which page
                                    // is showing when the response arrives.
                                    if (null != registerPager)
                                        registerPager.setCurrentItem(registerPager.getCurrentItem() + 1);
                                } else {
                                    if (null != usernameValidateResponse.getError()) {
                                        if (!TextUtils.isEmpty(usernameValidateResponse.getError().getUsername_exist())) {
                                            if (null != usernameFragment)
                                                usernameFragment.setErrorIcon();
                                            showMessageDialog(getString(R.string.username_used));
                                        } else if (!TextUtils.isEmpty(usernameValidateResponse.getError().getTelephone_exist())) {
                                            if (null != mobileFragment)
                                                mobileFragment.setErrorIcon(true);
                                            showMessageDialog(getString(R.string.phone_number_used));
                                        } else if (!TextUtils.isEmpty(usernameValidateResponse.getError().getEmail_exist())) {
                                            if (null != emailFragment)
                                                emailFragment.setErrorIcon();
                                            showMessageDialog(getString(R.string.email_already_used));
                                        }
                                    } else {
                                        if (ConfigFile.isDebug)
                                            showSnackBar(getString(R.string.api_error), coordinatorLayout);
                                    }
                                }
                            }
                            // Closes the dialog for every response that passes the 403 and
                            // app-version checks, whether it succeeded, was refused or had no
                            // body.
                            dismissDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UsernameValidateResponse> call, Throwable t) {
                // The generic snackbar is shown in every build here, and the raw message is added
                // only in debug builds.
                try{
                    dismissDialog();
                    showSnackBar(getString(R.string.api_error), coordinatorLayout);
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                        showmessageDialog(t.getLocalizedMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Holds the mobile, username, email and password fragments, created in the constructor and
     * replaced by the pages the pager actually attaches, so this activity can reach their edit
     * texts. Gender, date of birth and language
     * are created when the pager asks for them.
     */
    class RegisterPagerAdapter extends FragmentPagerAdapter {

        /**
         * Runs inside init before setAdapter. getItem hands out these instances when the pager
         * first creates pages 1, 2, 3 and 6.
         */
        public RegisterPagerAdapter(FragmentManager fm) {
            super(fm);
            mobileFragment = MobileFragment.newInstance(RegisterActivity.this);
            usernameFragment = UsernameFragment.newInstance(RegisterActivity.this);
            emailFragment = EmailFragment.newInstance(RegisterActivity.this);
            passwordFragment = PasswordFragment.newInstance(RegisterActivity.this);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position already exists in
         * the FragmentManager. Pages 0, 4 and 5 get a new instance each time this runs, and the
         * activity keeps no reference to them.
         */
        @Override
        public Fragment getItem(int i) {
            BaseFragment fragment = null;
            switch (i) {
                case 0:
                    fragment = LanguageFragment.newInstance(RegisterActivity.this);
                    break;
                case 1:
                    fragment = mobileFragment;
                    break;
                case 2:
                    fragment = usernameFragment;
                    break;
                case 3:
                    fragment = emailFragment;
                    break;
                case 4:
                    fragment = GenderFragment.newInstance(RegisterActivity.this);
                    break;
                case 5:
                    fragment = DOBFragment.newInstance(RegisterActivity.this);
                    break;
                case 6:
                    fragment = passwordFragment;
                    break;
                case 7:
                    // This is the first assignment of confirmFragment, which is why the page
                    // listener and onNextClicked null-check it.
                    confirmFragment = ConfirmFragment.newInstance(RegisterActivity.this);
                    fragment = confirmFragment;
                    break;

            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and the page indexes used in onPageSelected and
            // onNextClicked. With eight pages, index 8 is not a page, which is why onNextClicked
            // treats it as the register command.
            return 8;
        }

        /**
         * After recreation the FragmentManager can return fragments restored from saved state
         * without calling getItem. The fields are therefore re-pointed at the instance actually
         * attached, so focus requests, error icons, country updates and the summary reach the
         * visible pages.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            switch (position) {
                case 1:
                    mobileFragment = (MobileFragment) item;
                    break;
                case 2:
                    usernameFragment = (UsernameFragment) item;
                    break;
                case 3:
                    emailFragment = (EmailFragment) item;
                    break;
                case 6:
                    passwordFragment = (PasswordFragment) item;
                    break;
                case 7:
                    confirmFragment = (ConfirmFragment) item;
                    break;
            }
            return item;
        }
    }

    /**
     * Restarts through restartActivity, which flags the intent so the new instance announces the
     * language change.
     */
    @Override
    public void changeLanguage() {
        restartActivity();
    }

    @Override
    public void showMessage(String message) {
        showSnackBar(message, coordinatorLayout);
    }

    /**
     * The number is stored without the country code. The two are joined only for validation
     * requests and are sent as separate fields by getRegisterRequest.
     */
    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    /**
     * Same result as showDialogMessage: both reach BaseActivity's message dialog.
     */
    @Override
    public void showmessageDialog(String message) {
        showMessageDialog(message);
    }

    @Override
    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    @Override
    public void setUserName(String username) {
        mUserName = username;
    }

    @Override
    public void setGender(String gender) {
        mGender = gender;
    }

    /**
     * Day, month and year stay strings all the way into the request, and no range or calendar
     * check happens here.
     */
    @Override
    public void setDOB(String day, String month, String year) {
        mDay = day;
        mMonth = month;
        mYear = year;
    }

    @Override
    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * Builds a new request from the current fields on every call, so it reflects whatever the
     * setters last stored. It feeds both the confirmation summary and the final register call. The
     * language id is 1 for "ENGLISH" and 2 for "ARABIC", compared ignoring case, and any other
     * stored value leaves setLanguage_id uncalled.
     */
    @Override
    public RegisterRequest getRegisterRequest() {
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.setPassword(mPassword);
        registerRequest.setUsername(mUserName);
        registerRequest.setEmail(mEmail);
        String lang = SharedPreferenceHandler.getInstance(this).getString("com.calvemex.njoud.language");
        if ("ENGLISH".equalsIgnoreCase(lang)) {
            registerRequest.setLanguage_id(1);
        } else if ("ARABIC".equalsIgnoreCase(lang)) {
            registerRequest.setLanguage_id(2);
        }
        registerRequest.setCountry_code(mCountryCode);
        registerRequest.setDay(mDay);
        registerRequest.setMonth(mMonth);
        registerRequest.setYear(mYear);
        registerRequest.setGender(mGender);
        registerRequest.setTelephone(mPhoneNumber);
        return registerRequest;
    }

    @Override
    public void setEmail(String email) {
        mEmail = email;
    }

    /**
     * Lets a fragment lock the pager itself, using the same rule as onPageSelected: right only for
     * "ARABIC", left only otherwise. The lock lasts until the next page change recomputes it.
     */
    @Override
    public void restrictSwipe() {
        if (SharedPreferenceHandler.getInstance(this).getString("com.calvemex.njoud.language").equals("ARABIC")) {
            if (null != registerPager)
                registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.right);
        } else {
            if (null != registerPager)
                registerPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.left);
        }
    }

    /**
     * Re-launches with this activity's own intent plus IS_LANG, then finishes this instance. The
     * new instance runs init, which clears every step flag, so each step must be validated again.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        intent.putExtra(IS_LANG, true);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.stay);
        finish();
    }

    /**
     * Delegates unchanged to BaseActivity, and the same applies to dismissDialog below.
     */
    @Override
    public void showDialog() {
        super.showDialog();
    }

    /**
     * Has no effect in this activity: the type and title passed by fragments are ignored.
     */
    @Override
    public void onFragmentCreated(String type, String title) {

    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
    }

    /**
     * Unlike onBackPressed, this finishes from any page, with the same exit animation.
     */
    @Override
    public void goBack() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.from_top);
    }

    /**
     * Single-argument variant for fragments, anchored to the wizard's coordinator layout.
     */
    @Override
    public void showSnackBar(String string) {
        showSnackBar(string, coordinatorLayout);
    }

    @Override
    public void showDialogMessage(String message) {
        super.showMessageDialog(message);
    }

    /**
     * Has no effect in this activity, and the same holds for removeHeaderFooter below.
     */
    @Override
    public void goHome() {

    }

    @Override
    public void removeHeaderFooter(boolean remove) {

    }

    /**
     * Only the close button is registered in init. It leaves the wizard from any page, with the
     * same exit animation as back on page 0.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.close:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.from_top);
                break;

        }
    }
}
