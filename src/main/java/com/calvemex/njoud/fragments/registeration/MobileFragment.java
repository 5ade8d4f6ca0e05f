/*
 * Collects and checks the registrant's mobile number together with a country dial code.
 * onCreateView binds the views, fills the country spinner from the country_code.json asset parsed
 * with Gson, and attaches a text watcher. From then on, both the watcher and the spinner's
 * selection listener re-run Utils.isValidMobileNumber, keeping the isValid flag and the status
 * icon in step. The next button reads isValid and, when it is set, hands the dial code text and
 * the number to the RegisterInteractionListener before asking it to advance. Every edit also
 * stores false under "phone" and calls restrictSwipe on the listener.
 */
package com.calvemex.njoud.fragments.registeration;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvemex.njoud.R;
import com.calvemex.njoud.RegisterInteractionListener;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.register.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class MobileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set by newInstance and held by this instance only; a fragment recreated by the system with
     * the empty constructor takes it from the activity in onCreate.
     */
    private RegisterInteractionListener mRegisterInteractionListener;
    private EditText etPhoneNumber;
    private TextView tvCountryCode;
    private Spinner spnrCountry;
    private ImageView ivErrorIcon;
    /**
     * True only after the last check of the current number and dial code passed. Every failing or
     * empty check resets it through setErrorIcon(false), and both click cases read it.
     */
    private boolean isValid = false;
    /**
     * Matched case-insensitively against CountryCode.getCode() to pick the initial spinner row.
     * updateCountry replaces it, so a call made before the view exists still takes effect when
     * initializeCountry runs.
     */
    private String countryCode = "SAR";
    /**
     * Spinner labels built from countryCodeJsonList in the same order, so one spinner position
     * indexes both lists.
     */
    private ArrayList<String> countryCodeStrings;
    private List<CountryCode> countryCodeJsonList;

    public MobileFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty arguments Bundle and sets the listener directly on the
     * instance rather than through the Bundle.
     */
    public static MobileFragment newInstance(RegisterInteractionListener registerInteractionListener) {
        MobileFragment fragment = new MobileFragment();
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
        View view = inflater.inflate(R.layout.fragment_mobile, container, false);
        // init must bind the views first, because initializeCountry and the watcher use the
        // spinner, the dial code view and the number field it looks up.
        init(view);
        initializeCountry();
        handlePhoneNumberListener();
        ivErrorIcon.setOnClickListener(this);
        return view;

    }

    private void handlePhoneNumberListener() {
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as invalid. Otherwise validity is decided by the current
                // dial code text, the number as returned by Utils.getMobileNumber, and the parsed
                // country list.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (Utils.isValidMobileNumber(tvCountryCode.getText().toString(), Utils.getMobileNumber(etPhoneNumber.getText().toString()), countryCodeJsonList)) {
                        isValid = true;
                        setValidIcon();
                    } else {
                        setErrorIcon(false);
                    }
                } else {
                    setErrorIcon(false);
                }
                // Runs on every edit, valid or not, so any change marks the phone step as not
                // confirmed and asks the listener to restrict swiping.
                SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("phone", false);
                mRegisterInteractionListener.restrictSwipe();
            }
        });
    }

    private void setValidIcon() {
        isValid = true;
        ivErrorIcon.setVisibility(View.VISIBLE);
        ivErrorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.green_btn));
    }

    /**
     * Sets isValid to the argument and always shows the error drawable first, replacing it with
     * the green one only when the argument is true. The calls in this class pass false.
     */
    public void setErrorIcon(Boolean isValid) {
        this.isValid = isValid;
        ivErrorIcon.setVisibility(View.VISIBLE);
        ivErrorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.error_btn));

        if (isValid) {
            ivErrorIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.green_btn));
        }
    }

    private void initializeCountry() {
        // The asset is parsed into a list of CountryCode, and the spinner positions follow that
        // list's order.
        String countryCodeJson = Utils.loadJSONFromAsset("country_code.json", getActivity());
        Gson gson = new Gson();
        countryCodeJsonList = gson.fromJson(countryCodeJson, new TypeToken<List<CountryCode>>() {
        }.getType());
        countryCodeStrings = Utils.getCountryCodeStrings(getActivity(), countryCodeJsonList);
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.dob_spnr_item, countryCodeStrings);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrCountry.setAdapter(dataAdapter);
        // Shows the first label until a selection fires. This replaces any preference value that
        // init wrote to the same view just before.
        tvCountryCode.setText(countryCodeStrings.get(0));
        spnrCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected row's dial code replaces the label text, and the number is then
                // re-checked because its validity depends on the dial code.
                if (countryCodeJsonList != null && countryCodeJsonList.size() >= position) {
                    CountryCode selectedCountryCode = countryCodeJsonList.get(position);
                    tvCountryCode.setText(selectedCountryCode.getDial_code());
                }
                if (!TextUtils.isEmpty(etPhoneNumber.getText())) {
                    if (Utils.isValidMobileNumber(tvCountryCode.getText().toString(), Utils.getMobileNumber(etPhoneNumber.getText().toString()), countryCodeJsonList)) {
                        isValid = true;
                        setValidIcon();
                    } else {
                        setErrorIcon(false);
                    }
                } else {
                    setErrorIcon(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selects the row whose code matches countryCode. The loop does not stop at a match, so if
        // several entries share a code the last one is selected.
        for (int i = 0; i < countryCodeJsonList.size(); i++) {
            CountryCode country=countryCodeJsonList.get(i);
            if((country.getCode().equalsIgnoreCase(countryCode))&&spnrCountry!=null){
                spnrCountry.setSelection(i);

            }
        }

    }

    private void init(View view) {
        spnrCountry = (Spinner) view.findViewById(R.id.country);
        tvCountryCode = (TextView) view.findViewById(R.id.tv_country_code);
        etPhoneNumber = (EditText) view.findViewById(R.id.et_mobile);
        ivErrorIcon = (ImageView) view.findViewById(R.id.icon_error);
        // A non-empty stored "ip country code" is shown as the dial code, but initializeCountry,
        // which runs right after init, sets this view again.
        String defaultCountryCode=SharedPreferenceHandler.getInstance(getContext()).getString("ip country code");
        if (!TextUtils.isEmpty(defaultCountryCode)){
            tvCountryCode.setText(defaultCountryCode);
        }
        InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on the number field as soon as the view is built.
        keyboard.showSoftInput(etPhoneNumber, 0);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Only a validated number moves on. The listener receives the dial code text and
                // the number from Utils.getMobileNumber, then onNextClicked(2).
                if (isValid) {
                    if (mRegisterInteractionListener != null) {
                        String mobile = Utils.getMobileNumber(etPhoneNumber.getText().toString());
                        Log.e("Mobile", mobile);
                        mRegisterInteractionListener.setCountryCode(tvCountryCode.getText().toString());
                        mRegisterInteractionListener.setPhoneNumber(mobile);
                        mRegisterInteractionListener.onNextClicked(2);
                    }
                } else {
                    mRegisterInteractionListener.showmessageDialog(getString(R.string.phone_number_error));
                }
                break;
            case R.id.icon_error:
                // The status icon doubles as a hint button, showing the error message only while
                // the number is invalid.
                if (!isValid) {
                    if (mRegisterInteractionListener != null) {
                        mRegisterInteractionListener.showmessageDialog(getString(R.string.phone_number_error));
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Returns null until onCreateView has run.
     */
    public EditText getEditText() {
        return etPhoneNumber;
    }

    /**
     * Stores the code for the initial selection. Once the country list is loaded, it also moves
     * the spinner to the matching row, which fires the selection listener and re-validates the
     * number.
     */
    public void updateCountry(String country_code) {
        this.countryCode=country_code;
        if (countryCodeJsonList!=null) {
            for (int i = 0; i < countryCodeJsonList.size(); i++) {
                CountryCode country = countryCodeJsonList.get(i);
                if ((country.getCode().equalsIgnoreCase(country_code)) && spnrCountry != null) {
                    spnrCountry.setSelection(i);

                }
            }
        }
    }
}
