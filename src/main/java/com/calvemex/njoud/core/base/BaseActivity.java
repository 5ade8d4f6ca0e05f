package com.calvemex.njoud.core.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.calvemex.njoud.R;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPrefKeys;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.core.widget.CustomProgressDialog;

import java.util.Locale;

/**
 * Base of the app's activities: the busy dialog, toasts, message dialogs and snackbars anchored
 * on the view each screen names.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored language is applied before the screen's views are made, as BaseFragment does.
        setLocaleLanguage();
        super.onCreate(savedInstanceState);
    }

    /** The locale of the language stored in preferences: Arabic, otherwise English. */
    protected void setLocaleLanguage() {
        String language = SharedPreferenceHandler.getInstance(this).getString(SharedPrefKeys.LANGUAGE);
        Locale locale = new Locale(Constant.Language.ARABIC.equals(language) ? ConfigFile.ARABIC_CODE : ConfigFile.ENGLISH_CODE);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /** The view that snackbars of this screen attach to. */
    protected abstract View getSnackbarAnchorView();

    public Context getContext() {
        return this;
    }

    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public Boolean isDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessageDialog(String message) {
        showMessageDialog(message, getString(R.string.app_name));
    }

    public void showMessageDialog(String message, String title) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public void showSnackBar(String message, View anchor) {
        Snackbar.make(anchor == null ? getSnackbarAnchorView() : anchor, message, Snackbar.LENGTH_LONG).show();
    }

    /** An error snackbar for resId (or the exception's message when resId is 0), with a retry action when one is given. */
    protected Snackbar showErrorSnackbar(@StringRes int resId, Exception e, View.OnClickListener clickListener) {
        String message = resId == 0 ? (e == null ? "" : e.getMessage()) : getString(resId);
        Snackbar snackbar = Snackbar.make(getSnackbarAnchorView(), message, Snackbar.LENGTH_INDEFINITE);
        if (clickListener != null) {
            snackbar.setAction(R.string.retry, clickListener);
        }
        snackbar.show();
        return snackbar;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T _findViewById(@IdRes int id) {
        return (T) findViewById(id);
    }
}
