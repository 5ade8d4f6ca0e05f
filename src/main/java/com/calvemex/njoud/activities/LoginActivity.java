/*
 * Signs a user in, either with the typed name and password or, after a fingerprint scan, with the
 * stored name and the stored encrypted password. A successful sign-in response is saved and the
 * chat user is connected. Then a fixed chain of Retrofit calls runs: cart, address, friendship
 * count, friendship level and login history, each started from the callbacks of the one before, so
 * a network failure still passes on to the next step. The last step closes the progress dialog and
 * either offers to link the fingerprint or records the login and opens the home screen. Shared
 * preferences carry state between steps and between visits: the token read by every later call,
 * and the fresh_install, registered and lang changed flags that steer onResume.
 */
package com.calvemex.njoud.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.FingerprintHandler;
import com.calvemex.njoud.R;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.chatUtilsSendBird.PushUtils;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.FriendshipLevelCount;
import com.calvemex.njoud.models.FriendshipLevelDB;
import com.calvemex.njoud.models.Friendshiplevel;
import com.calvemex.njoud.models.LoginHistory;
import com.calvemex.njoud.models.request.FriendshipCountRequest;
import com.calvemex.njoud.models.request.SigninRequest;
import com.calvemex.njoud.models.response.Cart.CartListResponse;
import com.calvemex.njoud.models.response.Cart.CartProduct;
import com.calvemex.njoud.models.response.CommonResponse;
import com.calvemex.njoud.models.response.FriendshipLevelCountResponse;
import com.calvemex.njoud.models.response.FriendshipLevelResponse;
import com.calvemex.njoud.models.response.IPCountryResponse;
import com.calvemex.njoud.models.response.LoginHistoryResponse;
import com.calvemex.njoud.models.response.NotificationModel;
import com.calvemex.njoud.models.response.address.Address;
import com.calvemex.njoud.models.response.address.AddressResponse;
import com.calvemex.njoud.models.response.register.CountryCode;
import com.calvemex.njoud.models.response.register.SigninResponse;
import com.calvemex.njoud.realmHelper.RealmController;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;

import io.realm.Realm;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements both the fingerprint callback and the click listener, so FingerprintHandler reports
 * back through the two onFingerprintAuthentication methods and every button on the screen goes
 * through onClick, chosen by view id.
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends BaseActivity implements FingerprintHandler.FingerprintAuthCallBack, View.OnClickListener {

    private static final String LOG_TAG = LoginActivity.class.getSimpleName();
    /**
     * Dialog shown while the scan waits for a finger; kept in a field so a successful scan can
     * close it.
     */
    private AlertDialog fingerPrintCheckDialog;


    private Button btnRegister;
    private Button btnFingerPrintLogin;

    private CoordinatorLayout coordinatorLayout;


    private ImageView ivRegisterHand;

    /**
     * Android key store that holds the fingerprint key; generateKey sets it and cipherInit reads
     * it again, so generateKey has to run first.
     */
    private KeyStore keyStore;
    /**
     * Cipher built by cipherInit around the fingerprint key and wrapped in the CryptoObject passed
     * to the scan; it ties the scan to that key, and no data is encrypted with it on this screen.
     */
    private Cipher cipher;
    /**
     * Helper for the current fingerprint attempt; it stays null until a scan has started, which is
     * why the Cancel button checks it before cancelling.
     */
    private FingerprintHandler fingerprintHelper;

    private EditText etusername;
    private EditText etPassword;
    private Switch switchAutoLogin;


    private ImageView btnShowPassword;
    /**
     * Whether the password field shows plain text at the moment; it flips on each tap of the eye
     * icon.
     */
    private boolean isPasswordShown = false;
    /**
     * Chat metadata for the signed-in user. saveMetaDataForCurrentUser fills it before connecting,
     * and the asynchronous connect callback reads it later to replace the user's metadata.
     */
    private Map<String, String> metaDataUser;

    /**
     * Sets the layout and binds the views before anything reads them, resets the two icon database
     * flags and starts the IP country lookup when no country is stored yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initUI has to run first, because onResume and the click handler use the fields it binds.
        initUI();

        ivRegisterHand = (ImageView) findViewById(R.id.register_hand);

        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(this);
       // Both flags go back to false on every creation of this screen, including the restarts
       // after a language change.
       sharedPreferenceHandler.saveBoolean("fixed icon db updated", false);
        sharedPreferenceHandler.saveBoolean("icon db updated", false);

       // The IP lookup runs only until a non-empty country code has been saved; after that, later
       // launches skip the call.
       if (TextUtils.isEmpty(sharedPreferenceHandler.getString("ip country code"))) {
           callDelfaultCountry();
       }

    }

    /**
     * Asks the server which country the device's IP address belongs to and saves the returned code
     * in preferences. A 403 ends the session, and an app-version error is handed to AppHelper. A
     * null or empty code leaves preferences as they were. A network failure is ignored, and an
     * exception while handling the response is only printed.
     */
    private void callDelfaultCountry() {
        API service = ApiClient.getClient().create(API.class);
        Call<IPCountryResponse> call = service.getCountryCurrencyFromIP(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION);

        call.enqueue(new retrofit2.Callback<IPCountryResponse>() {
            @Override
            public void onResponse(Call<IPCountryResponse> call, Response<IPCountryResponse> response) {
                if (response != null) {
                    try {
                        // The session check comes first, so a 403 never reaches the version or
                        // country branches.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else if (response != null && response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        } else  {
                            IPCountryResponse ipCountryResponse = response.body();
                            if (ipCountryResponse!=null && !TextUtils.isEmpty(ipCountryResponse.getCountry_code())) {
                                SharedPreferenceHandler.getInstance(LoginActivity.this).saveString("ip country code", ipCountryResponse.getCountry_code());
                                SharedPreferenceHandler.getInstance(LoginActivity.this).saveString("ip currency code", ipCountryResponse.getCountry_code());
                            }

                            dismissDialog();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<IPCountryResponse> call, Throwable t) {
            }
        });
    }

    @Override
    protected View getSnackbarAnchorView() {
        return null;
    }

    /**
     * Runs on every return to the screen, also after RegisterActivity or the password screen
     * closes, so each of the flags below is checked each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferenceHandler sharedPreferenceHandlerinstance=SharedPreferenceHandler.getInstance(this);
        // Clears the chat-screen flag, whichever screen set it before.
        SharedPreferenceHandler.getInstance(LoginActivity.this).saveBoolean("is in chat screen", false);
        // fresh_install is written as true a few lines below on every pass. Once it has been
        // saved, every later resume takes the else branch, so the hand hint shows only until that
        // first save.
        if (!sharedPreferenceHandlerinstance.getBoolean("fresh_install")) {
            showRegisterAnimation();
        } else {
            removeRegisterHand();
        }

        // The registered flag is used only once: it is reset to false, both fields are emptied and
        // focus goes to the user name, so the next entry starts clean.
        if(sharedPreferenceHandlerinstance.getBoolean("registered")){
            sharedPreferenceHandlerinstance.saveBoolean("registered", false);
            etPassword.setText("");
            etusername.setText("");
            etusername.requestFocus();
        }
                sharedPreferenceHandlerinstance.saveBoolean("fresh_install",true);


        // restartActivity only starts a new instance and finishes this one, so the code after it
        // still runs here and clears the flag before the new instance reads it.
        if (sharedPreferenceHandlerinstance.getBoolean("lang changed")) {
            restartActivity();
            sharedPreferenceHandlerinstance.saveBoolean("lang changed", false);
        }

    }

    /**
     * Moves the hand icon up and down between offsets of 100 and 150 pixels, one second each way,
     * reversing for ever until removeRegisterHand clears the animation. The shade view behind it
     * is shown as well, and a tap anywhere on the shade dismisses the hint.
     */
    private void showRegisterAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 100, 150);
        animation.setDuration(1000);
        animation.setFillAfter(false);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());

        findViewById(R.id.shade_view).setVisibility(View.VISIBLE);
        ivRegisterHand.setVisibility(View.VISIBLE);
        ivRegisterHand.setAnimation(animation);

        findViewById(R.id.shade_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeRegisterHand();
            }
        });
    }

    /**
     * Hides the shade and the hand and stops the endless animation. It is called from the shade
     * tap, from the register button and from onResume once the hint is no longer due.
     */
    private void removeRegisterHand() {
        findViewById(R.id.shade_view).setVisibility(View.GONE);
        ivRegisterHand.setVisibility(View.GONE);
        ivRegisterHand.clearAnimation();
    }

    /**
     * Binds the views and sends every clickable control to onClick. It paints the current language
     * label white, and shows the fingerprint button only when the device reports a fingerprint
     * feature and fingerprint_linked was saved as true.
     */
    private void initUI() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.login_coordinator_layout);

        TextView tvLangArabic = (TextView) findViewById(R.id.lang_arabic);
        btnShowPassword = (ImageView) findViewById(R.id.btn_show_password);
        btnShowPassword.setOnClickListener(this);
        TextView tvLangEnglish = (TextView) findViewById(R.id.lang_english);

        Button btnLogin = (Button) findViewById(R.id.btn_login);
        findViewById(R.id.btn_forgot_password).setOnClickListener(this);

        btnLogin.setOnClickListener(this);

        etusername = (EditText) findViewById(R.id.username);
        etPassword = (EditText) findViewById(R.id.password);

        switchAutoLogin = (Switch) findViewById(R.id.switch_auto_login);
        // Auto login starts switched on; its state at the moment the response arrives is saved as
        // auto_login after a successful sign-in.
        switchAutoLogin.setChecked(true);
        btnFingerPrintLogin = (Button) findViewById(R.id.btn_fingerprint_login);
        btnFingerPrintLogin.setOnClickListener(this);

        tvLangArabic.setOnClickListener(this);
        tvLangEnglish.setOnClickListener(this);


        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);

        // Only the exact value ARABIC highlights the Arabic label; any other stored value
        // highlights English.
        if (SharedPreferenceHandler.getInstance(this).getString("com.calvemex.njoud.language").equals("ARABIC")) {
            tvLangArabic.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        } else {
            tvLangEnglish.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        }

        // Both conditions are needed: without the hardware feature the button stays hidden even
        // when a link was saved.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            if (SharedPreferenceHandler.getInstance(this).getBoolean("fingerprint_linked")) {
                btnFingerPrintLogin.setVisibility(View.VISIBLE);
            } else {
                btnFingerPrintLogin.setVisibility(View.GONE);
            }
        } else {
            btnFingerPrintLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Starts a fingerprint scan on API 23 and later; below that it does nothing. The checks run in
     * a fixed order: sensor, permission, enrolled fingers, secure lock screen. The first one that
     * fails shows its toast and ends the method. Only when all of them pass is a key generated,
     * the cipher set up and the scan started with this activity as callback. When cipherInit
     * returns false, no scan starts and nothing is shown. Exceptions inside, including those
     * rethrown by generateKey and cipherInit, are printed rather than passed on.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initializeFingerPrintScanning() throws Exception {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);

                if (!fingerprintManager.isHardwareDetected()) {
                    showToast(getString(R.string.no_fingerprint_sensor));
                } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    showToast(getString(R.string.no_fingerprint_permission));
                } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                    showToast(getString(R.string.register_fingerprint));
                } else if (!keyguardManager.isKeyguardSecure()) {
                    showToast(getString(R.string.enable_lock_screen_security));
                } else {
                    generateKey();
                    if (cipherInit()) {
                        // The CryptoObject binds the scan to the cipher; the scan reports back to
                        // this activity through the callback passed here.
                        FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
                        fingerprintHelper = new FingerprintHandler(this);
                        fingerprintHelper.startAuth(fingerprintManager, cryptoObject, this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Offered after a password sign-in on a device with a fingerprint feature. Either answer saves
     * fingerprint_linked, which initUI reads to show or hide the fingerprint button next time, and
     * then opens the home screen.
     */
    private void showFingerPrintNeeededDialog() {

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.fingerprint))
                .setIcon(ContextCompat.getDrawable(this, R.drawable.fingerprint))
                .setMessage(getString(R.string.message_link_fingerprint_with_user))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferenceHandler.getInstance(LoginActivity.this).saveBoolean("fingerprint_linked", true);
                        startHomeActivity();
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferenceHandler.getInstance(LoginActivity.this).saveBoolean("fingerprint_linked", false);
                startHomeActivity();
            }
        }).show();
    }


    /**
     * The scan starts before the dialog is built. A failed check therefore shows its toast, and
     * the dialog still appears. Cancel stops the scan only when one is running. Success is handled
     * in onFingerprintAuthenticationSucceeded, which also closes this dialog.
     */
    private void showFingerPrintCheckDialog() {

        try {
            initializeFingerPrintScanning();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fingerPrintCheckDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.fingerprint_login))
                .setIcon(ContextCompat.getDrawable(this, R.drawable.fingerprint))
                .setMessage(getString(R.string.message_place_fingerprint))
                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (fingerprintHelper != null) {
                            fingerprintHelper.cancel();
                        }
                    }
                }).show();
    }

    /**
     * Creates an AES key in the Android key store under the fingerprint alias. It works in CBC
     * mode with PKCS7 padding and can be used only after the user authenticates. It runs before
     * every scan, so a key is generated under that alias each time. If the key store can't be
     * fetched, the error is printed and keyStore keeps its old value. Generator and init errors
     * are rethrown as RuntimeException.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        try {
            // An AndroidKeyStore instance must be loaded, with a null parameter, before it can be
            // used.
            keyStore.load(null);
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("com.calvemex.njoud.keyname",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }

    }

    /**
     * The password kept for the fingerprint sign-in is encrypted with a key of the device's key
     * store, as IV and text in Base64; "" where that can't be done, never the plain password.
     */
    private String encryptPassword(String password) {
        // KeyGenParameterSpec needs API 23, so older devices get an empty string to store instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        try {
            Cipher passwordCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is passed, so the cipher picks a random one. That is why getIV is read back
            // and stored next to the encrypted text.
            passwordCipher.init(Cipher.ENCRYPT_MODE, passwordKey());
            byte[] encrypted = passwordCipher.doFinal(password.getBytes("UTF-8"));
            // Base64 output never contains a colon, so decryptPassword can split the two parts on
            // it again.
            return Base64.encodeToString(passwordCipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reverses encryptPassword: the part before the colon is the IV and the part after it is the
     * ciphertext, both Base64. Any failure returns an empty string. For example, an empty stored
     * value splits into one element, reading parts[1] throws, and the result is "".
     */
    private String decryptPassword(String stored) {
        try {
            String[] parts = stored.split(":");
            Cipher passwordCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The IV saved at encryption time must be given back, because CBC decryption of the
            // first block depends on it.
            passwordCipher.init(Cipher.DECRYPT_MODE, passwordKey(), new IvParameterSpec(Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(passwordCipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The password key, made once; unlike the fingerprint key it needs no touch to be used. */
    @TargetApi(Build.VERSION_CODES.M)
    private SecretKey passwordKey() throws Exception {
        KeyStore passwordKeyStore = KeyStore.getInstance("AndroidKeyStore");
        passwordKeyStore.load(null);
        // The key is created only when the alias is missing, so values encrypted at earlier
        // sign-ins can still be decrypted.
        if (!passwordKeyStore.containsAlias("com.calvemex.njoud.passwordkey")) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder("com.calvemex.njoud.passwordkey",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        }
        return (SecretKey) passwordKeyStore.getKey("com.calvemex.njoud.passwordkey", null);
    }

    /**
     * Builds an AES/CBC/PKCS7Padding cipher and sets it up for encryption with the fingerprint
     * key. It returns false only when the key has been permanently invalidated, and the caller
     * then skips the scan. Other key store or key errors, and a missing cipher, are rethrown as
     * RuntimeException and end in the catch of initializeFingerPrintScanning.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean cipherInit() {

        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            // Uses the keyStore field that generateKey set, which is why the two are called in
            // that order.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("com.calvemex.njoud.keyname",
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * After a matching finger, the scan dialog closes and the sign-in runs with the stored user
     * name and the decrypted stored password. isFingerPrint is true, so the end of the chain goes
     * straight to the home screen instead of offering the link again.
     */
    @Override
    public void onFingerprintAuthenticationSucceeded() {
        if (fingerPrintCheckDialog != null && fingerPrintCheckDialog.isShowing()) {
            fingerPrintCheckDialog.dismiss();
        }
        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(this);
        callLoginAPI(sharedPreferenceHandler.getString("username"), decryptPassword(sharedPreferenceHandler.getString("password")), true);
    }

    /**
     * A rejected finger only shows a toast; the dialog stays open for another try.
     */
    @Override
    public void onFingerprintAuthenticationFailed() {
        showToast(getString(R.string.fingerprint_failed));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // A typed sign-in needs both fields filled and a network connection; the request
                // starts only when both checks pass.
                if (isLoginValid()) {
                    if (Utils.isNetWorkAvailable(LoginActivity.this)) {
                        callLoginAPI(etusername.getText().toString(), etPassword.getText().toString(), false);
                    } else {
                        showToast(getString(R.string.no_internet_connection));
                    }
                }
                break;
            case R.id.btn_register:
                // Register also dismisses the hand hint if it is still showing, before the sign-up
                // screen opens.
                if (ivRegisterHand.getVisibility() == View.VISIBLE) {
                    removeRegisterHand();
                }
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                overridePendingTransition(R.anim.bottom, R.anim.stay);
                break;
            case R.id.btn_fingerprint_login:
                // The fingerprint button is shown only after a link was saved, so this path
                // assumes a stored user name and password.
                showFingerPrintCheckDialog();
                break;
            case R.id.btn_forgot_password:
                startActivity(new Intent(LoginActivity.this, ReguestForgotPassword.class));
                overridePendingTransition(R.anim.bottom, R.anim.stay);
                break;

            // Eye toggle: PasswordTransformationMethod masks the text and null shows it plainly.
            // After each switch the cursor is moved to the end of a non-empty text, so typing
            // carries on there; the icon shows the state the next tap will lead to.
            case R.id.btn_show_password:
                if (isPasswordShown) {
                    btnShowPassword.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_eye_grey600_24dp));
                    etPassword.setTransformationMethod(new PasswordTransformationMethod());

                    if (!TextUtils.isEmpty(etPassword.getText()))
                        etPassword.setSelection(etPassword.getText().length());

                } else {
                    btnShowPassword.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_eye_off_grey600_24dp));
                    etPassword.setTransformationMethod(null);

                    if (!TextUtils.isEmpty(etPassword.getText()))
                        etPassword.setSelection(etPassword.getText().length());
                }
                // The flag flips only after the branch has used its old value.
                isPasswordShown = !isPasswordShown;

                break;

            // Only an actual change saves the language and restarts the screen; tapping the
            // language already in use does nothing.
            case R.id.lang_arabic:
                if (!SharedPreferenceHandler.getInstance(this).getString("com.calvemex.njoud.language").equals("ARABIC")) {
                    SharedPreferenceHandler.getInstance(this).saveString("com.calvemex.njoud.language", "ARABIC");
                    restartActivity();
                }
                break;

            case R.id.lang_english:
                if (!SharedPreferenceHandler.getInstance(this).getString("com.calvemex.njoud.language").equals("ENGLISH")) {
                    SharedPreferenceHandler.getInstance(this).saveString("com.calvemex.njoud.language", "ENGLISH");
                    restartActivity();
                }
                break;
        }
    }

    /**
     * Checks the user name before the password, so only the first empty field gets a toast. It
     * returns true only when both are non-empty. A field holding only spaces counts as filled,
     * because TextUtils.isEmpty checks length alone.
     */
    private boolean isLoginValid() {
        boolean result = false;
        if (TextUtils.isEmpty(etusername.getText().toString())) {
            showToast(getString(R.string.username_invalid));
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
            showToast(getString(R.string.password_invalid));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Shows the progress dialog and posts the sign-in request. On success it saves the user's data
     * and starts the follow-up chain with callCartList, passing isFingerPrint along so the last
     * step knows whether to offer fingerprint linking. The dialog stays open until that chain
     * ends. An app-version error, a refused sign-in or a network failure each close the dialog
     * here.
     */
    private void callLoginAPI(String username, String password, final Boolean isFingerPrint) {

        showDialog();

        SigninRequest requestModel = new SigninRequest();
        requestModel.setPassword(password);
        requestModel.setUsername(username);


        API service = ApiClient.getClient().create(API.class);

        Call<SigninResponse> call = service.signin(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, requestModel);

        call.enqueue(new retrofit2.Callback<SigninResponse>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call<SigninResponse> call, Response<SigninResponse> response) {
                try {
                    // An app-version error is checked first, even before the success flag.
                    if (response != null && response.body() != null && response.body().getApperror() != null) {
                        dismissDialog();
                        AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                    } else if (response != null && response.body() != null) {
                        SigninResponse signinResponse = response.body();
                        // Success needs both the success flag and a non-null user details object.
                        if (signinResponse.getSuccess() && signinResponse.getUserDetails() != null) {

                            // saveUserInfo starts the chat connection asynchronously; the steps
                            // below do not wait for it.
                            saveUserInfo(signinResponse);

                            SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(LoginActivity.this);

                            // Details of any earlier user are removed before saveUserDetails
                            // stores the new ones.
                            AppHelper.removeUserDetail(sharedPreferenceHandler, LoginActivity.this);

                            // The password comes from the field, not from the request. For a
                            // fingerprint sign-in the field may be empty, and then no new value is
                            // written here.
                            if (!TextUtils.isEmpty(etPassword.getText()))
                                sharedPreferenceHandler.saveString("password", encryptPassword(etPassword.getText().toString()));

                            AppHelper.saveUserDetails(sharedPreferenceHandler, signinResponse);
                            SharedPreferenceHandler.getInstance(LoginActivity.this).saveBoolean("auto_login", switchAutoLogin.isChecked());

                            // The user's country code picks the default currency, which
                            // callCartList reads below.
                            setDefaultCurrency(signinResponse.getUserDetails().getCountryCode());
                            // The last order date is stored only when the response has one.
                            if (signinResponse.getUserDetails() != null && !TextUtils.isEmpty(signinResponse.getUserDetails().getLastOrderDate())) {
                                AppHelper.setLastOrderDate(RealmController.with(LoginActivity.this), signinResponse.getUserDetails().getLastOrderDate(), signinResponse.getUserDetails().getCustomerId());
                            }

                            List<NotificationModel> notificationModelList = signinResponse.getUserDetails().getNotificationModelList();
                            if (notificationModelList != null && notificationModelList.size() > 0) {
                                for (NotificationModel notificationModel : notificationModelList) {
                                    // The key joins language id and notification id with an
                                    // underscore. For example, language 1 and notification 42 give
                                    // "1_42", so the same notification id in two languages gets
                                    // two different keys.
                                    notificationModel.setPrimaryKey(notificationModel.getLanguageId() + "_" + notificationModel.getNotiifcationId());
                                }

                                // Stored notifications are cleared only when the response brings a
                                // non-empty list, and then replaced inside one Realm transaction;
                                // with an empty or null list the old ones stay.
                                RealmController.with(LoginActivity.this).clearNotification();

                                RealmController.with(LoginActivity.this).getRealm().executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        realm.insertOrUpdate(notificationModelList);
                                    }
                                });

                            }

                            // The chain starts only after all of this user's data is saved,
                            // because each call reads the token and language from preferences.
                            callCartList(isFingerPrint);

                        } else {
                            dismissDialog();

                            // A refused sign-in shows a toast only when the error carries a
                            // warning text. Without an error object, the generic API message
                            // appears only in debug builds.
                            if (signinResponse.getError() != null) {
                                if (!TextUtils.isEmpty(signinResponse.getError().getWarning())) {
                                    showToast(getString(R.string.username_or_password_invalid));
                                }
                            } else {
                                if (ConfigFile.isDebug)
                                    showToast(getString(R.string.api_error));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On a network failure the dialog closes, and the message is logged and shown only in
            // debug builds. Any exception inside is swallowed.
            @Override
            public void onFailure(Call<SigninResponse> call, Throwable t) {
                // Log error here since request failed
                try {
                    dismissDialog();
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                        showMessageDialog(t.getLocalizedMessage());
                    }
                } catch (Exception e) {/**/}

            }
        });
    }

    /**
     * Saves the user name as the chat user id and the built nickname, then builds the metadata and
     * connects. If building the JSON throws, the error is printed and no connection is attempted.
     */
    private void saveUserInfo(SigninResponse signinResponse) {

        PreferenceUtils.setUserId(signinResponse.getUserDetails().getUsername());
        PreferenceUtils.setNickname(getNicknameFromLastFirstname(signinResponse));

        try {
            saveMetaDataForCurrentUser(signinResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // Builds the nickname from first and last name, falling back to the username
    private String getNicknameFromLastFirstname(SigninResponse signinResponse) {
        String name = "";

        if (signinResponse != null && signinResponse.getUserDetails() != null) {
            // Both names have to be non-empty to be used. If either is missing, the user name is
            // used instead, and when that is empty too the result stays empty.
            if (!TextUtils.isEmpty(signinResponse.getUserDetails().getFirstname()) && !TextUtils.isEmpty(signinResponse.getUserDetails().getLastname())) {
                name = Utils.doubleHtmlConvert(signinResponse.getUserDetails().getFirstname()) + " " + Utils.doubleHtmlConvert(signinResponse.getUserDetails().getLastname());
            } else if (!TextUtils.isEmpty(signinResponse.getUserDetails().getUsername())) {
                name = Utils.doubleHtmlConvert(signinResponse.getUserDetails().getUsername());
            }

        }
        // Each part has already been converted once; the joined string goes through
        // doubleHtmlConvert again.
        return Utils.doubleHtmlConvert(name);
    }

    /**
     * Packs six profile fields into one JSON string under the single key user_details. It is
     * stored in metaDataUser before connecting, because the connect callback reads that field. The
     * country_code entry takes its value from getCountryId.
     */
    private void saveMetaDataForCurrentUser(SigninResponse signinResponse) throws JSONException {

        metaDataUser = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("email", signinResponse.getUserDetails().getEmail());
        jsonObject.put("country_code", signinResponse.getUserDetails().getCountryId());
        jsonObject.put("dob", signinResponse.getUserDetails().getBirthday());
        jsonObject.put("firstname", Utils.doubleHtmlConvert(signinResponse.getUserDetails().getFirstname()));
        jsonObject.put("lastname", Utils.doubleHtmlConvert(signinResponse.getUserDetails().getLastname()));
        jsonObject.put("gender",signinResponse.getUserDetails().getGender());

        metaDataUser.put("user_details", jsonObject.toString());

        connectToSendBird(signinResponse);
    }

    /**
     * Logs in to the chat service under the user name. On an error only the connected flag is
     * cleared and nothing else happens. On success the nickname and connected flag are saved, the
     * profile nickname and push token are sent, and the user's stored metadata is replaced with
     * metaDataUser.
     */
    private void connectToSendBird(final SigninResponse signinResponse) {
        ConnectionManager.login(signinResponse.getUserDetails().getUsername(),
                new SendBird.ConnectHandler() {
                    @Override
                    public void onConnected(User user, SendBirdException e) {
                        if (e != null) {
                            PreferenceUtils.setConnected(false);
                            return;
                        }

                        // The nickname is saved again here, once the connection is up, before
                        // updateCurrentUserName reads it.
                        PreferenceUtils.setNickname(getNicknameFromLastFirstname(signinResponse));

                        Log.d(LOG_TAG, "user.getUserId() = " + user.getUserId() + " user.getNickname = " + user.getNickname());

                        PreferenceUtils.setConnected(true);

                        // Update the user's nickname and register the push token
                        updateCurrentUserName(signinResponse);
                        updateCurrentUserPushToken();


                        // The map is only logged here; an empty or null map is reported but does
                        // not stop the replacement below.
                        if (metaDataUser != null && metaDataUser.size() != 0) {

                            for (Map.Entry<String, String> meta : metaDataUser.entrySet()) {
                                Log.d(LOG_TAG, "metaDataUser Key = " + meta.getKey() + " , Value = " + meta.getValue());
                            }
                        } else {
                            Log.d(LOG_TAG, "map empty");
                        }

                        // Replace the user's metadata with the freshly built one
                        user.deleteAllMetaData(new User.DeleteMetaDataHandler() {
                            @Override
                            public void onResult(SendBirdException e) {
                                if (e != null) {
                                    Log.d(LOG_TAG, "Exception e = " + e.getMessage());
                                }

                                // Creation runs inside the delete callback, so it starts only
                                // after deletion has finished, and it runs even when deletion
                                // reported an error.
                                user.createMetaData(metaDataUser, new User.MetaDataHandler() {

                                    @Override
                                    public void onResult(Map<String, String> map, SendBirdException e) {
                                        if (e != null) {
                                            Log.d(LOG_TAG, "Exception e = " + e.getMessage());
                                        }

                                        if (map != null && map.size() != 0) {
                                            for (Map.Entry<String, String> meta : map.entrySet()) {
                                                Log.d(LOG_TAG, "map Key = " + meta.getKey() + " , Value =  \n" + meta.getValue());
                                            }
                                        } else {
                                            Log.d(LOG_TAG, "map empty");
                                        }
                                    }
                                });
                            }
                        });


                    }
                });
    }


    // Broadcast the push token for registration
    private void updateCurrentUserPushToken() {
        // No completion handler is passed, so the outcome of the registration is not seen here.
        PushUtils.registerPushTokenForCurrentUser(LoginActivity.this, null);
    }


    // Update user name
    private void updateCurrentUserName(final SigninResponse signinResponse) {

        // Sends the nickname saved in PreferenceUtils moments before in onConnected, with an empty
        // profile URL; on an error the callback just returns.
        SendBird.updateCurrentUserInfo(PreferenceUtils.getNickname(), "", new SendBird.UserInfoUpdateHandler() {
            @Override
            public void onUpdated(SendBirdException e) {
                if (e != null) {
                    return;
                }

                Log.d(LOG_TAG, "Check " + System.currentTimeMillis());
            }
        });


    }


    /**
     * First link of the post-login chain. It reads the token, language and currency from
     * preferences, fetches the cart and saves the image base URL and item count. getAddress is
     * called at the top of both callbacks, before the response is looked at, so the chain goes on
     * whatever the cart result.
     */
    private void callCartList(final Boolean isFingerprint) {

        API service = ApiClient.getClient().create(API.class);

        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(this);

        String accessToken = sharedPreferenceHandler.getString("token");
        String lang = sharedPreferenceHandler.getString("com.calvemex.njoud.language");
        // Language mapping: ARABIC in any letter case gives "ar", exactly ENGLISH gives "en-gr",
        // and any other value, an empty one included, stays "ar".
        String langName = "ar";
        if ("ARABIC".equalsIgnoreCase(lang)) {
            langName = "ar";
        } else if ("ENGLISH".equals(lang)) {
            langName = "en-gr";
        }


        String currency = sharedPreferenceHandler.getString("currency");

        Call<CartListResponse> call = service.getCartList(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, langName, currency, "application/json");

        call.enqueue(new retrofit2.Callback<CartListResponse>() {
            @Override
            public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                try {
                    getAddress(isFingerprint);
                    if (response != null) {
                        // By this point getAddress is already running, so a 403 here ends the
                        // session while the next step is in flight.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        } else if (response.body() != null) {

                            CartListResponse cartListResponse = response.body();

                            // cart_count is written only when the cart and its product list are
                            // both present. It is the number of products, so three products give
                            // 3, and an empty list gives 0. Otherwise the previous count stays.
                            if (cartListResponse.getCart() != null && cartListResponse.getCart().getProducts() != null) {
                                List<CartProduct> productList = cartListResponse.getCart().getProducts();
                                sharedPreferenceHandler.saveString("image base url", cartListResponse.getImagebaseurl());
                                if (productList != null && productList.size() > 0) {
                                    int count = productList.size();
                                    sharedPreferenceHandler.saveInt("cart_count", count);
                                } else {
                                    int count = 0;
                                    sharedPreferenceHandler.saveInt("cart_count", count);
                                }

                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CartListResponse> call, Throwable t) {

                // Log error here since request failed
                try {
                    // Called before the logging, so the chain goes on even after a network
                    // failure.
                    getAddress(isFingerprint);
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                        showToast(t.getLocalizedMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Fetches the user's addresses and refreshes the saved copy of the one matching the stored
     * address_id. getFriendshipCountAPI starts first in both callbacks, so the next step runs
     * whatever this call returns.
     */
    private void getAddress(final Boolean isFingerPrint) {

        API service = ApiClient.getClient().create(API.class);

        String accessToken = SharedPreferenceHandler.getInstance(this).getString("token");

        String lang = SharedPreferenceHandler.getInstance(this).getString("com.calvemex.njoud.language");
        String langName = "ar";
        // Same language mapping as in callCartList.
        if ("ARABIC".equalsIgnoreCase(lang)) {
            langName = "ar";
        } else if ("ENGLISH".equals(lang)) {
            langName = "en-gr";
        }


        Call<AddressResponse> call = service.getAddress(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, langName);

        call.enqueue(new retrofit2.Callback<AddressResponse>() {
            @Override
            public void onResponse(Call<AddressResponse> call, Response<AddressResponse> response) {
                try {
                    getFriendshipCountAPI(isFingerPrint);
                    if (response != null) {
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else if (response != null && response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        } else if (response != null && response.body() != null) {
                            if (response.code() == 200) {
                                AddressResponse addressResponse = response.body();
                                if (addressResponse != null && addressResponse.getSuccess()) {
                                    List<Address> addressList = addressResponse.getDetails();

                                    // Every address whose id equals the stored one, ignoring case,
                                    // is saved. With an empty stored id, an empty list or no
                                    // match, the saved address stays as it was.
                                    if (addressList != null && addressList.size() > 0) {
                                        String addressId = SharedPreferenceHandler.getInstance(LoginActivity.this).getString("address_id");
                                        if (!TextUtils.isEmpty(addressId)) {
                                            for (Address address : addressList) {
                                                if (addressId.equalsIgnoreCase(address.getAddressId())) {
                                                    AppHelper.saveUserAddress(SharedPreferenceHandler.getInstance(LoginActivity.this), address);
                                                }
                                            }
                                        }

                                    }


                                }
                            } else {
                                showToast(getString(R.string.api_error));
                            }

                        } else {
                            showToast(getString(R.string.api_error));
                        }
                    } else {
                        showToast(getString(R.string.api_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AddressResponse> call, Throwable t) {
                getFriendshipCountAPI(isFingerPrint);
                try {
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
     * Runs only when a token is stored. It fetches how often the user reached each friendship
     * level, loads the first record into Realm and saves the current status name and its id. The
     * next step, getFriendshipLevelData, is called after the try block and from onFailure. The 403
     * and app-version branches return before reaching it.
     */
    private void getFriendshipCountAPI(final Boolean isFingerPrint){

        API service = ApiClient.getClient().create(API.class);

            SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(this);

            String accessToken = sharedPreferenceHandler.getString("token");


        if(!TextUtils.isEmpty(accessToken)){

        Call<FriendshipLevelCountResponse> call = service.getFriendshipCount(
                AppHelper.getAppVersion(getContext()),
                Constant.OS_VERSION,
                accessToken);

        call.enqueue(new retrofit2.Callback<FriendshipLevelCountResponse>() {
            @Override
            public void onResponse(Call<FriendshipLevelCountResponse> call, Response<FriendshipLevelCountResponse> response) {

                try {
                    Log.e("On response", "updatefcm");
                    if (response != null) {
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                            return;
                        } else if (response != null && response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        } else if (response != null && response.body() != null) {

                            FriendshipLevelCountResponse friendshipLevelCountResponse = response.body();
                            if (friendshipLevelCountResponse.getSucess()) {
                                List<FriendshipLevelCount> friendshipLevelCountList = friendshipLevelCountResponse.getFollowerData();
                                if (friendshipLevelCountList != null && friendshipLevelCountList.size() > 0) {
                                    // Only the first record of the list is used.
                                    FriendshipLevelCount friendshipLevelCount = friendshipLevelCountList.get(0);
                                    AppHelper.insertFriendshipLevels(RealmController.with(LoginActivity.this), friendshipLevelCount);

                                    // This id is written again a few lines down, under the
                                    // empty-status rule, and that later write is the one that
                                    // stays.
                                    sharedPreferenceHandler.saveInt("current status id", AppHelper.getFriendShipLevelIdFromStatus(friendshipLevelCount.getCurrentStatus()));
                                    sharedPreferenceHandler.saveString("currentStatus", friendshipLevelCount.getCurrentStatus());
                                    sharedPreferenceHandler.saveString("qa_friendship_date", friendshipLevelCount.getLastsuccessdate());

                                    // A non-empty status maps to its id; an empty one falls back
                                    // to id 1.
                                    if (!TextUtils.isEmpty(friendshipLevelCount.getCurrentStatus())) {
                                        Integer id =  AppHelper.getFriendShipLevelIdFromStatus(friendshipLevelCount.getCurrentStatus());
                                        sharedPreferenceHandler.saveInt("current status id", id);
                                    } else {
                                        sharedPreferenceHandler.saveInt("current status id", 1);
                                    }
                                    sharedPreferenceHandler.saveString("currentStatus",friendshipLevelCount.getCurrentStatus());
                                } else {
                                    // With no records, the default levels are inserted and id 1 is
                                    // stored.
                                    AppHelper.insertFriendshipLevels(RealmController.with(LoginActivity.this));
                                    sharedPreferenceHandler.saveInt("current status id",1);
                                }

                            }
                        }
                    }

                }
                catch (Exception e){e.printStackTrace();}

                 // Outside the try block, so an exception while handling the data still lets the
                 // chain go on.
                 getFriendshipLevelData(isFingerPrint);
            }

            @Override
            public void onFailure(Call<FriendshipLevelCountResponse> call, Throwable t) {
                try {
                    Log.e("On failure", "currency");
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", " "+t.getLocalizedMessage());
                    }
                }
                catch (Exception e){e.printStackTrace();}
                 getFriendshipLevelData(isFingerPrint);
            }
        });
    }

    }

    /**
     * Runs only when a token is stored. It saves the friendship level details to preferences
     * through AppHelper, then calls getLoginHistory. As in the step before, a 403 or an
     * app-version error returns without going on.
     */
    private void getFriendshipLevelData(final Boolean isFingerPrint){
        API service = ApiClient.getClient().create(API.class);

        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(this);

        String accessToken = sharedPreferenceHandler.getString("token");

        if(!TextUtils.isEmpty(accessToken)){

            Call<FriendshipLevelResponse> call = service.getFriendshipLevelData(
                    AppHelper.getAppVersion(getContext()),
                    Constant.OS_VERSION,
                    accessToken);

            call.enqueue(new retrofit2.Callback<FriendshipLevelResponse>() {
                @Override
                public void onResponse(Call<FriendshipLevelResponse> call, Response<FriendshipLevelResponse> response) {

                    try {
                        Log.e("On response", "updatefcm");
                        if (response != null) {
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                                return;
                            } else if (response != null && response.body() != null && response.body().getApperror() != null) {
                                dismissDialog();
                                AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                                return;
                            } else if (response != null && response.body() != null) {

                                FriendshipLevelResponse friendshipLevelResponse = response.body();
                                if (friendshipLevelResponse.getSuccess()) {
                                    Friendshiplevel friendshiplevel = friendshipLevelResponse.getFriendshiplevel();
                                    // A successful response without level data leaves the saved
                                    // values unchanged.
                                    if(friendshiplevel!=null){

                                        AppHelper.setFriendshipDataInShared(friendshiplevel, sharedPreferenceHandler);
                                    }
                                }
                            }
                        }

                    }
                    catch (Exception e){e.printStackTrace();}
                    // Called after the try block, so handling errors do not stop the chain.
                    getLoginHistory(isFingerPrint);
                }

                @Override
                public void onFailure(Call<FriendshipLevelResponse> call, Throwable t) {
                    try {
                        Log.e("On failure", "currency");
                        if (ConfigFile.isDebug) {
                            Log.e("API ERROR", t.getLocalizedMessage());
                        }
                        getLoginHistory(isFingerPrint);
                    }
                    catch (Exception e){e.printStackTrace();}
                }
            });
        }


    }

    /**
     * Last link of the chain. It replaces the stored login history with the server's list, closes
     * the progress dialog and chooses the next screen. That choice is made after a normal response
     * and after a network failure, but not after a 403 or an app-version error, which return
     * first.
     */
    private void getLoginHistory(final Boolean isFingerPrint){

        API service = ApiClient.getClient().create(API.class);

        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(this);

        String accessToken = sharedPreferenceHandler.getString("token");

        if(!TextUtils.isEmpty(accessToken)){

        Call<LoginHistoryResponse> call = service.getLoginHistory(
                AppHelper.getAppVersion(getContext()),
                Constant.OS_VERSION,
                accessToken);

        call.enqueue(new retrofit2.Callback<LoginHistoryResponse>() {
            @Override
            public void onResponse(Call<LoginHistoryResponse> call, Response<LoginHistoryResponse> response) {

                try {
                    Log.e("On response", "updatefcm");
                    if (response != null) {
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                            return;
                        } else if (response != null && response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        } else if (response != null && response.body() != null) {

                            LoginHistoryResponse loginHistoryResponse = response.body();
                            if (loginHistoryResponse.getSucess()) {
                                List<LoginHistory> loginHistoryList = loginHistoryResponse.getLoginHistoryList();
                                // A non-null list, even an empty one, clears the stored history
                                // before the insert, so Realm then holds exactly the server's
                                // entries.
                                if (loginHistoryList != null) {

                                    RealmController.with(LoginActivity.this).clearLoginHistory();


                                    RealmController.with(LoginActivity.this).getRealm().executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            realm.insertOrUpdate(loginHistoryList);
                                        }
                                    });
                                }

                            }
                        }
                    }

                }
                catch (Exception e){e.printStackTrace();}
                dismissDialog();
                // A password sign-in on a device with a fingerprint feature offers linking,
                // whether or not a link was saved before. A fingerprint sign-in, or a device
                // without the feature, goes straight home.
                if (!isFingerPrint && getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                    showFingerPrintNeeededDialog();
                } else {
                    startHomeActivity();
                }
            }

            @Override
            public void onFailure(Call<LoginHistoryResponse> call, Throwable t) {
                try {
                    Log.e("On failure", "currency");
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                    }
                }
                catch (Exception e){e.printStackTrace();}
                dismissDialog();
                // Same choice as in onResponse, so a failed history request does not keep the user
                // on this screen.
                if (!isFingerPrint && getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                    showFingerPrintNeeededDialog();
                } else {
                    startHomeActivity();
                }
            }
        });
    }
    }


    /**
     * Records the login, opens MainActivity with the slide-in transition and finishes this screen
     * so Back does not return to it. recordLogin runs first because it reads the login history and
     * friendship status the chain has just stored.
     */
    private void startHomeActivity() {
        recordLogin(Calendar.getInstance());

        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.bottom, R.anim.stay);
        finish();

    }

    /**
     * Records this sign-in: the latest login of the history as "last login", today's count in the
     * history (Realm and the shop), then the friendship level that the logins now meet, raised as
     * a Q&A success raises it.
     */
    private void recordLogin(Calendar now) {
        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(this);
        RealmController realmController = RealmController.with(this);
        API service = ApiClient.getClient().create(API.class);
        String accessToken = sharedPreferenceHandler.getString("token");
        // Shared callback for the two fire-and-forget calls below: responses are ignored, and
        // failures are logged only in debug builds.
        retrofit2.Callback<CommonResponse> logFailure = new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                if (ConfigFile.isDebug) {
                    Log.e("API ERROR", " " + t.getLocalizedMessage());
                }
            }
        };
        try {
            // Dates are compared as text. In the zero-padded yyyy-MM-dd form, text order matches
            // date order, and any non-empty date beats the empty start value. The scan runs before
            // today's entry is written, so last login is the latest date the history held before
            // this sign-in was counted.
            String lastDate = "";
            for (LoginHistory history : realmController.getLoginHistory()) {
                if (history.getDate().compareTo(lastDate) > 0) {
                    lastDate = history.getDate();
                }
            }
            // With an empty history, last login keeps its previous value.
            if (!TextUtils.isEmpty(lastDate)) {
                sharedPreferenceHandler.saveString("last login", Utils.convertDateToString(
                        Utils.convertStringToDate(lastDate, "yyyy-MM-dd"), Constant.LAST_LOGIN_DATE_FORMAT));
            }
            String today = Utils.convertDateToString(now.getTime(), "yyyy-MM-dd");
            // Today's row is looked up by its date string. A new day starts at 1, and an existing
            // row with count 2 becomes 3.
            LoginHistory todays = realmController.getLoginHistoryByPrimaryKey(today);
            LoginHistory login = new LoginHistory(todays == null ? 1 : todays.getCount() + 1, today);
            // The same entry goes to Realm and then to the server; the server call's result is not
            // waited for.
            AppHelper.addLoginHistory(login, realmController);
            service.addLoginHistory(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, login).enqueue(logFailure);

            // handleFriendshipLevel returns the level the user now meets. The status only moves
            // upward, so an equal or lower id leaves every value as it is.
            Integer currentId = sharedPreferenceHandler.getInt("current status id");
            Integer newId = AppHelper.handleFriendshipLevel(this, sharedPreferenceHandler.getString("id"));
            if (newId > currentId) {
                // The old id is kept as prev_status_id before the new id and its name are saved.
                sharedPreferenceHandler.saveInt("prev_status_id", currentId);
                sharedPreferenceHandler.saveInt("current status id", newId);
                sharedPreferenceHandler.saveString("currentStatus", AppHelper.getFriendShipFromId(newId, this));
                FriendshipLevelDB friendshipLevel = realmController.getFriendshipLevelCount(newId);
                if (friendshipLevel != null) {
                    // The count of the newly reached level goes up by one inside a Realm write
                    // transaction, which changing a stored Realm object requires.
                    realmController.getRealm().beginTransaction();
                    friendshipLevel.setCount(friendshipLevel.getCount() + 1);
                    realmController.getRealm().commitTransaction();
                }
                FriendshipCountRequest request = new FriendshipCountRequest();
                // Counts for level ids 1 to 5 are read back from Realm into the request, together
                // with the new status name. Any exception here or above is printed and ends the
                // method without stopping the move to the home screen.
                request.setFollowerCount(realmController.getFriendshipLevelCount(1).getCount());
                request.setFanCount(realmController.getFriendshipLevelCount(2).getCount());
                request.setSupporterCount(realmController.getFriendshipLevelCount(3).getCount());
                request.setDearCount(realmController.getFriendshipLevelCount(4).getCount());
                request.setExceptionalCount(realmController.getFriendshipLevelCount(5).getCount());
                request.setCurrentStatus(sharedPreferenceHandler.getString("currentStatus"));
                service.updateFriendshipCount(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, request).enqueue(logFailure);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts this screen again with its own intent and finishes the current instance, so onCreate
     * and initUI run again and read the saved language; a fade is used instead of the slide.
     */
    private void restartActivity() {
        this.startActivity(getIntent());
        overridePendingTransition(R.anim.fade_in, R.anim.stay);
        this.finish();
    }

    /**
     * Maps a dialling code to a currency using the bundled country_code.json. Each entry whose
     * dial_code equals the given code, ignoring case, saves its currency, so with several matches
     * the last one wins and with none the stored currency stays. The asset is read and parsed
     * again on every call.
     */
    public void setDefaultCurrency(String countryCodeString) {

        String countryCodeJson = Utils.loadJSONFromAsset("country_code.json", this);
        List<CountryCode> countryCodeJsonList = new Gson().fromJson(countryCodeJson, new TypeToken<List<CountryCode>>() {
        }.getType());

        for (CountryCode countryCode : countryCodeJsonList) {
            if (countryCodeString.equalsIgnoreCase(countryCode.getDial_code())) {
                SharedPreferenceHandler.getInstance(this).saveString("currency", countryCode.getCurrency_code());
            }
        }

    }
}
