/*
 * Lets the user pick male or female with two toggle labels and stores the pick as "M" or "F".
 * Female is preselected when the view is created. Each tap updates the field, the toggle
 * backgrounds and the text colours, and passes the value to setGender at once. Next sends the
 * current value again and advances with 5. The left and right toggle drawables swap places when
 * the stored language is not ENGLISH.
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

public class GenderFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvMale, tvFemale;
    /**
     * Starts as "F" to match the female background drawn in onCreateView; it is not kept in
     * arguments or saved state, so a recreated fragment starts again at "F".
     */
    private String gender = "F";

    /**
     * Set by newInstance, or taken from the activity in onCreate after recreation; held by this
     * instance only.
     */
    private RegisterInteractionListener mRegisterInteractionListener;

    /**
     * Leaves the arguments bundle empty and keeps the listener only on the instance.
     */
    public static GenderFragment newInstance(RegisterInteractionListener registerInteractionListener) {
        GenderFragment fragment = new GenderFragment();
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
        View view = inflater.inflate(R.layout.fragment_gender, container, false);
        init(view);
        // Only backgrounds are set here; text colours stay as the layout defines them until a
        // label is tapped.
        selectFemaleBg();
        return view;
    }

    /**
     * With ENGLISH, the male label gets the left drawable and the female label the right one. Any
     * other or missing value mirrors them, e.g. ARABIC gives the female label a selected-left
     * background.
     */
    private void selectFemaleBg() {
        String lang = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
        if ("ENGLISH".equals(lang)) {
            tvMale.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_white_left_bg));
            tvFemale.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_selected_right_bg));
        } else {
            tvMale.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_white_right_bg));
            tvFemale.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_selected_left_bg));
        }
    }

    private void init(View view) {
        tvMale = view.findViewById(R.id.tv_male);
        tvFemale = view.findViewById(R.id.tv_female);
        tvMale.setOnClickListener(this);
        tvFemale.setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (mRegisterInteractionListener != null) {
                    // Sends the value again, so the listener receives it even when no label was
                    // tapped and the default "F" still holds.
                    mRegisterInteractionListener.setGender(gender);
                    mRegisterInteractionListener.onNextClicked(5);
                }
                break;
            case R.id.tv_female:
                // Tapping the label that is already selected repeats the same updates and sends
                // the same value again.
                gender = "F";
                selectFemaleBg();
                tvMale.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
                tvFemale.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                if (mRegisterInteractionListener != null) {
                    mRegisterInteractionListener.setGender(gender);
                }
                break;
            case R.id.tv_male:
                gender = "M";
                selectMaleBg();
                tvMale.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                tvFemale.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
                if (mRegisterInteractionListener != null) {
                    mRegisterInteractionListener.setGender(gender);
                }

                break;
        }
    }

    /**
     * Mirrors selectFemaleBg for the male label, with the same ENGLISH check deciding which side
     * gets the selected drawable.
     */
    private void selectMaleBg() {
        String lang = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
        if ("ENGLISH".equals(lang)) {
            tvMale.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_selected_left_bg));
            tvFemale.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_white_right_bg));
        } else {
            tvMale.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_selected_right_bg));
            tvFemale.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_white_left_bg));
        }
    }
}
