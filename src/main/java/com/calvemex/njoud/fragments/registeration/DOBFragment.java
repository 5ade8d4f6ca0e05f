/*
 * Collects a date of birth through three spinners for day, month and year and hands it to the
 * registration listener. onCreateView binds the views, fills the year and month lists, then builds
 * the day list from the selected month and year. Changing the month or year rebuilds the day list
 * so its length matches that month. Each selection change clears the shared "dob" preference and,
 * once the early events have passed, asks the listener to restrict swiping. The Next button passes
 * the three strings to setDOB, advances with 6 and sets "dob" to true.
 */
package com.calvemex.njoud.fragments.registeration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.calvemex.njoud.R;
import com.calvemex.njoud.RegisterInteractionListener;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DOBFragment extends BaseFragment implements View.OnClickListener {
    private Spinner spnrDay;
    private Spinner spnrMonth;
    private Spinner spnrYear;
    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;
    // Skip the selection events fired while the spinners are first filled
    private Boolean isDayFirst = true, isDaySecond=true,isMonthFirst = true, isYearFirst = true;
    private RegisterInteractionListener mRegisterInteractionListener;

    /**
     * Stores the listener straight on the instance; onCreate falls back to the activity when it is
     * null, e.g. after the system recreates the fragment.
     */
    public static DOBFragment newInstance(RegisterInteractionListener registerInteractionListener) {
        DOBFragment fragment = new DOBFragment();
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
        View view = inflater.inflate(R.layout.fragment_dob, container, false);
        init(view);
        // Must follow init, since it sets adapters on the spinners that init binds.
        initSpinnerData();
        return view;
    }

    private void initSpinnerData() {
        years = getYears();
        ArrayAdapter<String> adapterYear = new ArrayAdapter<>(getContext(), R.layout.dob_spnr_item, years);
        spnrYear.setAdapter(adapterYear);
        // Years run downward from 2010, so position 11 preselects 1999.
        spnrYear.setSelection(11);
        months = getMonth();
        ArrayAdapter<String> adapterMonth = new ArrayAdapter<>(getContext(), R.layout.dob_spnr_item, months);
        spnrMonth.setAdapter(adapterMonth);
        // Called last so that getDays can read both the year selection and the month list.
        setDaysSpinnerData();
    }

    /**
     * Replacing the adapter resets the day selection, so the chosen day is selected again, or the
     * month's last day when the new month is shorter.
     */
    private void setDaysSpinnerData() {
        // getSelectedItemPosition returns -1 when nothing is selected, e.g. before the first
        // adapter is set; that value is clamped to the first day.
        int day = Math.max(spnrDay.getSelectedItemPosition(), 0);
        days = getDays();
        ArrayAdapter<String> adapterDay = new ArrayAdapter<>(getContext(), R.layout.dob_spnr_item, days);
        spnrDay.setAdapter(adapterDay);
        spnrDay.setSelection(Math.min(day, days.size() - 1));
    }

    /**
     * Produces 61 entries, from "2010" down to "1950", because the loop stops once i reaches 1949.
     */
    private ArrayList<String> getYears() {
        ArrayList<String> years = new ArrayList<>();
        for (Integer i = 2010; i > 1949; i--) {
            years.add("" + i);
        } return years;
    }

    /**
     * Builds "01" through "12", adding a leading zero below ten so months share the two-digit
     * format of the days.
     */
    private ArrayList<String> getMonth() {
        ArrayList<String> months = new ArrayList<>();
        for (Integer i = 1; i <13; i++) {
            if (i<10) {
                months.add("0" +i);
            }
            else {
                months.add("" +i);
            }
        }
        return months;
    }

    private ArrayList<String> getDays() {
        // The defaults of 1999 and January apply when a lookup throws, e.g. when no item is
        // selected and the position is -1.
        int iYear = 1999, iMonth = 0 , iDay = 1;
        try {
            iYear = Integer.parseInt(years.get(spnrYear.getSelectedItemPosition()));
        }catch (Exception ex){

        }
        try {
            // GregorianCalendar months are zero-based, so "02" becomes 1 for February.
            iMonth = Integer.parseInt(months.get(spnrMonth.getSelectedItemPosition())) - 1;
        }catch (Exception ex){

        }


        // The count follows leap years, e.g. year 2000 with month "02" gives 29 days, while 1999
        // gives 28.
        int daysInMonth = new GregorianCalendar(iYear, iMonth, iDay)
                .getActualMaximum(Calendar.DAY_OF_MONTH);

        ArrayList<String> days = new ArrayList<>();
        for (Integer i = 1; i <= daysInMonth; i++) {
            if (i<10) {
                days.add("0" +i);
            }
            else {
                days.add("" +i);
            }
        } return days;
    }

    private void init(View view) {
        spnrDay = view.findViewById(R.id.spnr_day);
        spnrMonth = view.findViewById(R.id.spnr_month);
        spnrYear = view.findViewById(R.id.spnr_year);
        view.findViewById(R.id.btn_next).setOnClickListener(this);

        // Each month change clears the "dob" flag and rebuilds the day list; only the first event
        // skips restrictSwipe.
        spnrMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("dob", false);
                if(!isMonthFirst){
                    if (mRegisterInteractionListener != null ){
                        mRegisterInteractionListener.restrictSwipe();
                    }
                }
                else{
                    isMonthFirst = false;
                }
                setDaysSpinnerData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnrDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every event clears the "dob" flag. The first two day events only clear
                // isDayFirst and then isDaySecond, and every later change restricts swiping.
                SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("dob", false);     if(!isDayFirst && !isDaySecond){
                    if (mRegisterInteractionListener != null ){
                        mRegisterInteractionListener.restrictSwipe();
                    }
                }
                else{
                    if(isDayFirst) {
                        isDayFirst = false;
                    }else if (isDaySecond){
                        isDaySecond = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnrYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("dob", false);     if(!isYearFirst){
                    if (mRegisterInteractionListener != null ){
                        mRegisterInteractionListener.restrictSwipe();
                    }
                }
                else{
                    isYearFirst = false;
                }
                // Rebuilds the days because a leap year changes February's length, e.g. moving
                // from 2000 to 1999 with February shown cuts 29 days to 28, and a selected 29th
                // falls back to the 28th.
                setDaysSpinnerData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // These casts hold because every adapter is built from a list of String.
                String day = (String) spnrDay.getSelectedItem();
                String month = (String) spnrMonth.getSelectedItem();
                String year = (String) spnrYear.getSelectedItem();
                if (mRegisterInteractionListener != null ) {
                    if (mRegisterInteractionListener!= null) {
                        mRegisterInteractionListener.setDOB(day, month, year);
                        mRegisterInteractionListener.onNextClicked(6);
                    }
                    // Set after setDOB and onNextClicked, and only when a listener exists; any
                    // later spinner change sets it back to false.
                    SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("dob", true);
                }
                break;
        }
    }
}
