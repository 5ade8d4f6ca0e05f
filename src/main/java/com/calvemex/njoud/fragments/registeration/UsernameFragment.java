/*
 * Collects a username and re-checks it on every edit with isValidUserName, keeping the isValid
 * flag and the status icon beside the field in step. Each edit also stores false under "username"
 * and calls restrictSwipe on the RegisterInteractionListener. The next button passes the text to
 * the listener and advances only while the flag is set. Otherwise it shows the username error
 * dialog, as tapping the icon does.
 */
package com.calvemex.njoud.fragments.registeration;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.RegisterInteractionListener;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;

public class UsernameFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Held by this instance only: the listener from newInstance, or the activity after recreation.
     */
    private RegisterInteractionListener mRegisterInteractionListener;
    private EditText etUsername;
    private ImageView ivErrorIcon;
    /**
     * Written by the watcher on every edit and by setErrorIcon, and read by both click cases.
     */
    private boolean isValid = false;

    public UsernameFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty arguments Bundle and sets the listener directly on the
     * instance.
     */
    public static UsernameFragment newInstance(RegisterInteractionListener registerInteractionListener) {
        UsernameFragment fragment = new UsernameFragment();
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
        View view = inflater.inflate(R.layout.fragment_username, container, false);
        init(view);
        handleUsernameListener();
        return view;

    }

    private void handleUsernameListener() {
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text fails before isValidUserName is consulted.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (isValidUserName(s.toString())) {
                        isValid = true;
                        setValidIcon();
                    } else {
                        isValid = false;
                        setErrorIcon();
                    }
                } else {
                    isValid = false;
                    setErrorIcon();
                }
                // Every edit, valid or not, clears the stored "username" flag and restricts
                // swiping through the listener.
                SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("username", false);
                mRegisterInteractionListener.restrictSwipe();
            }
        });
    }

    /**
     * Changes only the icon; the watcher sets isValid before calling it.
     */
    private void setValidIcon() {
        ivErrorIcon.setVisibility(View.VISIBLE);
        ivErrorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.green_btn));
    }

    /**
     * Unlike setValidIcon, this also clears isValid, so calling it from outside makes the next
     * button refuse until the next valid edit.
     */
    public void setErrorIcon() {
        isValid = false;
        ivErrorIcon.setVisibility(View.VISIBLE);
        ivErrorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.error_btn));
    }

    private void init(View view) {
        etUsername = (EditText) view.findViewById(R.id.et_username);
        ivErrorIcon = (ImageView) view.findViewById(R.id.icon_error);
        ivErrorIcon.setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // With no listener, tapping next does nothing, not even the error dialog.
                if (mRegisterInteractionListener != null) {
                    if (isValid) {
                        mRegisterInteractionListener.setUserName(etUsername.getText().toString());
                        mRegisterInteractionListener.onNextClicked(3);
                    } else {
                        mRegisterInteractionListener.showmessageDialog(getString(R.string.username_error));
                    }
                }
                break;
            case R.id.icon_error:
                if (!isValid) {
                    if (mRegisterInteractionListener != null) {
                        mRegisterInteractionListener.showmessageDialog(getString(R.string.username_error));
                    }
                }
                break;
            default:

                break;
        }
    }

    /**
     * Needs at least three characters and no space: "abc" passes, "ab" fails on length, and "ab
     * cd" fails on the space. Leading or trailing spaces also fail.
     */
    public boolean isValidUserName(String username) {
        return username.length() >= 3 && !username.contains(" ");
    }

    /**
     * Returns null until onCreateView has run.
     */
    public EditText getEditText() {
        return etUsername;
    }
}
