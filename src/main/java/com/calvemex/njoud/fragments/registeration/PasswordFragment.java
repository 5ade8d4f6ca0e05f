/*
 * Collects a password and its confirmation, checking both on every edit and letting the user
 * advance only when both pass. Each field has its own watcher and flag: the password needs
 * Constant.PASSWORD_MIN_LIMIT characters and no spaces, and the confirmation must also equal the
 * current password. Because the password can change after the confirmation was typed, the password
 * check also re-compares the confirmation and updates its flag and icon. The next button requires
 * both flags, then hides the keyboard, passes the password to the RegisterInteractionListener,
 * advances and stores true under "password", which each password edit sets back to false.
 */
package com.calvemex.njoud.fragments.registeration;

import com.calvemex.njoud.core.utilities.Constant;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.RegisterInteractionListener;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;

public class PasswordFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Held by this instance only: the listener from newInstance, or the activity after recreation.
     */
    private RegisterInteractionListener mRegisterInteractionListener;
    private EditText etPassword,etConfirmPassword;
    private ImageView ivPasswordError,ivConfirmPassword;
    /**
     * Each flag mirrors the icon beside its field. Both start false, so next is refused until each
     * field has been edited into a valid state.
     */
    private boolean isPasswordValid = false,isConfirmValid=false;

    public PasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty arguments Bundle and sets the listener directly on the
     * instance.
     */
    public static PasswordFragment newInstance(RegisterInteractionListener registerInteractionListener) {
        PasswordFragment fragment = new PasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.mRegisterInteractionListener = registerInteractionListener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mRegisterInteractionListener == null && getActivity() instanceof RegisterInteractionListener) {
            mRegisterInteractionListener = (RegisterInteractionListener) getActivity();
        }
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        init(view);
        handlePasswordOnChange();
        return view;

    }

    private void handlePasswordOnChange() {
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input is invalid. Otherwise isPasswordValid decides, and it may also
                // update the confirmation flag and icon as a side effect.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (isPasswordValid(s.toString())) {
                        isPasswordValid = true;
                        setValidIcon(ivPasswordError);
                    } else {
                        isPasswordValid = false;
                        setErrorIcon(ivPasswordError);
                    }
                } else {
                    isPasswordValid = false;
                    setErrorIcon(ivPasswordError);
                }
                // Any password edit clears the stored "password" flag, which onClick sets back to
                // true on success, and restricts swiping through the listener.
                SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("password", false);
                mRegisterInteractionListener.restrictSwipe();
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
                // Confirmation edits touch neither the preference nor swiping; they only set
                // isConfirmValid and its icon.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (isConfirmPasswordValid(s.toString())) {
                        isConfirmValid = true;
                        setValidIcon(ivConfirmPassword);
                    } else {
                        isConfirmValid = false;
                        setErrorIcon(ivConfirmPassword);
                    }
                } else {
                    isConfirmValid = false;
                    setErrorIcon(ivConfirmPassword);
                }
            }
        });
    }

    private boolean isConfirmPasswordValid(String confirmPassword) {
        // Example, assuming both strings meet the minimum length: password "secret12" with
        // confirmation "secret12" gives true, "secret13" fails the equality test, and any
        // confirmation containing a space fails even if it matches.
        return confirmPassword.length() >= Constant.PASSWORD_MIN_LIMIT && !confirmPassword.contains(" ") && !TextUtils.isEmpty(etPassword.getText()) && etPassword.getText().toString().equals(confirmPassword);
    }

    private boolean isPasswordValid(String password) {
        // Length and space rules are checked first. Only when they pass and the confirmation is
        // non-empty is the confirmation re-compared, so a failing password leaves the confirmation
        // flag as it was.
        if (password.length() >= Constant.PASSWORD_MIN_LIMIT && !password.contains(" ")) {
            if (!TextUtils.isEmpty(etConfirmPassword.getText().toString())){
                // Example: with the confirmation "abc12345" already valid, editing the password to
                // "abc12346" sets isConfirmValid false and shows the error icon beside the
                // confirmation.
                if (!password.equals(etConfirmPassword.getText().toString())) {
                    isConfirmValid = false;
                    setErrorIcon(ivConfirmPassword);
                } else {
                    isConfirmValid = true;
                    setValidIcon(ivConfirmPassword);

                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Changes only the icon; callers set the matching flag themselves.
     */
    private void setValidIcon(ImageView view) {
        view.setVisibility(View.VISIBLE);
        view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.green_btn));
    }

    private void setErrorIcon(ImageView view) {
        view.setVisibility(View.VISIBLE);
        view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.error_btn));
    }

    private void init(View view) {
        etPassword = (EditText) view.findViewById(R.id.et_password);
        etConfirmPassword = (EditText) view.findViewById(R.id.et_confirm_password);
        ivPasswordError = (ImageView) view.findViewById(R.id.icon_password_error);
        ivConfirmPassword = (ImageView) view.findViewById(R.id.icon_confirm_error);
        ivConfirmPassword.setOnClickListener(this);
        ivPasswordError.setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);

        // Requests the soft keyboard on the password field once the view is built.
        InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(etPassword, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Both flags must hold. The keyboard is hidden for both fields before the listener
                // receives the password and onNextClicked(7), and only then is "password" saved as
                // true.
                if (isConfirmValid && isPasswordValid) {
                    if (mRegisterInteractionListener != null) {
                        InputMethodManager imm = (InputMethodManager) getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(etConfirmPassword.getWindowToken(), 0);
                        mRegisterInteractionListener.setPassword(etPassword.getText().toString());
                        mRegisterInteractionListener.onNextClicked(7);
                        SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("password", true);
                    }
                } else {
                    // The password message takes priority; the confirmation message appears only
                    // when the password itself is valid.
                    if (!isPasswordValid) {
                        mRegisterInteractionListener.showmessageDialog(getString(R.string.password_error_registeration));
                    } else if (!isConfirmValid) {
                        mRegisterInteractionListener.showmessageDialog(getString(R.string.confirm_password_error));

                    }
                }
                break;
            // Each icon shows a message only while its own flag is false.
            case R.id.icon_confirm_error:
                if (!isConfirmValid) {
                    if (mRegisterInteractionListener != null) {
                        mRegisterInteractionListener.showmessageDialog(getString(R.string.password_error_registeration));
                    }
                }
                break;
            case R.id.icon_password_error:
                if (!isPasswordValid) {
                    if (mRegisterInteractionListener != null) {
                        mRegisterInteractionListener.showmessageDialog(

                                getString(R.string.password_error_registeration));
                    }
                }
                break;
            default:
                break;

        }
    }
    /**
     * Returns the password field, not the confirmation, and null before onCreateView has run.
     */
    public EditText getEditText() {
        return etPassword;
    }
}
