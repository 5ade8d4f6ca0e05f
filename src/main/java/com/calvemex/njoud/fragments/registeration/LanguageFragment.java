/*
 * Lets the user choose Arabic or English during registration and stores the choice in shared
 * preferences. onCreateView highlights the stored language: "ARABIC" selects Arabic and any other
 * value selects English. Tapping a language always updates the toggles. Only a real change saves
 * the new value, sets the "lang changed" flag and asks the listener to change language. Next
 * advances with 1 and does not touch the stored language itself.
 */
package com.calvemex.njoud.fragments.registeration;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.RegisterInteractionListener;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;

public class LanguageFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvArabic, tvEnglish;
    private RegisterInteractionListener mRegisterInteractionListener;

    /**
     * Same pattern as the other registration steps: the arguments stay empty, the listener is kept
     * on the instance, and onCreate falls back to the activity.
     */
    public static LanguageFragment newInstance(RegisterInteractionListener registerInteractionListener) {
        LanguageFragment fragment = new LanguageFragment();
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
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        init(view);
        setCurrentLanguage();
        return view;
    }

    /**
     * Reads the stored language string, which must be non-null here because equals is called on
     * it.
     */
    private void setCurrentLanguage() {
        String language = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
        if (language.equals("ARABIC")) {
            setArabic();
        } else {
            setEnglish();
        }
    }

    private void init(View view) {
        tvArabic = view.findViewById(R.id.tv_arabic);
        tvEnglish = view.findViewById(R.id.tv_english);
        tvArabic.setOnClickListener(this);
        tvEnglish.setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (mRegisterInteractionListener != null) {
                    mRegisterInteractionListener.onNextClicked(1);
                }
                break;
            case R.id.tv_arabic:
                // The highlight changes first, even when the stored value is already ARABIC; in
                // that case nothing else happens.
                setArabic();
                if (!SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language").equals("ARABIC")) {
                    // Saved before changeLanguage, so the new value is already stored when the
                    // listener runs.
                    SharedPreferenceHandler.getInstance(getContext()).saveString("com.calvemex.njoud.language", "ARABIC");
                    SharedPreferenceHandler.getInstance(getContext()).saveBoolean("lang changed", true);
                    if (mRegisterInteractionListener != null) {
                        mRegisterInteractionListener.changeLanguage();
                    }
                }
                break;
            case R.id.tv_english:
                setEnglish();
                if (!SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language").equals("ENGLISH")) {
                    // Works like the Arabic case, with the flag and the value saved in the
                    // opposite order, both before changeLanguage runs.
                    SharedPreferenceHandler.getInstance(getContext()).saveBoolean("lang changed", true);
                    SharedPreferenceHandler.getInstance(getContext()).saveString("com.calvemex.njoud.language", "ENGLISH");
                    if (mRegisterInteractionListener != null) {
                        mRegisterInteractionListener.changeLanguage();
                    }
                }
                break;
        }
    }

    /**
     * English takes the selected left drawable and white text, while Arabic gets the plain right
     * drawable and the normal text colour.
     */
    private void setEnglish() {
        tvArabic.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_white_right_bg));
        tvEnglish.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_selected_left_bg));
        tvArabic.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
        tvEnglish.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
    }

    /**
     * Mirrors setEnglish, putting the selected drawable on the right side for the Arabic label.
     */
    private void setArabic() {
        tvArabic.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_selected_right_bg));
        tvEnglish.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_white_left_bg));
        tvArabic.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        tvEnglish.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
    }
}
