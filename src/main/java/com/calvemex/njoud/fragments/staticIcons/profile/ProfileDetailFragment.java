/*
 * Shows the signed-in user's profile as read-only text views paired with edit fields, and switches
 * between the two sets with the edit button. Profile data enters through setProfileData, which
 * fills both sets and then copies the name and picture to the SendBird chat user. On save, the
 * fields are checked first. If the phone number changed, the new number is checked for
 * availability and changed through the API before the remaining fields are uploaded as a multipart
 * form. The profile the server returns is passed back through setProfileData. A country list, read
 * from Realm or fetched and cached, maps country ids to nationality names, and a bundled JSON
 * asset supplies dial codes and expected phone lengths.
 */
package com.calvemex.njoud.fragments.staticIcons.profile;

import com.calvemex.njoud.core.utilities.Constant;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.request.ChnageMobileNumberRequest;
import com.calvemex.njoud.models.request.UserNameValidationRequest;
import com.calvemex.njoud.models.response.CommonResponse;
import com.calvemex.njoud.models.response.address.CountryList;
import com.calvemex.njoud.models.response.address.CountryResponse;
import com.calvemex.njoud.models.response.profile.ProfileModel;
import com.calvemex.njoud.models.response.profile.UpdateProfileResponse;
import com.calvemex.njoud.models.response.register.CountryCode;
import com.calvemex.njoud.models.response.register.UsernameValidateResponse;
import com.calvemex.njoud.realmHelper.RealmController;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.calvemex.njoud.widgets.BottomListDialog;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.calvemex.njoud.AppHelper.getAppVersion;
import static com.calvemex.njoud.AppHelper.handleAppVersionChange;
import static com.calvemex.njoud.AppHelper.sessionOut;
import static com.calvemex.njoud.core.utilities.Utils.doubleHtmlConvert;
import static com.calvemex.njoud.core.utilities.Utils.getMobileNumber;
import static com.calvemex.njoud.core.utilities.Utils.isNetWorkAvailable;
import static com.calvemex.njoud.core.utilities.Utils.isValidMobileNumber;
import static com.calvemex.njoud.core.utilities.Utils.singleHtmlConvert;

public class ProfileDetailFragment extends Fragment implements View.OnClickListener {
    private static final String LOG_TAG = ProfileDetailFragment.class.getSimpleName();
    protected ProfileDetailFragmentInteraction mProfileDetailFragmentInteraction;
    /**
     * Static, so it is shared by every instance of this fragment. It holds the last profile passed
     * to setProfileData or returned by a successful update, and updateProfile reads its language,
     * currency and friendship level.
     */
    private static ProfileModel mProfileModel;
    /**
     * True while the edit fields are visible. setCurrentUI reads it to decide whether the edit
     * button opens edit mode or saves.
     */
    protected Boolean isEdit = false;
    /**
     * Country list from the Realm cache or the country API; null until one of them supplies it,
     * and showCountryDialog refuses to open while it is null.
     */
    private List<CountryList> mCountryLists;
    protected TextView tvContact, tvFirstName, tvLastName, tvDob, tvNationality, tvGender, tvCountryCode;
    protected EditText etContact, etFirstName, etLastName, etDob, etNationality, etGender;
    protected ImageView btnEdit, btnStatus;
    private LinearLayout llContactEditParent;
    /**
     * Id of the chosen nationality. setProfileData sets it from the profile and the country picker
     * sets it from the selected row; updateProfile sends it as the country field.
     */
    private String countryId = "";
    /**
     * Stored full number, its dial code, and the number without the code, as split by
     * setProfileData. setCurrentUI compares the edited number against mContactNumber, and
     * changeMobileNumber restores the edit fields from the other two.
     */
    private String mContactNumber, mCountryCode = "", mTelephoneWoCode = "";
    private String baseUrl;
    private Map<String, String> metaDataUser;
    /**
     * Parsed from the country_code.json asset; gives the dial codes for the picker and the
     * expected mobile length used in validation messages.
     */
    private List<CountryCode> countryCodeJsonList;
    /**
     * Handler key used by both connectToSendBird and saveProfileUrltoSendBird when registering
     * with ConnectionManager.
     */
    private static final String CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_MEMBER_LIST";
    private String blockCharacterSet = "~#^|$%&*!";
    /**
     * Drops an insertion only when the whole inserted text occurs inside blockCharacterSet. Typing
     * "#" is blocked, and pasting "%&" is blocked because it is a contiguous run of the set, while
     * pasting "a#" passes unchanged.
     */
    private InputFilter filter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Returning "" replaces the inserted text with nothing; returning null keeps the input
            // as typed.
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    public ProfileDetailFragment() {
    }

    /**
     * The listener is set directly on the field rather than stored in the arguments Bundle, so it
     * exists only on this instance; onCreate covers the case where it is missing.
     */
    public static ProfileDetailFragment newInstance(ProfileDetailFragmentInteraction profileDetailFragmentInteraction) {
        ProfileDetailFragment fragment = new ProfileDetailFragment();
        Bundle args = new Bundle();
        fragment.mProfileDetailFragmentInteraction = profileDetailFragmentInteraction;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt through the empty constructor has no listener, so it falls back to
        // the parent fragment when that parent implements the interface.
        if (mProfileDetailFragmentInteraction == null && getParentFragment() instanceof ProfileDetailFragmentInteraction) {
            mProfileDetailFragmentInteraction = (ProfileDetailFragmentInteraction) getParentFragment();
        }
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_detail, container, false);
        init(view);
        // Reads the bundled dial-code list from assets and turns it into CountryCode objects with
        // Gson. The TypeToken keeps the generic List type so each element is typed.
        String countryCodeJson = Utils.loadJSONFromAsset("country_code.json", getActivity());
        metaDataUser = new HashMap<>();
        countryCodeJsonList = new Gson().fromJson(countryCodeJson, new TypeToken<List<CountryCode>>() {
        }.getType());
        // Loads countries so nationality names can be resolved when profile data arrives.
        getCountry();
        return view;
    }

    /**
     * Opens a list of country names. The row index maps straight back into mCountryLists, because
     * getCountryString builds the names in the same order.
     */
    private void showCountryDialog() {
        if (mCountryLists == null) {
            showToast(getString(R.string.country_list_not_found));
            return;
        }
        List<String> countryString = getCountryString(mCountryLists);
        new MaterialDialog.Builder(getContext())
                .title(R.string.choose_country)
                .items(countryString)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        etNationality.setText(text);
                        // Only the nationality field and countryId change here; nothing is sent to
                        // the server until the profile is saved.
                        countryId = mCountryLists.get(which).getCountryId();
                    }
                })
                .show();
    }

    /**
     * Returns an empty list for a null or empty input, so callers never get null.
     */
    private List<String> getCountryString(List<CountryList> mCountryLists) {
        List<String> countryString = new ArrayList<>();
        if (mCountryLists != null && mCountryLists.size() > 0) {
            for (CountryList mCountryList : mCountryLists) {
                countryString.add(mCountryList.getName());
            }
        }
        return countryString;
    }


    /**
     * Logs in to SendBird as userId once ConnectionManager reports a connection. After a login
     * without an error, it marks the connection in PreferenceUtils, logs the collected metadata
     * entries, and pushes the nickname and picture through saveProfileUrltoSendBird.
     */
    private void connectToSendBird(String userId, ProfileModel profileModel) {
        ConnectionManager.addConnectionManagementHandler(CONNECTION_HANDLER_ID, new ConnectionManager.ConnectionManagementHandler() {
            @Override
            public void onConnected(boolean reconnect) {
                ConnectionManager.login(userId, new SendBird.ConnectHandler() {
                    @Override
                    public void onConnected(User user, SendBirdException e) {
                        // A login error is ignored silently; no connected flag is set and no
                        // profile push is made.
                        if (e == null) {
                            PreferenceUtils.setConnected(true);
                            if (metaDataUser == null || metaDataUser.size() == 0) {
                                Log.d(LOG_TAG, "map empty");
                            } else {
                                for (Map.Entry<String, String> meta : metaDataUser.entrySet()) {
                                    Log.d(LOG_TAG, "metaDataUser Key = " + meta.getKey() + " , Value = " + meta.getValue());
                                }
                            }
                            saveProfileUrltoSendBird(profileModel);
                        }
                    }
                });
            }
        });
    }

    /**
     * Entry point for displaying a profile; updateProfile also calls it with the profile the
     * server returns. A null profile skips all view updates, but the host is still notified
     * through profileDataUpdated.
     */
    public void setProfileData(ProfileModel profileModel) {
        if (profileModel != null) {
            mProfileModel = profileModel;

            // the stored telephone starts with the country code; split it off for the edit field
            String telephone = mProfileModel.getTelephone();
            if (!TextUtils.isEmpty(mProfileModel.getCountryCode())) {
                int codelength = mProfileModel.getCountryCode().length();
                String numberWithoutCode;
                // Guards the substring call. With country code "+44" (length 3), a telephone of
                // "+447700900123" becomes "7700900123", while a telephone of "12" is kept whole.
                if (telephone.length() < codelength)
                    numberWithoutCode = telephone;
                else {
                    numberWithoutCode = telephone.substring(codelength, telephone.length());
                }
                tvContact.setText(telephone);
                mContactNumber = mProfileModel.getTelephone();
                mTelephoneWoCode = numberWithoutCode;
                mCountryCode = mProfileModel.getCountryCode();
                etContact.setText(numberWithoutCode);
                tvCountryCode.setText(mProfileModel.getCountryCode());
            }

            // Only "m" or "M" shows male; any other gender value shows female.
            if (mProfileModel.getGender().equalsIgnoreCase("m")) {
                tvGender.setText(getString(R.string.male));
                etGender.setText(getString(R.string.male));
            } else {
                tvGender.setText(getString(R.string.female));
                etGender.setText(getString(R.string.female));
            }
            tvFirstName.setText(doubleHtmlConvert(mProfileModel.getFirstname()));
            etFirstName.setText(doubleHtmlConvert(mProfileModel.getFirstname()));
            tvLastName.setText(doubleHtmlConvert(mProfileModel.getLastname()));
            etLastName.setText(doubleHtmlConvert(mProfileModel.getLastname()));
            tvDob.setText(mProfileModel.getBirthday());
            etDob.setText(mProfileModel.getBirthday());
            // The nationality name is shown only when the country list is already loaded.
            // Otherwise getCountryName starts a load, and callCountryListAPI fills the name in
            // later using this countryId.
            countryId = mProfileModel.getCountryId();
            if (!TextUtils.isEmpty(countryId)) {
                String countryName = getCountryName(countryId);
                if (!TextUtils.isEmpty(countryName)) {
                    tvNationality.setText(countryName);
                    etNationality.setText(countryName);
                }
            }

            // Builds the chat metadata and, through it, starts the SendBird login and profile
            // push. A JSON error only skips that step; the views are already filled.
            try {
                saveToMetaData(mProfileModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mProfileDetailFragmentInteraction != null) {
            mProfileDetailFragmentInteraction.profileDataUpdated();
        }
    }

    /**
     * Case-insensitive id match that returns the first matching name, or "" when nothing matches.
     * With no list loaded, it also starts getCountry and still returns "" for now.
     */
    private String getCountryName(String countryId) {
        if (mCountryLists != null && mCountryLists.size() > 0) {
            for (CountryList mCountryList : mCountryLists) {
                if (countryId.equalsIgnoreCase(mCountryList.getCountryId())) {
                    return mCountryList.getName();
                }
            }
        } else {
            getCountry();
        }
        return "";
    }

    /**
     * Uses the Realm cache when it has any rows. copyFromRealm detaches the objects so the list
     * can be used outside the Realm instance. An empty cache triggers the network fetch.
     */
    private void getCountry() {
        final RealmController with = RealmController.with(getActivity());
        RealmResults<CountryList> countryList = with.getCountryList();
        if (countryList != null && countryList.size() > 0) {
            mCountryLists = with.getRealm().copyFromRealm(countryList);
        } else {
            callCountryListAPI();
        }
    }

    private void callCountryListAPI() {
        API service = ApiClient.getClient().create(API.class);
        String accessToken = SharedPreferenceHandler.getInstance(getContext()).getString("token");
        String lang = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
        // The language header defaults to "ar". A stored "ARABIC" in any case keeps "ar", and only
        // the exact string "ENGLISH" switches it to "en-gr".
        String langHeader = "ar";
        if("ARABIC".equalsIgnoreCase(lang)) {
            langHeader = "ar";
        } else if("ENGLISH".equals(lang)) {
            langHeader = "en-gr";
        }
        Call<CountryResponse> call = service.getCountry(getAppVersion(getContext()),Constant.OS_VERSION, accessToken, langHeader);
        call.enqueue(new Callback<CountryResponse>() {
            @Override
            public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {
                try {
                    if(response != null) {
                        // The usual order for these responses: 403 ends the session, an apperror
                        // in the body goes to the app-version handler, and only then is a 200 body
                        // read.
                        if (response.code() == 403) {
                            sessionOut(getContext());
                            return;
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        } else if (response.code() == 200) {
                            if (response.body() == null) {
                                showToast(getString(R.string.api_error));
                                return;
                            }
                            CountryResponse countryResponse = response.body();
                            if(countryResponse.getSuccess()) {
                                mCountryLists = countryResponse.getCountryList();
                                if(mCountryLists != null && mCountryLists.size() > 0) {
                                    // The server list is reordered by priority before use, so the
                                    // pickers and the cache use that order.
                                    mCountryLists = Utils.rearangeCountryListAccordingToPriority(mCountryLists);
                                    final RealmController with = RealmController.with(getActivity());
                                    // The old cache is cleared and the new list written inside one
                                    // Realm transaction, so the next getCountry reads this list.
                                    with.clearCountryList();
                                    with.getRealm().executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            with.getRealm().insertOrUpdate(mCountryLists);
                                        }
                                    });
                                    // Fills in a nationality that setProfileData could not resolve
                                    // while the list was still loading.
                                    if (!TextUtils.isEmpty(countryId)) {
                                        String countryName = getCountryName(countryId);
                                        if (!TextUtils.isEmpty(countryName)) {
                                            tvNationality.setText(countryName);
                                            etNationality.setText(countryName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CountryResponse> call, Throwable t) {
                try {
                    if (ConfigFile.isDebug)
                        Log.e("API ERROR", t.getLocalizedMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uploads the edited profile as a multipart form. Without a network it only shows a snackbar
     * through the host and returns. showDialog is false when called from changeMobileNumber, whose
     * progress dialog came from setCurrentUI.
     */
    private void updateProfile(boolean showDialog) {
        if (!isNetWorkAvailable(getActivity())) {
            if (mProfileDetailFragmentInteraction != null) {
                mProfileDetailFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
            }
            return;
        }
        if(showDialog) {
            showDialog();
        }
        API service = ApiClient.getClient().create(API.class);
        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        String accessToken = sharedPreferenceHandler.getString("token");
        // The image part is attached only when this preference flag is set and the file at
        // image_path exists. Otherwise image stays null and no file is sent.
        Boolean isNewImage = sharedPreferenceHandler.getBoolean("is profile image changed");
        MultipartBody.Part image = null;
        if (isNewImage) {
            try {
                String path = sharedPreferenceHandler.getString("image_path");
                File file = new File(path);
                if (file.exists()) {
                    Log.e("Upload file size", "" + file.length());
                    RequestBody fbody = RequestBody.create(MediaType.parse("image/*"), file);
                    image = MultipartBody.Part.createFormData("image", file.getName(), fbody);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        RequestBody fname = RequestBody.create(MediaType.parse("text/plain"), etFirstName.getText().toString());

        RequestBody lname = RequestBody.create(MediaType.parse("text/plain"), etLastName.getText().toString());

        // Sends only the first character of the shown gender text, for example "M" from "Male".
        // The field is filled only from the male and female strings.
        RequestBody gender = RequestBody.create(MediaType.parse("text/plain"), etGender.getText().toString().substring(0, 1));

        RequestBody langId = null;
        RequestBody currencyId = null;
        // Friendship level defaults to "1", and language and currency stay null, when no profile
        // has been loaded. With a profile, all three come from it.
        RequestBody fLevel = RequestBody.create(MediaType.parse("text/plain"), "1");
        if(mProfileModel != null) {
            langId = RequestBody.create(MediaType.parse("text/plain"), mProfileModel.getLanguageId());
            currencyId = RequestBody.create(MediaType.parse("text/plain"), mProfileModel.getCurrencyId());
            fLevel = RequestBody.create(MediaType.parse("text/plain"), mProfileModel.getFriendshipLevel());
        }
        RequestBody image_flag;

        // The image flag is "0" when the delete_image preference is set and "1" otherwise.
        if (sharedPreferenceHandler.getBoolean("delete_image")) {
            image_flag = RequestBody.create(MediaType.parse("text/plain"), "0");
        } else {
            image_flag = RequestBody.create(MediaType.parse("text/plain"), "1");
        }

        // Form field built from the countryId field, which this local variable shadows for the
        // rest of the method.
        RequestBody countryId = RequestBody.create(MediaType.parse("text/plain"), this.countryId);


        Call<UpdateProfileResponse> call = service.updateProfile(getAppVersion(getContext()),Constant.OS_VERSION, accessToken, image, fname, lname, langId, currencyId, gender, countryId, fLevel, image_flag);
        call.enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                try {
                    if (response != null) {
                        // The progress dialog is closed as soon as any response arrives, before
                        // the status is checked.
                        dismissDialog();

                        if (response.code() == 403) {
                            sessionOut(getContext());
                            return;
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        } else if (response.code() == 200) {
                            if (response.body() == null) {
                                showToast(getString(R.string.api_error));
                                return;
                            }
                            UpdateProfileResponse profileResponse = response.body();
                            if (profileResponse.getSuccess()) {
                                showToast(getString(R.string.profile_updated));
                                List<ProfileModel> getprofile = profileResponse.getGetprofile();
                                if(getprofile != null && getprofile.size() > 0) {
                                    // The first returned profile replaces the stored one, is saved
                                    // to preferences through AppHelper, and is rendered again
                                    // through setProfileData, which also refreshes the chat
                                    // profile.
                                    mProfileModel = getprofile.get(0);

                                    SharedPreferenceHandler.getInstance(getContext()).saveString("firstname", mProfileModel.getFirstname());
                                    // The last name saved here, and set on the model below, comes
                                    // from the edit field rather than from the server response.
                                    SharedPreferenceHandler.getInstance(getContext()).saveString("lastname", etLastName.getText().toString());

                                    AppHelper.saveUserDetails(sharedPreferenceHandler, mProfileModel);

                                    mProfileModel.setLastname(etLastName.getText().toString());
                                    setProfileData(mProfileModel);
                                }
                                // After a successful save, edit mode ends even when the response
                                // carried no profile, and the host is told edit mode is now false.
                                isEdit = false;
                                setNormalUI();
                                if (mProfileDetailFragmentInteraction != null) {
                                    mProfileDetailFragmentInteraction.edit(isEdit);
                                }
                                // Stores the full image URL for other screens. A trailing slash is
                                // removed from the base first, so "base/" plus "img.png" gives
                                // "baseimg.png".
                                baseUrl = sharedPreferenceHandler.getString("image base url");
                                if (!TextUtils.isEmpty(mProfileModel.getImage()) && !TextUtils.isEmpty(baseUrl)) {
                                    Character charAt = baseUrl.charAt(baseUrl.length() - 1);
                                    if (String.valueOf(charAt).equalsIgnoreCase("/")) {
                                        baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                                    }
                                    Log.e("IMAGE", baseUrl + mProfileModel.getImage());
                                    sharedPreferenceHandler.saveString("profile_image", baseUrl + mProfileModel.getImage());
                                    saveProfileUrltoSendBird(mProfileModel);
                                }
                            } else {
                                showToast(getString(R.string.api_error));
                            }
                        } else {
                            showToast(getString(R.string.api_error));
                        }
                    } else {
                        showToast(getString(R.string.api_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                try {
                    dismissDialog();
                    if (ConfigFile.isDebug)
                        Log.e("API ERROR", t.getLocalizedMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Registers a ConnectionManager handler that, once connected, sets the SendBird nickname and
     * profile URL. It falls back to the stored image base URL when baseUrl has not been set yet.
     * The update result is logged without checking the error.
     */
    private void saveProfileUrltoSendBird(ProfileModel profileModel) {
        ConnectionManager.addConnectionManagementHandler(CONNECTION_HANDLER_ID, new ConnectionManager.ConnectionManagementHandler() {
            @Override
            public void onConnected(boolean reconnect) {
                if (baseUrl == null) {
                    baseUrl = SharedPreferenceHandler.getInstance(getActivity()).getString("image base url");
                }
                Log.e(LOG_TAG, "Check " + System.currentTimeMillis() + " + profileModel.getImage() " + baseUrl + profileModel.getImage());
                // The image URL is the plain concatenation of baseUrl and the image path; without
                // an image path it is empty, so the chat profile carries no picture either.
                SendBird.updateCurrentUserInfo(getNicknameFromLastFirstName(profileModel), TextUtils.isEmpty(profileModel.getImage()) ? "" : baseUrl + profileModel.getImage(), new SendBird.UserInfoUpdateHandler() {
                    @Override
                    public void onUpdated(SendBirdException e) {
                        Log.e(LOG_TAG, "Updated Profile");
                    }
                });
            }
        });
    }

    /**
     * Uses "first last" when both names are present, otherwise the username, otherwise "". The
     * result goes through singleHtmlConvert once more, so each name part is converted twice.
     */
    private String getNicknameFromLastFirstName(ProfileModel profileModel) {
        String nickname = "";
        if (profileModel != null) {
            if (!TextUtils.isEmpty(profileModel.getFirstname()) && !TextUtils.isEmpty(profileModel.getLastname())) {
                nickname = singleHtmlConvert(profileModel.getFirstname()) + " " + singleHtmlConvert(profileModel.getLastname());
            } else if (!TextUtils.isEmpty(profileModel.getUsername())) {
                nickname = singleHtmlConvert(profileModel.getUsername());
            }
        }
        return singleHtmlConvert(nickname);
    }

    /**
     * Serializes email, country id under the key country_code, birthday, names and gender into one
     * JSON string. It stores that string in metaDataUser under user_details, then starts the
     * SendBird login that logs and uses it.
     */
    private void saveToMetaData(ProfileModel mProfileModel) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", mProfileModel.getEmail());
        jsonObject.put("country_code", mProfileModel.getCountryId());
        jsonObject.put("dob", mProfileModel.getBirthday());
        jsonObject.put("firstname", doubleHtmlConvert(mProfileModel.getFirstname()));
        jsonObject.put("lastname", doubleHtmlConvert(mProfileModel.getLastname()));
        jsonObject.put("gender", mProfileModel.getGender());
        metaDataUser.put("user_details", jsonObject.toString());
        connectToSendBird(PreferenceUtils.getUserId(), mProfileModel);
    }

    /**
     * Builds the status dialog by filling placeholders in four message strings with integers from
     * preferences, then sizes its content to 70% of the screen height.
     */
    private void showFavDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fav_message);
        LinearLayout llParent = (LinearLayout) dialog.findViewById(R.id.fav_parent);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_fav_close);
        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        TextView tvSupporter = (TextView) dialog.findViewById(R.id.supporter_message);
        TextView tvFan = (TextView) dialog.findViewById(R.id.fan_message);
        TextView tvDear = (TextView) dialog.findViewById(R.id.dear_message);
        TextView tvExecptional = (TextView) dialog.findViewById(R.id.execptional_message);

        String supportermessage = getString(R.string.supporter_message);
        supportermessage = supportermessage.replace("XXX", "" + sharedPreferenceHandler.getInt("SUPPORTER_X_TIMES"));
        supportermessage = supportermessage.replace("YYY", "" + sharedPreferenceHandler.getInt("SUPPORTER_LAST_X_DAYS"));
        Integer supportermonth = sharedPreferenceHandler.getInt("SUPPORTER_REG_MONTHS");
        // Integer division, so a stored value of 95 shows as 3 and anything under 30 shows as 0.
        supportermonth = supportermonth / 30;
        supportermessage = supportermessage.replace("AAA", "" + supportermonth);
        supportermessage = supportermessage.replace("BBB", "" + sharedPreferenceHandler.getInt("SUPPORTER_REG_LAST_X_TIMES"));
        supportermessage = supportermessage.replace("CCC", "" + sharedPreferenceHandler.getInt("SUPPORTER_REG_LAST_X_DAYS"));

        tvSupporter.setText(supportermessage);
        String fanmessage = getString(R.string.fan_message);
        fanmessage = fanmessage.replace("XXX", "" + sharedPreferenceHandler.getInt("FAN_X_TIMES"));
        fanmessage = fanmessage.replace("YYY", "" + sharedPreferenceHandler.getInt("FAN_LAST_X_DAYS"));
        Integer fanmonth = sharedPreferenceHandler.getInt("FAN_REG_MONTHS");
        fanmonth = fanmonth / 30;
        fanmessage = fanmessage.replace("AAA", "" + fanmonth);
        fanmessage = fanmessage.replace("BBB", "" + sharedPreferenceHandler.getInt("FAN_REG_LAST_X_TIMES"));
        fanmessage = fanmessage.replace("CCC", "" + sharedPreferenceHandler.getInt("FAN_REG_LAST_X_DAYS"));

        tvFan.setText(fanmessage);
        String dearmessage = getString(R.string.dear_message);
        // Unlike the other messages, this count is followed by " + ", so a stored 5 reads as "5 +
        // ".
        dearmessage = dearmessage.replace("XXX", sharedPreferenceHandler.getInt("DEAR_X_TIMES") + " + ");
        dearmessage = dearmessage.replace("YYY", "" + sharedPreferenceHandler.getInt("DEAR_LAST_X_DAYS"));
        Integer month = sharedPreferenceHandler.getInt("DEAR_REG_MONTHS");
        month = month / 30;
        dearmessage = dearmessage.replace("AAA", "" + month);
        dearmessage = dearmessage.replace("BBB", "" + sharedPreferenceHandler.getInt("DEAR_REG_LAST_X_TIMES"));
        dearmessage = dearmessage.replace("CCC", "" + sharedPreferenceHandler.getInt("DEAR_REG_LAST_X_DAYS"));

        tvDear.setText(dearmessage);
        String execptionalmessage = getString(R.string.exceptional_message);
        execptionalmessage = execptionalmessage.replace("XXX", "" + sharedPreferenceHandler.getInt("excep_order_diff"));
        tvExecptional.setText(execptionalmessage);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        ViewGroup.LayoutParams params = llParent.getLayoutParams();
        // For example, a 1920-pixel-tall screen gives a 1344-pixel content height after the
        // decimal is truncated.
        Double dialogHeight = height * 0.7;
        params.height = dialogHeight.intValue();
        llParent.setLayoutParams(params);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showToast(String string) {
        Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Progress display is delegated to the host; with no host attached, both dialog calls do
     * nothing.
     */
    protected void showDialog() {
        if (mProfileDetailFragmentInteraction != null) {
            mProfileDetailFragmentInteraction.showDialogDetail();
        }
    }

    protected void dismissDialog() {
        if (mProfileDetailFragmentInteraction != null) {
            mProfileDetailFragmentInteraction.dismissDialogDetail();
        }
    }


    /**
     * Looks up every view and attaches this fragment as the click handler for the edit and status
     * buttons, the country code, and the date-of-birth, gender and nationality fields.
     */
    private void init(View view) {
        tvCountryCode = (TextView) view.findViewById(R.id.tv_country_code);
        tvCountryCode.setOnClickListener(this);
        tvContact = (TextView) view.findViewById(R.id.contact_number);
        tvFirstName = (TextView) view.findViewById(R.id.user_name);
        tvLastName = (TextView) view.findViewById(R.id.last_name);
        tvGender = (TextView) view.findViewById(R.id.gender);
        tvDob = (TextView) view.findViewById(R.id.dob);
        tvNationality = (TextView) view.findViewById(R.id.nationality);

        etDob = (EditText) view.findViewById(R.id.dob_edit);
        etContact = (EditText) view.findViewById(R.id.contact_number_edit);
        etGender = (EditText) view.findViewById(R.id.gender_edit);
        etNationality = (EditText) view.findViewById(R.id.nationality_edit);

        etFirstName = (EditText) view.findViewById(R.id.user_name_edit);

        etNationality = (EditText) view.findViewById(R.id.nationality_edit);
        etNationality.setOnClickListener(this);

        etLastName = (EditText) view.findViewById(R.id.last_name_edit);
        llContactEditParent = (LinearLayout) view.findViewById(R.id.contact_edit_parent);
        btnEdit = (ImageView) view.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        btnStatus = (ImageView) view.findViewById(R.id.btn_status);
        btnStatus.setOnClickListener(this);
        etDob.setOnClickListener(this);
        etGender.setOnClickListener(this);
    }

    /**
     * Routes clicks by view id. The edit button both enters edit mode and saves. Date of birth is
     * not editable here; clicking it only shows a message through the host.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit:
                setCurrentUI();
                break;
            case R.id.btn_status:
                showFavDialog();
                break;
            case R.id.dob_edit:
                if (mProfileDetailFragmentInteraction != null) {
                    mProfileDetailFragmentInteraction.showDialogMessage(getString(R.string.dob_edit_message));
                }
                break;
            case R.id.gender_edit:
                showGenderDialog();
                break;
            case R.id.tv_country_code:
                ArrayList<String> countryCodeStrings = getCountryCodeStrings();
                showCountryCodeDialog(countryCodeStrings);
                break;
            case R.id.nationality_edit:
                showCountryDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Shows dial-code rows and puts the text between the first "(" and the first ")" into the code
     * view; the row " (+44) Name" gives "+44".
     */
    private void showCountryCodeDialog(ArrayList<String> countryCodeStrings) {
        if (countryCodeStrings == null) {
            showToast(getString(R.string.country_list_not_found));
            return;
        }
        new MaterialDialog.Builder(getContext())
                .title(R.string.choose_country)
                .items(countryCodeStrings)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        String selectedCode = text.toString();
                        selectedCode = selectedCode.substring(selectedCode.indexOf("(") + 1, selectedCode.indexOf(")"));
                        tvCountryCode.setText(selectedCode);
                    }
                })
                .show();
    }

    /**
     * Builds one row per entry as " (dial code) name", the format the picker's parsing relies on.
     */
    private ArrayList<String> getCountryCodeStrings() {
        ArrayList<String> countryCodeStrings = new ArrayList<>();
        if (countryCodeJsonList != null && countryCodeJsonList.size() > 0) {
            for (CountryCode countryCode : countryCodeJsonList) {
                countryCodeStrings.add(" (" + countryCode.getDial_code() + ") " + countryCode.getName());
            }
        }
        return countryCodeStrings;
    }

    /**
     * Position 0 sets male and 1 sets female; any other position leaves the field unchanged.
     */
    private void showGenderDialog() {
        BottomListDialog dialog = BottomListDialog.newInstance(getString(R.string.confirm_gender), getString(R.string.cancel), new String[]{getString(R.string.male), getString(R.string.female)});
        dialog.show(getChildFragmentManager(), "dialog");
        dialog.setListener(new BottomListDialog.OnClickListener() {
            @Override
            public void click(int position) {
                if (position == 0) {
                    etGender.setText(getString(R.string.male));
                } else if (position == 1) {
                    etGender.setText(getString(R.string.female));
                }
            }
        });
    }

    /**
     * First press: show the edit fields, flip isEdit and tell the host. Second press: validate,
     * then either go through the phone-number change flow or save directly.
     */
    private void setCurrentUI() {
        if (!isEdit) {
            setEditableUI();
            isEdit = !isEdit;
            if (mProfileDetailFragmentInteraction != null) {
                mProfileDetailFragmentInteraction.edit(isEdit);
            }
        } else {
            if (isValidFields()) {
                // The new number is the shown dial code followed by the edited digits. Comparing
                // it case-insensitively with the stored full number decides whether the number
                // changed.
                String newMobile = tvCountryCode.getText().toString() + etContact.getText().toString();
                if (!newMobile.equalsIgnoreCase(mContactNumber)) {
                    showDialog();
                    checkMobileValidation(newMobile);
                } else {
                    updateProfile(true);
                }
            }
        }

    }

    /**
     * Asks the validation endpoint, in telephone mode, whether the new number can be used. Success
     * moves on to changeMobileNumber; a refusal shows an alert with only an OK button.
     */
    private void checkMobileValidation(final String newMobile) {
        UserNameValidationRequest requestModel = new UserNameValidationRequest("telephone");
        requestModel.setTelephone(newMobile);
        API service = ApiClient.getClient().create(API.class);
        Call<UsernameValidateResponse> call = service.validateUsername(getAppVersion(getContext()),Constant.OS_VERSION, requestModel);
        call.enqueue(new Callback<UsernameValidateResponse>() {
            @Override
            public void onResponse(Call<UsernameValidateResponse> call, Response<UsernameValidateResponse> response) {
                try {
                    if (response != null) {
                        if (response.code() == 403) {
                            sessionOut(getContext());
                            return;
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        } else {
                            UsernameValidateResponse usernameValidateResponse = response.body();
                            if (usernameValidateResponse != null) {
                                if (usernameValidateResponse.getSuccess()) {
                                    changeMobileNumber(newMobile);
                                } else {
                                    new AlertDialog.Builder(getContext())
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setMessage(getString(R.string.phone_number_change_error))
                                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).show();
                                }
                            }
                            // Runs right after changeMobileNumber has only queued its request, so
                            // the progress dialog closes before that request's result arrives.
                            dismissDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UsernameValidateResponse> call, Throwable t) {
                try {
                    dismissDialog();
                    if (ConfigFile.isDebug)
                        Log.e("API ERROR", t.getLocalizedMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Submits the new number. Whatever the outcome, it first puts the stored number and dial code
     * back into the edit fields. On success it shows a message and saves the rest of the profile
     * without a new dialog.
     */
    private void changeMobileNumber(final String mobile) {
        API service = ApiClient.getClient().create(API.class);
        String accessToken = SharedPreferenceHandler.getInstance(getContext()).getString("token");
        ChnageMobileNumberRequest request = new ChnageMobileNumberRequest();
        request.setPhonenumber(mobile);
        Call<CommonResponse> call = service.changeMobileNumber(getAppVersion(getContext()),Constant.OS_VERSION, accessToken, request);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                try {
                    etContact.setText(mTelephoneWoCode);
                    tvCountryCode.setText(mCountryCode);
                    if (response != null) {
                        if (response.code() == 403) {
                            sessionOut(getContext());
                            return;
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        } else if (response.code() == 200) {
                            if (response.body() == null) {
                                showToast(getString(R.string.api_error));
                                return;
                            }
                            CommonResponse body = response.body();
                            // This response type spells its success getter getSucess.
                            if (body.getSucess()) {
                                if (mProfileDetailFragmentInteraction != null) {
                                    mProfileDetailFragmentInteraction.showDialogMessage(getString(R.string.mobile_number_change));
                                }
                                updateProfile(false);
                            } else {
                                dismissDialog();
                                showToast(getString(R.string.phone_number_change_error));
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after an exception or a response other than 403, apperror or 200, so the
                // dialog is still closed in those cases.
                dismissDialog();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                try {
                    if (ConfigFile.isDebug)
                        Log.e("API ERROR", t.getLocalizedMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissDialog();
            }
        });
    }

    /**
     * Checks in order: trimmed first name, trimmed last name, phone number for the chosen dial
     * code, then nationality. It stops at the first failure with a toast and returns false.
     */
    private boolean isValidFields() {
        if (TextUtils.isEmpty(etFirstName.getText().toString().trim())) {
            showToast(getString(R.string.name_empty));
            return false;
        }

        if (TextUtils.isEmpty(etLastName.getText().toString().trim())) {
            showToast(getString(R.string.last_name_empty));
            return false;
        }

        if (!isValidMobileNumber(tvCountryCode.getText().toString(), getMobileNumber(etContact.getText().toString()), countryCodeJsonList)) {
            int validLength = 10;
            // The loop does not stop at a match, so the last entry with this dial code sets the
            // length; if none matches, the message shows 10.
            for (CountryCode code : countryCodeJsonList) {
                if (tvCountryCode.getText().toString().equals(code.getDial_code())) {
                    validLength = code.getMobile_validity();

                }
            }
            String message = getString(R.string.phone_empty);
            // The expected length replaces XXX in the message, for example "XXX" becoming "9".
            message = message.replace("XXX", "" + validLength);
            showToast(message);
            return false;
        }
        if (TextUtils.isEmpty(etNationality.getText().toString())) {
            showToast(getString(R.string.select_nationality));
            return false;
        }
        return true;
    }

    /**
     * Read mode: hides the edit fields and the contact edit container, shows the text views, and
     * sets the pencil icon.
     */
    private void setNormalUI() {
        etFirstName.setVisibility(View.GONE);
        etLastName.setVisibility(View.GONE);
        etGender.setVisibility(View.GONE);
        etDob.setVisibility(View.GONE);
        etNationality.setVisibility(View.GONE);
        llContactEditParent.setVisibility(View.GONE);

        tvNationality.setVisibility(View.VISIBLE);
        tvContact.setVisibility(View.VISIBLE);
        tvDob.setVisibility(View.VISIBLE);
        tvFirstName.setVisibility(View.VISIBLE);
        tvLastName.setVisibility(View.VISIBLE);
        tvGender.setVisibility(View.VISIBLE);
        btnEdit.setImageResource(R.drawable.ic_pencil_box_outline);
    }

    /**
     * Edit mode: the reverse of setNormalUI, with the checkbox icon so the same button now means
     * save.
     */
    private void setEditableUI() {
        etFirstName.setVisibility(View.VISIBLE);
        etLastName.setVisibility(View.VISIBLE);
        etGender.setVisibility(View.VISIBLE);
        etDob.setVisibility(View.VISIBLE);
        etNationality.setVisibility(View.VISIBLE);
        llContactEditParent.setVisibility(View.VISIBLE);

        tvDob.setVisibility(View.GONE);
        tvNationality.setVisibility(View.GONE);
        tvContact.setVisibility(View.GONE);
        tvFirstName.setVisibility(View.GONE);
        tvLastName.setVisibility(View.GONE);
        tvGender.setVisibility(View.GONE);
        btnEdit.setImageResource(R.drawable.ic_checkbox_marked_outline);
    }

    /**
     * Callbacks the host implements. This fragment uses them for the progress dialog, snackbars,
     * messages, edit-mode changes and data-updated notices, and each call is skipped when no host
     * is attached.
     */
    public interface ProfileDetailFragmentInteraction {

        /**
         * Called with the new state each time edit mode is entered, and with false after a
         * successful save.
         */
        void edit(Boolean isEdit);

        void getProfile();

        void showSnackBar(String string);

        void dismissDialogDetail();

        void showDialogDetail();

        /**
         * Called at the end of every setProfileData call, including one with a null profile.
         */
        void profileDataUpdated();

        void showDialogMessage(String msg);
    }
}
