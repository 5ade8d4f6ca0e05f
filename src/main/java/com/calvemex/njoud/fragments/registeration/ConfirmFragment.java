/*
 * Shows a read-only summary of a registration request and reports confirmation to the registration
 * listener. The host fills the summary by calling setConfirmUI with a RegisterRequest, and the
 * text views must already be bound by onCreateView. The confirm button passes 8 to onNextClicked
 * on the listener. That listener comes from newInstance or, failing that, from the activity in
 * onCreate.
 */
package com.calvemex.njoud.fragments.registeration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.njoud.R;
import com.calvemex.njoud.RegisterInteractionListener;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.models.request.RegisterRequest;

public class ConfirmFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvDOB;
    private TextView tvLanguage;
    private TextView tvName;
    private TextView tvMobile;
    private TextView tvGender;
    private TextView tvEmail;

    /**
     * The listener passed to newInstance, held by this instance; it is not restored from the
     * arguments after recreation but taken from the activity in onCreate.
     */
    private RegisterInteractionListener mRegisterInteractionListener;


    /**
     * Stores the listener directly on the new instance; the arguments bundle stays empty, so
     * nothing about the listener is kept in it.
     */
    public static ConfirmFragment newInstance(RegisterInteractionListener registerInteractionListener) {
        ConfirmFragment fragment = new ConfirmFragment();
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
        View view = inflater.inflate(R.layout.fragment_confirm, container, false);
        init(view);
        return view;
    }

    /**
     * Fills every summary field from the request and must run after onCreateView, since all text
     * views are null until init binds them. The language line shows the stored preference string
     * as it is, not a value taken from the request.
     */
    public void setConfirmUI(RegisterRequest registerRequest) {
        tvLanguage.setText(SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language"));
        // Joins the parts in day-month-year order, e.g. day "07", month "03" and year "1999" give
        // "07-03-1999".
        tvDOB.setText(registerRequest.getDay()+"-"+registerRequest.getMonth()+"-"+registerRequest.getYear());
        // Only "M" maps to MALE; any other non-null gender value shows FEMALE.
        if (registerRequest.getGender().equals("M")) {
            tvGender.setText("MALE");
        } else {
            tvGender.setText("FEMALE");
        }
        // Country code and number are joined with no separator, e.g. "+1" and "5550100" give
        // "+15550100".
        tvMobile.setText(registerRequest.getCountry_code()+registerRequest.getTelephone());
        tvName.setText(registerRequest.getUsername());
        tvEmail.setText(registerRequest.getEmail());
    }

    private void init(View view) {
        tvDOB = view.findViewById(R.id.dob);
        tvLanguage = view.findViewById(R.id.pref_lang);
        tvName = view.findViewById(R.id.name);
        tvMobile = view.findViewById(R.id.mob_no);
        tvGender = view.findViewById(R.id.gender);
        tvEmail = view.findViewById(R.id.email);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The click is ignored when neither newInstance nor the activity supplied a
                // listener.
                if (mRegisterInteractionListener != null) {
                    mRegisterInteractionListener.onNextClicked(8);
                }
                break;
        }
    }
}
