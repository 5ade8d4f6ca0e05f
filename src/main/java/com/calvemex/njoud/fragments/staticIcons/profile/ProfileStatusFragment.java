/*
 * Shows the user's profile status: age in years, months and days, age in whole days, last-login
 * text, profile picture, and five friendship-level counts. The date of birth, last login and
 * picture URL are read through SharedPreferenceHandler, and the counts come from Realm.
 * onCreateView runs everything in order: init binds the views and starts the picture load, the
 * title is reported to the listener or the hosting MainActivity, then setUserData and setCountData
 * fill in the text. Both date methods parse the stored string the same way, and if parsing fails
 * each one hides only its own line.
 */
package com.calvemex.njoud.fragments.staticIcons.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.models.FriendshipLevelDB;
import com.calvemex.njoud.realmHelper.RealmController;
import com.calvemex.njoud.widgets.CircleImageView;

import io.realm.RealmResults;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 *  Use the
 * {@link ProfileStatusFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProfileStatusFragment extends BaseFragment {
    protected TextView tvAgeDescritpion;
    protected TextView tvAgeInDays;
    protected TextView tvUserLastLogin;
    private CircleImageView ivProfileImage;
    private ProgressBar imageProgressBar;

    /**
     * One label per friendship level; setCountData writes level ids 1 to 5 into these in
     * declaration order, follower through exceptional.
     */
    protected TextView tvFollowerCount;
    protected TextView tvFanCount;
    protected TextView tvSupporterCount;
    protected TextView tvDearCount;
    protected TextView tvExecptionalCount;

    /**
     * Set by newInstance, or taken from the hosting activity when the fragment is recreated;
     * held by this instance only.
     */
    private ProfileStatusFragmentInteraction mProfileStatusFragmentInteraction;
    /**
     * Adds nothing to the base listener; in this class only onFragmentCreated is called on it.
     */
    public interface ProfileStatusFragmentInteraction extends BaseFragmentInteractionListener{

    }

    public ProfileStatusFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment ProfileStatusFragment.
     */
    public static ProfileStatusFragment newInstance(ProfileStatusFragmentInteraction profileStatusFragmentInteraction) {
        ProfileStatusFragment fragment = new ProfileStatusFragment();
        Bundle args = new Bundle();
        // The listener is kept in this instance rather than in the Bundle; a fragment recreated by
        // the system takes it from the activity in onCreate.
        fragment.mProfileStatusFragmentInteraction = profileStatusFragmentInteraction;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fills a missing listener, so one passed to newInstance is kept; an activity that
        // does not implement the interface leaves it null, and onCreateView then falls back to
        // MainActivity.
        if (mProfileStatusFragmentInteraction == null && getActivity() instanceof ProfileStatusFragmentInteraction) {
            mProfileStatusFragmentInteraction = (ProfileStatusFragmentInteraction) getActivity();
        }
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_status, container, false);
        init(view);
        if (mProfileStatusFragmentInteraction != null) {
            // Reports the fixed label and the localized title; without a listener the hosting
            // activity is cast to MainActivity to receive the same call.
            mProfileStatusFragmentInteraction.onFragmentCreated("Friendship level", getString(R.string.my_status));
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("Friendship level", getString(R.string.my_status));
        }

        // Runs after init, since both methods write into views that init binds.
        setUserData();
        setCountData();

        return view;
    }

    /**
     * Fills each level label from the Realm rows by id: a row with id 3 and count 12 sets the
     * supporter label to "12". Rows with any other id are skipped. With a null or empty result,
     * the labels keep their layout text. If two rows share an id, the later one in the result
     * wins.
     */
    private void setCountData() {
        RealmResults<FriendshipLevelDB> friendshipLevelCount = RealmController.with(getActivity()).getFriendshipLevelCount();
        if (friendshipLevelCount != null && friendshipLevelCount.size() > 0) {
            for (FriendshipLevelDB friendshipLevelDB :
                    friendshipLevelCount) {
                if (friendshipLevelDB.getId() == 1) {
                    tvFollowerCount.setText("" + friendshipLevelDB.getCount());
                } else if (friendshipLevelDB.getId() == 2) {
                    tvFanCount.setText("" + friendshipLevelDB.getCount());
                } else if (friendshipLevelDB.getId() == 3) {
                    tvSupporterCount.setText("" + friendshipLevelDB.getCount());
                } else if (friendshipLevelDB.getId() == 4) {
                    tvDearCount.setText("" + friendshipLevelDB.getCount());
                } else if (friendshipLevelDB.getId() == 5) {
                    tvExecptionalCount.setText("" + friendshipLevelDB.getCount());
                }
            }
        }

    }

    /**
     * Both helpers get the same raw stored value; each hides its own line if that value cannot be
     * parsed.
     */
    private void setUserData() {
        String dobString = SharedPreferenceHandler.getInstance(getContext()).getString("dob");
        setAgeDesc(dobString);
        setDaysDifference(dobString);
    }

    /**
     * Expects year, month and day separated by hyphens, with a 1-based month shifted to Calendar's
     * 0-based one. A null string, fewer than three parts or a non-number throws, and the catch
     * hides the age line.
     */
    private void setAgeDesc(String dobString) {
        try{
            Calendar cal = Calendar.getInstance();

            String[] dobParts = dobString.split("-");
            cal.set(Calendar.YEAR, Integer.parseInt(dobParts[0])); // year
            cal.set(Calendar.MONTH, (Integer.parseInt(dobParts[1]) - 1)); // month
            cal.set(Calendar.DATE, Integer.parseInt(dobParts[2])); // day
            Calendar toDayCal = Calendar.getInstance();

            // Both calendars are rebuilt from date fields only, so the time of day plays no part
            // in the subtraction.
            GregorianCalendar dob = new GregorianCalendar(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
            GregorianCalendar today = new GregorianCalendar(toDayCal.get(Calendar.YEAR),toDayCal.get(Calendar.MONTH),toDayCal.get(Calendar.DAY_OF_MONTH));
            // Subtracting the birth year, month and day from today lets GregorianCalendar carry
            // borrows between fields. The day step adds one back because days are 1-based, and the
            // -1 below removes it. For a birth on day 10 of month 3 and today on day 15 of month 5
            // of a year 24 later: year 24, month index 4-2=2, day 15-10+1=6, which gives 24 years,
            // 2 months and 6-1=5 days.
            today.add(Calendar.YEAR,-dob.get(Calendar.YEAR));
            today.add(Calendar.MONTH,-dob.get(Calendar.MONTH));
            today.add(Calendar.DATE,-dob.get(Calendar.DATE)+1);
            int yearsInBetween = today.get(Calendar.YEAR);
            int monthsDiff = today.get(Calendar.MONTH);
            int daysDiff = today.get(Calendar.DAY_OF_MONTH) - 1;
            String ageDescText = getString(R.string.age_desc);
            // Joins the age_desc prefix with the three numbers and their unit strings, separated
            // by " & ".
            ageDescText = ageDescText + " " + String.valueOf(yearsInBetween) + " " + getString(R.string.year) + " & " +String.valueOf(monthsDiff) + " " + getString(R.string.month) + " & " + String.valueOf(daysDiff) +  " " + getString(R.string.day);
            tvAgeDescritpion.setText(ageDescText);
        }catch (Exception e){
            tvAgeDescritpion.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Binds every view before any is written, then fills the last-login line and starts the
     * picture load; an empty last-login value leaves the layout text in place.
     */
    private void init(View view) {
        imageProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        ivProfileImage = (CircleImageView)view.findViewById(R.id.user_profile_pic);
        tvAgeDescritpion = (TextView) view.findViewById(R.id.user_age);
        tvAgeInDays = (TextView) view.findViewById(R.id.user_age_days);
        tvUserLastLogin = (TextView) view.findViewById(R.id.user_last_login);

        tvFollowerCount = (TextView)view.findViewById(R.id.tv_follower_count);
        tvFanCount = (TextView)view.findViewById(R.id.tv_fan_count);
        tvSupporterCount = (TextView)view.findViewById(R.id.tv_supporter_count);
        tvDearCount = (TextView)view.findViewById(R.id.tv_dear_count);
        tvExecptionalCount = (TextView)view.findViewById(R.id.tv_exceptional_count);
        String lastogin = SharedPreferenceHandler.getInstance(getContext()).getString("last login");
        if (!TextUtils.isEmpty(lastogin)){
            tvUserLastLogin.setText(getString(R.string.last_seen) + " : " + lastogin);
        }
        String imageUrl = SharedPreferenceHandler.getInstance(getContext()).getString("profile_image");
        if (!TextUtils.isEmpty(imageUrl)){
            Log.e("Profile Image",imageUrl);
            // The spinner stays visible until Glide calls back with either the bitmap or a
            // failure, and both callbacks hide it.
            imageProgressBar.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(imageUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            imageProgressBar.setVisibility(View.GONE);
                            super.onLoadFailed(e, errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            ivProfileImage.setImageBitmap(resource);
                            imageProgressBar.setVisibility(View.GONE);
                        }
                    });
        }else {
            // With no stored URL, the bundled profile drawable is shown and the spinner is never
            // displayed.
            ivProfileImage.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.profile));
        }
    }

    /**
     * Shows the whole days between the birth date and now using the days_diff_text resource, with
     * every "X" in it replaced by the count.
     */
    public void setDaysDifference(String dobString) {
        try {
            // The hour, minute and second come from the current time, so only the date fields
            // change; with the zone and daylight-saving offsets added, the gap holds whole days.
            Calendar cal = Calendar.getInstance();

            String[] dobParts = dobString.split("-");
            cal.set(Calendar.YEAR, Integer.parseInt(dobParts[0])); // year
            cal.set(Calendar.MONTH, (Integer.parseInt(dobParts[1]) - 1)); // month
            cal.set(Calendar.DATE, Integer.parseInt(dobParts[2])); // day
            Calendar nowCal = Calendar.getInstance();
            // TimeUnit.DAYS.convert truncates toward zero, so a gap of 9000 days and 23 hours
            // reads 9000, and a birth date in the future gives a negative count.
            long timeDiff = (nowCal.getTimeInMillis() + nowCal.get(Calendar.ZONE_OFFSET) + nowCal.get(Calendar.DST_OFFSET))
                    - (cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));

            String daysText = getString(R.string.days_diff_text);
            daysText = daysText.replace("X", "" + TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS));
            tvAgeInDays.setText(daysText);
            System.out.println("Days: " + TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS));
        } catch (Exception e) {
            e.printStackTrace();
            tvAgeInDays.setVisibility(View.GONE);
        }
    }
}
