/*
 * Takes an email address, checks it on every edit and moves registration on only when the address
 * is valid. A text watcher runs EmailValidator on each change, stores the result in isValid and
 * shows a green or error icon beside the field. Every edit also clears the shared "email" flag and
 * asks the listener to restrict swiping, so the step counts as done only after Next is pressed
 * again. Next with a valid address passes it to setEmail, advances with 4, sets the flag and hides
 * the keyboard; otherwise an error dialog appears.
 */
package com.calvemex.njoud.fragments.registeration;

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
import com.calvemex.njoud.core.utilities.EmailValidator;

public class EmailFragment extends BaseFragment implements View.OnClickListener {
    private EditText etEmail;
    private ImageView ivErrorIcon;
    private RegisterInteractionListener mRegisterInteractionListener;
    /**
     * Holds the result of the last check and stays false until the first edit, so pressing Next on
     * an untouched field shows the error dialog.
     */
    private boolean isValid = false;
    /**
     * Created in onCreateView; isValidEmail depends on it, so that method works only after the
     * view is built.
     */
    private EmailValidator emailValidator;

    public static EmailFragment newInstance(RegisterInteractionListener registerInteractionListener) {
        EmailFragment fragment = new EmailFragment();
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
        View view = inflater.inflate(R.layout.fragment_email, container, false);
        init(view);
        handleEmailListener();
        emailValidator = new EmailValidator();
        return view;
    }

    private void handleEmailListener() {
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is treated as invalid without calling the validator.
                if (!TextUtils.isEmpty(editable.toString())) {
                    if (isValidEmail(editable.toString())) {
                        isValid = true;
                        setValidIcon();
                    } else {
                        isValid = false;
                        setErrorIcon();
                    }
                }else{
                    isValid = false;
                    setErrorIcon();
                }

                // Runs after every edit, whatever the result, so a confirmed address loses its
                // confirmation as soon as it changes.
                SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("email", false);
                mRegisterInteractionListener.restrictSwipe();
            }
        });
    }

    /**
     * Also sets isValid, which keeps the flag and the icon in step when this method is called on
     * its own.
     */
    private void setValidIcon() {
        isValid = true;
        ivErrorIcon.setVisibility(View.VISIBLE);
        ivErrorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.green_btn));
    }

    /**
     * Public, so a caller outside can mark the field invalid; it sets isValid to false along with
     * showing the icon.
     */
    public void setErrorIcon() {
        isValid = false;
        ivErrorIcon.setVisibility(View.VISIBLE);
        ivErrorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.error_btn));
    }


    private void init(View view) {
        etEmail = view.findViewById(R.id.et_email);
        ivErrorIcon = view.findViewById(R.id.icon_error);
        ivErrorIcon.setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);

        // Asks for the soft keyboard on the email field as soon as the view is set up.
        InputMethodManager keyboard = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(etEmail, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (mRegisterInteractionListener != null) {
                    if (isValid) {
                        mRegisterInteractionListener.setEmail(etEmail.getText().toString());
                        mRegisterInteractionListener.onNextClicked(4);
                        // The flag is set only on this path, after the address has been handed to
                        // the listener.
                        SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("email", true);
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
                    } else {
                        mRegisterInteractionListener.showmessageDialog(getString(R.string.email_error));
                    }
                }
                break;
            case R.id.icon_error:
                // The icon reacts only while the address is invalid; tapping the green icon does
                // nothing.
                if (!isValid) {
                    if (mRegisterInteractionListener != null) {
                        mRegisterInteractionListener.showmessageDialog(getString(R.string.email_error));
                    }
                }
                break;
        }
    }

    public boolean isValidEmail(String email) {
        return emailValidator.validate(email);
    }

    /**
     * Returns null until onCreateView has run.
     */
    public EditText getEditText() {
        return etEmail;
    }
}
