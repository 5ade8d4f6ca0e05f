package com.calvemex.njoud.fragments.sendbird;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.sendbird.CreateGroupChannelActivity;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.base.BaseFragment;

/**
 * Second step of creating a chat in CreateGroupChannelActivity: a single check box that chooses
 * whether the new channel is distinct, meaning an existing channel with exactly the same members
 * is reused instead of a new one being made. Each change goes to the host activity through
 * DistinctSelectedListener.
 */
public class SelectDistinctFragment extends BaseFragment {

    /**
     * Implemented by the host activity, which keeps the distinct flag for the channel it creates.
     */
    public interface DistinctSelectedListener {
        void onDistinctSelected(boolean distinct);
    }

    private CheckBox mCheckBox;
    private DistinctSelectedListener mListener;

    public static SelectDistinctFragment newInstance() {
        return new SelectDistinctFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_distinct, container, false);

        // The host activity must implement DistinctSelectedListener or this cast throws.
        mListener = (DistinctSelectedListener) getActivity();
        ((CreateGroupChannelActivity) getActivity()).setState(CreateGroupChannelActivity.STATE_SELECT_DISTINCT);

        mCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_select_distinct);
        // Starts from the stored chat setting, and the activity is told that starting value, so
        // both agree before the user touches the box.
        mCheckBox.setChecked(PreferenceUtils.getGroupChannelDistinct());
        mListener.onDistinctSelected(mCheckBox.isChecked());
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mListener.onDistinctSelected(isChecked);
            }
        });

        return rootView;
    }
}
