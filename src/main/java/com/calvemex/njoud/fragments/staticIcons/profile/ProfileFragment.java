/*
 * Shows the signed-in user's profile screen. A header holds the name, username, friendship status
 * and picture, and a two-tab pager below it holds a personal-details page and a shipping-address
 * page. On view creation the header is filled from shared preferences. If a network is available,
 * the profile is then fetched from the server, saved to preferences, handed to both child pages,
 * and used to reload the picture and the chat-service avatar URL. Child pages report through
 * interaction callbacks that this fragment forwards to its host. An edit mode reported by the
 * details page unlocks picking, replacing or removing the picture, and those changes are only
 * recorded in the preference keys "image_path", "is profile image changed" and "delete_image",
 * which this class writes but never reads.
 */
package com.calvemex.njoud.fragments.staticIcons.profile;

import com.calvemex.njoud.core.utilities.Constant;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.booking.rtlviewpager.RtlViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.ImageUtils;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.profile.ProfileModel;
import com.calvemex.njoud.models.response.profile.ProfileResponse;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides the view click listener, this fragment receives picked-image and removal events from
 * ImageUtils and callbacks from both child pages, and most of those callbacks are passed on to the
 * host callback.
 */
public class ProfileFragment extends Fragment implements
        ImageUtils.ImageAttachmentListener, ProfileDetailFragment.ProfileDetailFragmentInteraction,
        View.OnClickListener, ShippingAddressFragment.ShipingAddressFragmentInteraction, ImageUtils.OnRemoveListener {

    private static final String LOG_TAG = ProfileFragment.class.getSimpleName();
    public static final int PERMISSION_CALLBACK_CONSTANT_CAMERA = 103;
    public static String[] permissionsRequiredCamera = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int SELECT_PICTURE_CAMARA = 105;
    private static final int SELECT_PICTURE = 106;
    private static final int CROP_IMAGE = 108;
    /**
     * Defaults to true. It is read only in onCreateView: it is handed to
     * ShippingAddressFragment.newInstance, and when true the pager opens on the shipping-address
     * tab at index 1.
     */
    private boolean changeOrAddAddressAction = true;
    /**
     * Edit mode as last reported through edit(). Tapping the picture opens the picker only while
     * this is true.
     */
    private Boolean mIsEdit = false;

    /**
     * The host callback set by newInstance(), or taken from the hosting activity in onCreate when
     * the fragment is recreated; held by this instance only. When it is still null, onCreateView
     * falls back to casting the activity to MainActivity.
     */
    private ProfileFragmentInteraction mProfileFragmentInteraction;
    /**
     * Key under which saveProfileUrltoSendBird registers its connection handler with
     * ConnectionManager; every profile load uses this same key.
     */
    private static final String CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_MEMBER_INFO";

    public TabLayout tabLayout;
    public RtlViewPager mViewPager;
    private ImageUtils imageUtils;
    private TextView tvName, tvStatus, tv_username;

    private TextView btnUploadImage, btnCreateAvatar;
    private ImageView ivProfileImageBg, ivProfileImage;
    private RelativeLayout rlImageEdit;
    private ProgressBar imageProgressBar ;
    private ProfileDetailFragment profileDetailFragment;
    private ShippingAddressFragment shippingAddressFragment;
    /**
     * Decides whether the picker offers a remove option. It is set when the server returns an
     * image, a file is attached or an avatar arrives, and cleared by onRemoved; the cached picture
     * that init shows does not set it.
     */
    private boolean isProfileImagePresent = false;


    /**
     * Returns a fragment whose host callback is attached before any lifecycle method runs, so the
     * dialog and snackbar forwarders work from the first call.
     */
    public static ProfileFragment newInstance(ProfileFragmentInteraction profileFragmentInteraction) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        // The callback is stored in this instance rather than in the arguments bundle, which
        // therefore stays empty.
        fragment.mProfileFragmentInteraction = profileFragmentInteraction;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mProfileFragmentInteraction == null && getActivity() instanceof ProfileFragmentInteraction) {
            mProfileFragmentInteraction = (ProfileFragmentInteraction) getActivity();
        }
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // init must run before anything else here, because it binds the views that the later
        // request callbacks and edit() write to.
        init(view);
        imageUtils = new ImageUtils(getActivity(), this, true);
        // The screen title is reported to the host. Without a callback the activity is cast to
        // MainActivity, which throws ClassCastException if another activity hosts this fragment.
        if (mProfileFragmentInteraction != null) {
            mProfileFragmentInteraction.onFragmentCreated("Profile", getString(R.string.my_profile));
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("Profile", getString(R.string.my_profile));
        }

        // When offline, no request is made and the header keeps the values init read from
        // preferences.
        if (!Utils.isNetWorkAvailable(getActivity())) {
            if (mProfileFragmentInteraction != null) {
                mProfileFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
            }
        } else {
            // The request is asynchronous, so its callback runs after this method has returned and
            // the child pages below exist; the callback calls setProfileData on both child page
            // fields.
            getProfile();
        }
        // Resets the pending picked-image path here and the delete flag below, so picture changes
        // left from an earlier visit do not carry over into this one.
        SharedPreferenceHandler.getInstance(getContext()).saveString("image_path", "");
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        profileDetailFragment = ProfileDetailFragment.newInstance(this);
        shippingAddressFragment = ShippingAddressFragment.newInstance(changeOrAddAddressAction, this);
        SharedPreferenceHandler.getInstance(getContext()).saveBoolean("delete_image", false);
        mSectionsPagerAdapter.add(profileDetailFragment);
        mSectionsPagerAdapter.add(shippingAddressFragment);
        // A limit of 2 keeps both pages alive, so neither is rebuilt when switching tabs and both
        // can receive setProfileData at any time.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // setupWithViewPager creates one tab per adapter page with titles from getPageTitle.
        // createTabIcons then replaces both tab views and needs those two tabs to exist.
        tabLayout.setupWithViewPager(mViewPager);
        createTabIcons();
        if (changeOrAddAddressAction) {
            mViewPager.setCurrentItem(1);
        }
        return view;
    }


    @Override
    public void getProfile() {
        showDialog();
        API apiInterface = ApiClient.getClient().create(API.class);
        String token = SharedPreferenceHandler.getInstance(getContext()).getString("token");
        String language = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
        // The stored language maps to a server code. "ARABIC" in any case, a missing value or any
        // other value gives "ar". The English test is case-sensitive, so only exactly "ENGLISH"
        // gives "en-gr".
        String language1 = "ar";
        if ("ARABIC".equalsIgnoreCase(language)) {
            language1 = "ar";
        } else if ("ENGLISH".equals(language)) {
            language1 = "en-gr";
        }
        Call<ProfileResponse> call = apiInterface.getProfile(AppHelper.getAppVersion(getContext()),Constant.OS_VERSION, token, language1);
        call.enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                try {
                    if (response != null) {
                        dismissDialog();
                        // A 403 is treated as an ended session and checked before the body is
                        // looked at.
                        if (response.code() == 403) {        //session out
                            AppHelper.sessionOut(getContext());
                        } else {
                            // An apperror object in the body takes priority over the normal
                            // success handling.
                            if (response.body() != null && response.body().getApperror() != null) {
                                dismissDialog();
                                AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            } else {
                                if (response.code() == 200) {
                                    if (response.body() == null) {
                                        showToast(getString(R.string.api_error));
                                    } else {
                                        ProfileResponse profileResponse = response.body();
                                        // Only the first profile in the list is used. If success
                                        // is false or the list is empty, nothing on screen changes
                                        // and no message is shown.
                                        if (profileResponse.getSuccess()) {
                                            List<ProfileModel> getprofile = profileResponse.getGetprofile();
                                            if (getprofile != null && getprofile.size() > 0) {
                                                SharedPreferenceHandler preferenceHandler = SharedPreferenceHandler.getInstance(getContext());
                                                ProfileModel profileModel = getprofile.get(0);
                                                // The profile is saved to preferences before the
                                                // pages are given it, so profileDataUpdated and the
                                                // next init read these values.
                                                AppHelper.saveUserDetails(preferenceHandler,profileModel);
                                                profileDetailFragment.setProfileData(profileModel);
                                                shippingAddressFragment.setProfileData(profileModel);
                                                String s3BaseUrl = preferenceHandler.getString("image base url");
                                                if (!TextUtils.isEmpty(profileModel.getImage()) && !TextUtils.isEmpty(s3BaseUrl)) {
                                                    // At most one trailing slash is removed from the
                                                    // base URL before the image path is appended
                                                    // directly. For example, a base ending "cdn/"
                                                    // becomes "cdn", and with an image "/a.jpg" the
                                                    // result ends "cdn/a.jpg".
                                                    char c = s3BaseUrl.charAt(s3BaseUrl.length() - 1);
                                                    if (String.valueOf(c).equalsIgnoreCase("/")){
                                                        s3BaseUrl = s3BaseUrl.substring(0,s3BaseUrl.length()-1);
                                                    }
                                                    Log.e("IMAGE", s3BaseUrl + profileModel.getImage());
                                                    isProfileImagePresent = true;
                                                    // Glide loads the picture in the background. On
                                                    // either outcome the progress bar is hidden, and a
                                                    // failure shows the default profile drawable.
                                                    Glide.with(getContext()).load(s3BaseUrl + profileModel.getImage()).asBitmap()
                                                            .into(new SimpleTarget<Bitmap>() {
                                                                @Override
                                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                                    ivProfileImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.profile));
                                                                    imageProgressBar.setVisibility(View.GONE);
                                                                    super.onLoadFailed(e, errorDrawable);
                                                                }

                                                                @Override
                                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                    ivProfileImage.setImageBitmap(resource);
                                                                    imageProgressBar.setVisibility(View.GONE);
                                                                }
                                                            });
                                                    // The full URL is cached so that init can show the
                                                    // picture straight away on the next visit, before
                                                    // this request returns.
                                                    preferenceHandler.saveString("profile_image", s3BaseUrl + profileModel.getImage());
                                                    // The chat profile receives the same full URL that
                                                    // is shown here.
                                                    saveProfileUrltoSendBird(profileModel, s3BaseUrl + profileModel.getImage());
                                                } else {
                                                    preferenceHandler.saveString("profile_image", "");
                                                    // An empty URL is passed so the chat profile
                                                    // carries no picture either.
                                                    saveProfileUrltoSendBird(profileModel, "");
                                                    ivProfileImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.profile));
                                                    imageProgressBar.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    showToast(getString(R.string.api_error));
                                }
                            }
                        }
                    } else {
                        showToast(getString(R.string.api_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                try {
                    dismissDialog();
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void profileDataUpdated() {
        SharedPreferenceHandler preferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        String firstName = preferenceHandler.getString("firstname");
        String username = preferenceHandler.getString("username");
        String lastname = preferenceHandler.getString("lastname");
        String name = "";
        if (!TextUtils.isEmpty(firstName)){
            name = firstName;
        }
        if (!TextUtils.isEmpty(lastname)){
            name += " " + lastname;
        }
        if (TextUtils.isEmpty(name)){
            name = username;
        }
        tvName.setText(Utils.doubleHtmlConvert(name));
        if (shippingAddressFragment != null) {
            shippingAddressFragment.profileUpdated();
        }
    }

    /**
     * Replaces the headers of tabs 0 and 1 with icon-and-text views. getTabAt returns null when a
     * tab is missing, so this must run after setupWithViewPager has created both tabs.
     */
    private void createTabIcons() {
        View tabOne = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView tab_one_text = (TextView) tabOne.findViewById(R.id.tab);
        ImageView icon_one = (ImageView) tabOne.findViewById(R.id.icon);
        tab_one_text.setText(getString(R.string.personal_details));
        icon_one.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_person));
        tabLayout.getTabAt(0).setCustomView(tabOne);

        View tabTwo = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView tab_two_text = (TextView) tabTwo.findViewById(R.id.tab);
        ImageView icon_two = (ImageView) tabTwo.findViewById(R.id.icon);
        tab_two_text.setText(getString(R.string.shipping_address));
        icon_two.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_shipping));
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Binds the header views and fills them from preferences: the username, the display name, the
     * status text and icon derived from the stored "current status id", and the cached picture
     * URL.
     */
    private void init(View mView) {
        imageProgressBar = mView.findViewById(R.id.progress_bar);
        tabLayout = mView.findViewById(R.id.tabs);
        mViewPager = mView.findViewById(R.id.viewpager);
        tvName = mView.findViewById(R.id.tv_name);
        tv_username = mView.findViewById(R.id.tv_username);
        tv_username.setText(SharedPreferenceHandler.getInstance(getContext()).getString("username"));
        ivProfileImageBg = mView.findViewById(R.id.bg);
        ivProfileImage = mView.findViewById(R.id.user_profile_pic);
        rlImageEdit = mView.findViewById(R.id.rl_edit_image_parent);
        btnUploadImage = mView.findViewById(R.id.btn_upload_image);
        btnUploadImage.setOnClickListener(this);
        mView.findViewById(R.id.image_parent).setOnClickListener(this);
        btnCreateAvatar = mView.findViewById(R.id.btn_create_avatar);
        btnCreateAvatar.setOnClickListener(this);
        SharedPreferenceHandler preferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        String username = preferenceHandler.getString("username");
        String firstName = preferenceHandler.getString("firstname");
        String lastname = preferenceHandler.getString("lastname");
        String name = "";
        if (!TextUtils.isEmpty(firstName)){
            name = firstName;
        }
        if (!TextUtils.isEmpty(lastname)){
            name += " " + lastname;
        }
        if (TextUtils.isEmpty(name)){
            name = username;
        }
        tvName.setText(Utils.doubleHtmlConvert(name));
        mView.findViewById(R.id.parent_status).setOnClickListener(this);
        tvStatus = mView.findViewById(R.id.user_status);
        Integer currentStatusId = preferenceHandler.getInt("current status id");
        String friendshipStatus1 = AppHelper.getFriendShipLevelFromId(currentStatusId, getContext());
        ImageView ivStatus = (ImageView) mView.findViewById(R.id.status_image);
        ivStatus.setImageDrawable(ContextCompat.getDrawable(getContext(), Utils.getFriendshipIcon(currentStatusId, getContext())));
        tvStatus.setText(friendshipStatus1);
        // With no cached URL nothing is loaded here, and the progress bar stays visible until
        // getProfile sets an image.
        String imageUrl = preferenceHandler.getString("profile_image");
        if (!TextUtils.isEmpty(imageUrl)) {
            Log.e("Profile Image", imageUrl);
            Glide.with(getContext()).load(imageUrl).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // This failure handler may run after the view or context is gone, so
                            // any exception is ignored.
                            try {
                                ivProfileImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.profile));
                                imageProgressBar.setVisibility(View.GONE);
                            } catch (Exception ex){
                            }
                            super.onLoadFailed(e, errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            ivProfileImage.setImageBitmap(resource);
                            imageProgressBar.setVisibility(View.GONE);
                        }
                    });
        }
    }


    /**
     * Progress dialogs belong to the host. Without a callback, this method and dismissDialog do
     * nothing.
     */
    protected void showDialog() {
        if (mProfileFragmentInteraction != null) {
            mProfileFragmentInteraction.showDialog();
        }
    }

    protected void dismissDialog() {
        if (mProfileFragmentInteraction != null) {
            mProfileFragmentInteraction.dismissDialog();
        }
    }

    /**
     * The details page's dialog requests use the same host dialog as this fragment's own request.
     */
    @Override
    public void showDialogDetail() {
        showDialog();
    }

    @Override
    public void dismissDialogDetail() {
        dismissDialog();
    }

    @Override
    public void back() {
        if (mProfileFragmentInteraction != null) {
            mProfileFragmentInteraction.goBack();
        }

    }

    @Override
    public void showSnackBar(String msg) {
        if (mProfileFragmentInteraction != null) {
            mProfileFragmentInteraction.showSnackBar(msg);
        }
    }

    @Override
    public void showMessageDialog(String msg) {
        if (mProfileFragmentInteraction != null) {
            mProfileFragmentInteraction.showDialogMessage(msg);
        }
    }

    @Override
    public void showDialogMessage(String msg) {
        if (mProfileFragmentInteraction != null) {
            mProfileFragmentInteraction.showDialogMessage(msg);
        }
    }

    @Override
    public void edit(Boolean isEdit) {
        mIsEdit = isEdit;
        if (isEdit) {
            tvName.setMaxLines(1);
            rlImageEdit.setVisibility(View.VISIBLE);
            ivProfileImageBg.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.dashed_circle_bg));
        } else {
            tvName.setMaxLines(2);
            rlImageEdit.setVisibility(View.INVISIBLE);
            ivProfileImageBg.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.white_circle_bg));

        }
    }

    /**
     * The flag is read only in onCreateView, so it must be set before the view is created to
     * affect the pager or the shipping page.
     */
    public void setChangeOrAddAddressAction(boolean changeOrAddAddressAction) {
        this.changeOrAddAddressAction = changeOrAddAddressAction;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload_image:
                if (isProfileImagePresent) {
                    imageUtils.imagepickerWithRemove(1, this);
                } else {
                    imageUtils.imagepicker(1);
                }
                break;
            case R.id.btn_create_avatar:
                if (mProfileFragmentInteraction != null) {
                    mProfileFragmentInteraction.showProfileAvatarFragment();
                }
                break;
            case R.id.parent_status:
                if (mProfileFragmentInteraction != null) {
                    mProfileFragmentInteraction.showProfileStatusFragment();
                }
                break;
            case R.id.image_parent:
                if (mIsEdit){
                    if (isProfileImagePresent) {
                        imageUtils.imagepickerWithRemove(1, this);
                    } else {
                        imageUtils.imagepicker(1);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("Fragment", "onRequestPermissionsResult: " + requestCode);
        imageUtils.request_permission_result(requestCode, permissions, grantResults);
    }

    /**
     * Registers a handler instead of updating at once. On each connection event from
     * ConnectionManager, including reconnects, the chat user's nickname from PreferenceUtils and
     * the given URL are sent to SendBird. An empty URL clears the chat picture.
     */
    private void saveProfileUrltoSendBird(ProfileModel profileModel, String profileUrl) {
        ConnectionManager.addConnectionManagementHandler(CONNECTION_HANDLER_ID, new ConnectionManager.ConnectionManagementHandler() {
            @Override
            public void onConnected(boolean reconnect) {
                Log.e(LOG_TAG, "Check " + System.currentTimeMillis());
                SendBird.updateCurrentUserInfo(PreferenceUtils.getNickname(), profileUrl, new SendBird.UserInfoUpdateHandler() {
                    @Override
                    public void onUpdated(SendBirdException e) {
                        Log.e(LOG_TAG, "Updated Profile");
                    }
                });

            }
        });
    }

    /**
     * Joins both names with a space when both are set, otherwise uses the username, otherwise
     * returns an empty string. singleHtmlConvert is applied to each part and once more to the
     * whole result.
     */
    private String getNicknameFromLastFirstname(String firstname, String lastname, String username) {
        String nickname = "";
        if (!TextUtils.isEmpty(firstname) && !TextUtils.isEmpty(lastname)) {
            nickname = Utils.singleHtmlConvert(firstname) + " " + Utils.singleHtmlConvert(lastname);
        } else if (!TextUtils.isEmpty(username)) {
            nickname = Utils.singleHtmlConvert(username);
        }
        return Utils.singleHtmlConvert(nickname);
    }

    @Override
    public void image_attachment(int from, String filename, Bitmap mBitmap, Uri uri) {
        isProfileImagePresent = true;
        ivProfileImage.setImageBitmap(mBitmap);
        String path = Environment.getExternalStorageDirectory() + File.separator + "ImageAttach" + File.separator;

        File orignal = new File(filename);
        File compressedImageFile = null;
        // If compression throws, the error is ignored and compressedImageFile stays null, so the
        // original file's path is stored below.
        try {
            compressedImageFile = new Compressor(getContext()).compressToFile(orignal);
            Log.e("Orignal SIZE:", "" + orignal.length());
            Log.e("Compressed SIZE:", "" + compressedImageFile.length());

        } catch (Exception e) {

        }
        // getByteCount is available only from API 12, so earlier versions compute the same size as
        // bytes per row times height. For example, 400 bytes per row and 300 rows give 120000.
        if (Build.VERSION.SDK_INT < 12) {
            Log.e("SIZE:", "" + mBitmap.getRowBytes() * mBitmap.getHeight());
        } else {
            Log.e("SIZE:", "" + mBitmap.getByteCount());
        }
        SharedPreferenceHandler preferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        // Marks a new picture as pending and clears the delete flag, the opposite of what
        // onRemoved sets.
        preferenceHandler.saveBoolean("is profile image changed", true);
        if (compressedImageFile != null) {
            preferenceHandler.saveString("image_path", compressedImageFile.getAbsolutePath());
        } else {
            preferenceHandler.saveString("image_path", orignal.getAbsolutePath());
        }
        SharedPreferenceHandler.getInstance(getContext()).saveBoolean("delete_image", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Fragment", "onActivityResult: ");
        imageUtils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows an avatar supplied by the host. A null result keeps the current picture, but the
     * delete flag is cleared in either case.
     */
    public void avatarChanged(Bitmap result) {
        if (result != null) {
            ivProfileImage.setImageBitmap(result);
            isProfileImagePresent = true;
        }
        SharedPreferenceHandler.getInstance(getContext()).saveBoolean("delete_image", false);
    }

    @Override
    public void onRemoved() {
        SharedPreferenceHandler.getInstance(getContext()).saveBoolean("delete_image", true);
        SharedPreferenceHandler.getInstance(getContext()).saveBoolean("is profile image changed", false);
        isProfileImagePresent = false;
        ivProfileImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.profile));
    }

    /**
     * Pages are kept in the order they were added, and position indexes that list, so getItem
     * throws for a position past the end. The inner class uses the fragment's getString for the
     * titles.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> _fragments = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages are added in onCreateView before setAdapter; this method does not notify the pager
         * of the change.
         */
        public void add(Fragment f) {
            this._fragments.add(f);
        }

        @Override
        public Fragment getItem(int position) { // Return the corresponding Fragment class object for this position

            return this._fragments.get(position);
        }

        @Override
        public int getCount() {
            return _fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are fixed for positions 0 and 1, and any other position gets null.
            String title = null;
            switch (position) {

                case 0:
                    title = getString(R.string.personal_details);
                    break;
                case 1:
                    title = getString(R.string.shipping_address);
                    break;
            }

            return title;
        }
    }

    /**
     * Callbacks through which this fragment reaches its host.
     */
    public interface ProfileFragmentInteraction extends BaseFragment.BaseFragmentInteractionListener {
        /**
         * Opens the avatar-creation screen; this fragment calls it from the create-avatar button.
         */
        void showProfileAvatarFragment();

        /**
         * Opens the status screen; this fragment calls it when the status row is tapped.
         */
        void showProfileStatusFragment();
    }


}
