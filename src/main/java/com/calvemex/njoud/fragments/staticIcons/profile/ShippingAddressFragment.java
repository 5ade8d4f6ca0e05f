/*
 * Shows the user's shipping address as read-only text and lets the user edit and save it through
 * matching edit fields. When the view is created it parses dial codes from a bundled JSON asset,
 * takes countries from a Realm cache or the server, and fetches saved addresses, showing the one
 * whose id matches the "address_id" preference. In edit mode, picking a country requests that
 * country's zones. The edit button first enters edit mode; on the next press it validates the
 * fields, posts the address and stores the reply in shared preferences. Progress dialogs,
 * snackbars, info messages and going back are handed to the host listener.
 */
package com.calvemex.njoud.fragments.staticIcons.profile;

import com.calvemex.njoud.core.utilities.Constant;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.request.UpdateAddressRequest;
import com.calvemex.njoud.models.request.ZoneRequest;
import com.calvemex.njoud.models.response.address.Address;
import com.calvemex.njoud.models.response.address.AddressResponse;
import com.calvemex.njoud.models.response.address.CountryList;
import com.calvemex.njoud.models.response.address.CountryResponse;
import com.calvemex.njoud.models.response.address.UpdateAddressResponse;
import com.calvemex.njoud.models.response.address.ZoneModel;
import com.calvemex.njoud.models.response.address.ZoneResponse;
import com.calvemex.njoud.models.response.profile.ProfileModel;
import com.calvemex.njoud.models.response.register.CountryCode;
import com.calvemex.njoud.realmHelper.RealmController;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks: every clickable view bound in init goes to the single onClick switch,
 * which dispatches on the view id.
 */
public class ShippingAddressFragment extends Fragment implements View.OnClickListener {

    /**
     * The listener passed to newInstance, or the parent fragment when the system recreates this one.
     */
    protected ShipingAddressFragmentInteraction mShipingAddressFragmentInteraction;
    /**
     * Each address field exists twice, as a TextView for read-only mode and an EditText for edit
     * mode, most of them wrapped in an rl* row. setNormalUI and setEditableUI swap which set is
     * visible, and both setAddressUI overloads write to both sets, so switching modes shows the
     * same values.
     */
    private TextView tvAddress, tvPostcode, tvCity, tvZone, tvNationality, tvFirstName, tvLastName, tvCountryCode;
    private EditText etAddress, etPostcode, etCity, etZone, etNationality, etFirstName, etLastName, etContact;
    private RelativeLayout rlFirstName, rlLastName, rlZipCode, rlCity, rlAddress;
    private ImageView btnEdit;
    private TextView tvContact;
    /**
     * Both flags are static, so newInstance sets them for the class rather than for one fragment,
     * and every ShippingAddressFragment shares them. isEdit picks the mode in init and tells
     * setCurrentUI whether the edit button enters edit mode or saves. isAddressChangeAction makes
     * a successful save call back() on the listener.
     */
    private static boolean isEdit = false, isAddressChangeAction = false;
    /**
     * Server id of the selected country. It starts empty, and "0" is what getCountryId returns for
     * an unknown name. setEditableUI and the zone field call getZone only when the id is neither
     * empty nor "0".
     */
    private String currentCountryId = "";
    /**
     * Zones of the current country. It is null until the first zone reply, and it becomes an empty
     * list when the server returns none or the user picks another country. When it is non-empty,
     * the zone field opens its picker straight from it without a new request.
     */
    private List<ZoneModel> mZoneList;
    /**
     * Set when the user taps the zone field before zones are loaded, so that the zone reply opens
     * the picker or shows the no-zones toast. setEditableUI clears it so that its background
     * prefetch stays silent.
     */
    private boolean isZoneClicked = false;
    private ProfileModel profileData;
    private List<CountryList> mCountryLists;
    /**
     * The address chosen from the server reply in getAddress. Its id, when present, goes into the
     * update request as the address id. While this field is null, profileUpdated refills the name
     * fields from preferences.
     */
    private Address mAddress = null;
    private LinearLayout llContactEditParent;
    /**
     * Zone id sent with the update. It is "0" until an address is loaded or a zone is picked, and
     * it is reset to "0" when the country changes. getZoneId also yields "0" for a name that is
     * not in mZoneList.
     */
    private String mZoneID = "0";
    /**
     * Dial-code entries parsed from the country_code.json asset, used to validate the phone number
     * and to build the dial-code picker. If the view was created offline, it stays null until the
     * dial-code picker parses the asset.
     */
    private List<CountryCode> countryCodeJsonList;

    public ShippingAddressFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment, with isAddressChange driving both static flags. True opens it in edit
     * mode and makes a successful save call back(); false opens it read-only. The listener is
     * stored on the instance, not in the arguments.
     */
    public static ShippingAddressFragment newInstance(boolean isAddressChange, ShipingAddressFragmentInteraction shipingAddressFragmentInteraction) {
        ShippingAddressFragment fragment = new ShippingAddressFragment();
        Bundle args = new Bundle();
        isAddressChangeAction = isAddressChange;
        fragment.mShipingAddressFragmentInteraction = shipingAddressFragmentInteraction;
        isEdit = isAddressChange;
        // The bundle stays empty, so nothing passed here survives recreation through the
        // arguments; onCreate falls back to the parent fragment for the listener.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A listener given to newInstance is kept. The parent fragment becomes the listener only
        // when none was given and the parent implements the interface.
        if (mShipingAddressFragmentInteraction == null && getParentFragment() instanceof ShipingAddressFragmentInteraction) {
            mShipingAddressFragmentInteraction = (ShipingAddressFragmentInteraction) getParentFragment();
        }
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shipping_address, container, false);
        // init runs before the network check, so the views, the click listeners and the starting
        // mode are set up even when nothing can be loaded.
        init(view);
        // Offline, only a snackbar is shown. No dial codes, countries or address are loaded, so
        // the fields keep whatever init set and countryCodeJsonList stays null.
        if (!Utils.isNetWorkAvailable(getActivity())) {
            mShipingAddressFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
        } else {
            // Gson parses the asset into a List of CountryCode; the TypeToken subclass keeps the
            // generic element type for deserialization.
            String json = Utils.loadJSONFromAsset("country_code.json", getActivity());
            countryCodeJsonList = new Gson().fromJson(json, new TypeToken<List<CountryCode>>() {
            }.getType());
            // getCountry may read the Realm cache synchronously or start a request. getAddress
            // always starts a request and shows the progress dialog, which its reply dismisses.
            getCountry();
            getAddress();
        }
        return view;
    }

    /**
     * Maps a code to its dial code with a case-insensitive match against each entry's code and
     * returns the first match. It returns an empty string when the list is not loaded or nothing
     * matches.
     */
    private String getCountryCodeFromJson(String country_code) {
        if (countryCodeJsonList != null) {
            for (CountryCode country_code_model : countryCodeJsonList) {
                if (country_code.equalsIgnoreCase(country_code_model.getCode())) {
                    return country_code_model.getDial_code();
                }
            }
        }
        return "";
    }

    /**
     * Fills both the edit fields and the read-only views from a server address. The telephone is
     * stored with its dial code in front, so when a code is present the edit field gets only the
     * digits after it. A null address changes only the name fields, which are filled from the
     * saved profile.
     */
    private void setAddressUI(Address address) {

        if (address != null) {
            etFirstName.setText(address.getFirstname());
            etLastName.setText(address.getLastname());
            etNationality.setText(address.getCountryName());
            etAddress.setText(address.getAddress1());
            etZone.setText(address.getZoneName());
            etPostcode.setText(address.getPostcode());
            etContact.setText(address.getTelephone());
            etCity.setText(address.getCity());
            // tvCountryCode is set here and set again in the branches below. The else branch may
            // replace it with the "ip country code" preference.
            tvCountryCode.setText(address.getCountryCode());


            //TextViews
            tvContact.setText(address.getTelephone());
            tvFirstName.setText(address.getFirstname());
            tvLastName.setText(address.getLastname());
            tvNationality.setText(address.getCountryName());
            tvZone.setText(address.getZoneName());
            tvAddress.setText(address.getAddress1());
            tvCity.setText(address.getCity());
            tvPostcode.setText(address.getPostcode());
            String telephone = address.getTelephone();
            // A code or telephone that is empty or "0" counts as missing. Otherwise the prefix is
            // cut by length, not by matching text: with a 4-character code and a 13-character
            // telephone, characters 4 to 12 (9 characters) go into etContact, while tvContact
            // keeps all 13. A telephone shorter than the code is copied whole.
            if (!TextUtils.isEmpty(address.getCountryCode()) && !address.getCountryCode().equalsIgnoreCase("0") && !TextUtils.isEmpty(telephone) && !telephone.equalsIgnoreCase("0")) {
                int codelength = address.getCountryCode().length();
                String substring = "";
                if (telephone.length() < codelength) {
                    substring = telephone;
                } else {
                    substring = telephone.substring(codelength, telephone.length());
                }
                tvContact.setText(telephone);
                etContact.setText(substring);
                tvCountryCode.setText(address.getCountryCode());
            } else {
                // With no usable stored number, the dial code falls back to the "ip country code"
                // preference when that is set, and both contact views are cleared.
                String country_code = SharedPreferenceHandler.getInstance(getContext()).getString("ip country code");
                if (!TextUtils.isEmpty(country_code)) {
                    tvCountryCode.setText(country_code);
                }
                tvContact.setText("");
                etContact.setText("");
            }

        } else {
            //set profile
            SharedPreferenceHandler instance = SharedPreferenceHandler.getInstance(getContext());
            // For a null address, only the names are filled, from the "firstname" and "lastname"
            // preferences. An empty preference leaves its field as it was.
            String first_name = instance.getString("firstname");
            String last_name = instance.getString("lastname");
            if (!TextUtils.isEmpty(first_name)) {
                tvFirstName.setText(first_name);
                etFirstName.setText(first_name);
            }
            if (!TextUtils.isEmpty(last_name)) {
                etLastName.setText(last_name);
                tvLastName.setText(last_name);
            }
        }
    }

    /**
     * Fills the views the same way as the Address overload, and is used after a successful save.
     * It needs a non-null country code and telephone, because their lengths are read directly.
     * updateAddress builds both from view text, so they are set.
     */
    private void setAddressUI(final UpdateAddressRequest address) {
        etFirstName.setText(address.getFirstname());
        etLastName.setText(address.getLastname());
        etNationality.setText(address.getCountryName());
        etAddress.setText(address.getAddress());
        etZone.setText(address.getZoneName());
        etPostcode.setText(address.getPostcode());
        etContact.setText(address.getTelephone());
        etCity.setText(address.getCity());
        tvCountryCode.setText(address.getCountryCode());


        //TextViews
        tvFirstName.setText(address.getFirstname());
        tvLastName.setText(address.getLastname());
        tvNationality.setText(address.getCountryName());
        tvZone.setText(address.getZoneName());
        tvAddress.setText(address.getAddress());
        tvCity.setText(address.getCity());
        tvPostcode.setText(address.getPostcode());

        String telephone = address.getTelephone();
        // The request's telephone is the dial code followed by the number, so cutting codelength
        // characters gives back the number. With a code of length 3 and a telephone of length 12,
        // the last 9 characters go to etContact.
        int codelength = address.getCountryCode().length();
        String substring = "";
        if (telephone.length() < codelength) {
            substring = telephone;
        } else {
            substring = telephone.substring(codelength, telephone.length());
        }
        tvContact.setText(telephone);
        etContact.setText(substring);
        tvCountryCode.setText(address.getCountryCode());
    }

    /**
     * Read-only mode hides every edit row and field, including the dial-code row, shows the text
     * views, and puts the pencil icon on the edit button.
     */
    private void setNormalUI() {
        rlFirstName.setVisibility(View.GONE);
        rlLastName.setVisibility(View.GONE);
        rlAddress.setVisibility(View.GONE);
        etNationality.setVisibility(View.GONE);
        rlCity.setVisibility(View.GONE);
        rlZipCode.setVisibility(View.GONE);
        etZone.setVisibility(View.GONE);
        etContact.setVisibility(View.GONE);
        llContactEditParent.setVisibility(View.GONE);
        tvContact.setVisibility(View.VISIBLE);
        tvFirstName.setVisibility(View.VISIBLE);
        tvLastName.setVisibility(View.VISIBLE);
        tvNationality.setVisibility(View.VISIBLE);
        tvAddress.setVisibility(View.VISIBLE);
        tvCity.setVisibility(View.VISIBLE);
        tvPostcode.setVisibility(View.VISIBLE);
        tvZone.setVisibility(View.VISIBLE);
        btnEdit.setImageResource(R.drawable.ic_pencil_box_outline);

    }

    /**
     * Edit mode is the reverse of setNormalUI, with the check-mark icon on the edit button. It
     * leaves isEdit as it is, so what the edit button does next still depends on that flag.
     */
    private void setEditableUI() {
        // When a country is known, zones are prefetched quietly so the zone field can open its
        // picker at once. isZoneClicked is cleared first, so the reply does not open the picker or
        // show a toast.
        if (!TextUtils.isEmpty(currentCountryId) && !currentCountryId.equalsIgnoreCase("0")) {
            isZoneClicked = false;
            getZone(currentCountryId);
        }
        rlFirstName.setVisibility(View.VISIBLE);
        rlLastName.setVisibility(View.VISIBLE);
        rlZipCode.setVisibility(View.VISIBLE);
        etNationality.setVisibility(View.VISIBLE);
        rlAddress.setVisibility(View.VISIBLE);
        rlCity.setVisibility(View.VISIBLE);
        etZone.setVisibility(View.VISIBLE);
        etContact.setVisibility(View.VISIBLE);
        llContactEditParent.setVisibility(View.VISIBLE);

        tvContact.setVisibility(View.GONE);
        tvFirstName.setVisibility(View.GONE);
        tvLastName.setVisibility(View.GONE);
        tvNationality.setVisibility(View.GONE);
        tvPostcode.setVisibility(View.GONE);
        tvZone.setVisibility(View.GONE);
        tvCity.setVisibility(View.GONE);
        tvAddress.setVisibility(View.GONE);
        btnEdit.setImageResource(R.drawable.ic_checkbox_marked_outline);
    }

    /**
     * Checks run in a fixed order, and the first failure shows one message and returns false. The
     * order is: names, combined name length, address, postcode, phone, city, country, zone, then
     * the first and last characters of first name, last name, city and address. The emptiness
     * checks use trimmed text, so the later charAt calls always have at least one character to
     * read.
     */
    private boolean isValidFields() {
        String city = etCity.getText().toString();

        if (TextUtils.isEmpty(etFirstName.getText().toString().trim())) {
            showToast(getString(R.string.first_name_empty));
            return false;
        } else if (TextUtils.isEmpty(etLastName.getText().toString().trim())) {
            showToast(getString(R.string.last_name_empty));
            return false;
        } else if ((etFirstName.getText().length() + etLastName.getText().length()) > 59) {
            showMessageDialog(getString(R.string.app_name), getString(R.string.shipping_address_name_restriction));
            return false;
        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            showToast(getString(R.string.address_field_empty));
            return false;
        } else if (TextUtils.isEmpty(etPostcode.getText().toString().trim())) {
            showToast(getString(R.string.postcode_field_empty));
            return false;
        } else if (!Utils.isValidMobileNumber(tvCountryCode.getText().toString(), Utils.getMobileNumber(etContact.getText().toString()), countryCodeJsonList)) {
            // The length in the message defaults to 10. It is replaced by getMobile_validity of
            // the entry whose dial code equals tvCountryCode; when several entries share that dial
            // code, the last one in the list wins.
            int phone_len = 10;
            if (countryCodeJsonList != null)
            for (CountryCode country_code : countryCodeJsonList) {
                if (tvCountryCode.getText().toString().equals(country_code.getDial_code())) {
                    phone_len = country_code.getMobile_validity();
                }
            }
            String len = getString(R.string.phone_empty);
            // The "XXX" placeholder in the string resource is replaced by the length, so a
            // validity of 9 puts 9 in its place.
            len = len.replace("XXX", "" + phone_len);
            showToast(len);
            return false;
        } else if (TextUtils.isEmpty(city.toString().trim())) {
            showToast(getString(R.string.city_field_empty));
            return false;
        } else if (TextUtils.isEmpty(etNationality.getText())) {
            showToast(getString(R.string.choose_your_current_country));
            return false;
        } else if (TextUtils.isEmpty(etZone.getText())) {
            showToast(getString(R.string.choose_your_current_region));
            return false;
        } else {
            /**
             * In order to check the fields.
             */
            Boolean isAlphaFirst = AppHelper.containsAlphaLetterApostopheDot(etFirstName.getText().charAt(0));
            Boolean isAlphaLast = AppHelper.containsAlphaLetterApostopheDot(etFirstName.getText().charAt(etFirstName.getText().length() - 1));
            // Both ends of the first name must pass AppHelper.containsAlphaLetterApostopheDot. The
            // characters are read from untrimmed text, so a leading or trailing space is what gets
            // tested at that end.
            if (!(isAlphaFirst && isAlphaLast)) {
                String message = getString(R.string.message_special_chara_at_end);
                message = message.replace("XXX", getString(R.string.first_name));
                showToastLong(message);
                return false;
            } else {

                Boolean firstNameValidFirst = Character.isLetter(etLastName.getText().charAt(0));
                Boolean firstNameValidLast = Character.isLetter(etLastName.getText().charAt(etLastName.getText().length() - 1));
                Boolean firstNameNumberFirst = Character.isDigit(etLastName.getText().charAt(0));
                Boolean firstNameValidLastNumber = Character.isLetter(etLastName.getText().charAt(etLastName.getText().length() - 1));

                // The last name gets the same two-end test with the same helper. The message names
                // the last-name field by replacing "XXX".
                Boolean isOkWithCharacterLastName = AppHelper.containsAlphaLetterApostopheDot(etLastName.getText().charAt(0)) && AppHelper.containsAlphaLetterApostopheDot(etLastName.getText().charAt(etLastName.getText().length() - 1));
                if (!(isOkWithCharacterLastName)) {
                    String message = getString(R.string.message_special_chara_at_end);
                    message = message.replace("XXX", getString(R.string.last_name));
                    showToastLong(message);
                    return false;
                } else {

                    // The city must end with a letter and start with a letter or a digit.
                    // "Springfield" and "2nd Avenue" pass, "Springfield 2" fails on its last
                    // character, and " Springfield" fails because the leading space is read as the
                    // first character.
                    Boolean city_valid = (Character.isLetter(city.charAt(0)) && Character.isLetter(city.charAt(city.length() - 1)));
                    Boolean city_valid_number = (Character.isDigit(city.charAt(0)) && Character.isLetter(city.charAt(city.length() - 1)));
                    if (!(city_valid || city_valid_number)) {
                        String message = getString(R.string.message_special_chara_at_end);
                        message = message.replace("XXX", getString(R.string.city));
                        showToastLong(message);
                        return false;
                    } else {
                        // The address is read untrimmed like the city, so a trailing space fails
                        // the end-character test below even though the emptiness check trimmed it.
                        String address = etAddress.getText().toString();
                        Boolean addressFirst = Character.isLetter(address.charAt(0));
                        Boolean addressLast = Character.isLetter(address.charAt(address.length() - 1));
                        Boolean addressNumberFirst = Character.isDigit(address.charAt(0));
                        Boolean addressLastNumber = Character.isDigit(address.charAt(address.length() - 1));
                        // An address is accepted when it starts with a letter or digit and ends
                        // with a letter or digit. For example, "12 Main St", "Main St 12" and
                        // "12 Main 3" pass, while "Main St." fails.
                        if ((addressFirst && addressLast) || (addressNumberFirst && addressLast) || (addressFirst & addressLastNumber) || (addressNumberFirst && addressLastNumber)) {

                        } else {
                            String message = getString(R.string.message_special_chara_at_end);
                            message = message.replace("XXX", getString(R.string.address));
                            showToastLong(message);
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * An alert with the app icon, the given title and message, and a single OK button. It is used
     * for the combined-name-length rule; the info icons go through the listener's
     * showMessageDialog instead.
     */
    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Set the dialog title
        builder.setTitle(title)

                .setIcon(R.mipmap.ic_launcher)


                // Set the action buttons
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Nothing to do; the dialog closes itself
                    }
                });

        builder.show();
    }

    private void showToastLong(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Offline, it shows a snackbar and sends nothing. Otherwise it builds an UpdateAddressRequest
     * from the edit fields, marked as the default address, and posts it with the app version, OS
     * version and stored token. The reply or the failure dismisses the progress dialog opened
     * here.
     */
    private void updateAddress() {
        if (!Utils.isNetWorkAvailable(getActivity())) {
            mShipingAddressFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
        } else {
            //show dialog
            showDialog();
            API service = ApiClient.getClient().create(API.class);
            String accessToken = SharedPreferenceHandler.getInstance(getContext()).getString("token");
            final UpdateAddressRequest updateAddressRequest = new UpdateAddressRequest();
            // The country id is looked up by the displayed country name in mCountryLists, so it is
            // "0" if the list is not loaded or the name is not found.
            updateAddressRequest.setCountryId(getCountryId(etNationality.getText().toString()));
            updateAddressRequest.setAddress(etAddress.getText().toString());
            // An address id is sent only when an address was loaded from the server and has a
            // non-empty id; otherwise the request carries none.
            if (mAddress != null && !TextUtils.isEmpty(mAddress.getAddressId())) {
                updateAddressRequest.setAddressId(mAddress.getAddressId());
            }
            updateAddressRequest.setFirstname(etFirstName.getText().toString());
            if (!TextUtils.isEmpty(etLastName.getText()))
                updateAddressRequest.setLastname(etLastName.getText().toString());
            updateAddressRequest.setCountryName(etNationality.getText().toString());
            updateAddressRequest.setZoneName(etZone.getText().toString());
            updateAddressRequest.setAddressDefault(true);
            updateAddressRequest.setCity(etCity.getText().toString());
            updateAddressRequest.setPostcode(etPostcode.getText().toString());
            // The stored telephone is the dial code joined to the cleaned number, the form that
            // setAddressUI later splits by the code's length.
            String mobile = Utils.getMobileNumber(etContact.getText().toString());
            updateAddressRequest.setTelephone(tvCountryCode.getText().toString() + mobile);
            updateAddressRequest.setCountryCode(tvCountryCode.getText().toString());
            // mZoneID comes from the loaded address or from the zone picker, not from the text in
            // etZone.
            updateAddressRequest.setZoneId(mZoneID);
            Call<UpdateAddressResponse> call = service.updateAddress(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, updateAddressRequest);
            // On Android, Retrofit delivers enqueue callbacks on the main thread, which is why the
            // handlers below update views directly.
            call.enqueue(new Callback<UpdateAddressResponse>() {
                @Override
                public void onResponse(Call<UpdateAddressResponse> call, Response<UpdateAddressResponse> response) {
                    try {
                        if (response != null) {
                            // The dialog is dismissed for any non-null reply before its status is
                            // examined.
                            dismissDialog();
                            // A 403 ends the session through AppHelper.sessionOut. An app error in
                            // the body is checked next and comes before the 200 branch, so a 200
                            // reply carrying one is handled as a version change.
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                            } else if (response.body() != null && response.body().getApperror() != null) {
                                dismissDialog();
                                AppHelper.handleAppVersionChange(getContext(),response.body().getApperror());
                            } else if (response.code() == 200) {
                                if (response.body() == null) {
                                    showToast(getString(R.string.api_error));
                                } else {
                                    UpdateAddressResponse updateAddressResponse = response.body();
                                    // A reply with success false leaves the UI in edit mode and
                                    // shows no message.
                                    if (updateAddressResponse.getSuccess()) {
                                        // The "address change" preference records that the address
                                        // was saved. After that the UI is redrawn from the request
                                        // and switched to read-only mode, and isEdit is cleared so
                                        // the next edit-button press enters edit mode again.
                                        SharedPreferenceHandler.getInstance(getActivity()).saveBoolean("address change", true);
                                        currentCountryId = updateAddressRequest.getCountryId();
                                        setAddressUI(updateAddressRequest);
                                        isEdit = false;
                                        setNormalUI();
                                        List<ProfileModel> updateprofile = updateAddressResponse.getAddressDetail();
                                        if (updateprofile != null && updateprofile.size() > 0) {
                                            ProfileModel profileModel = updateprofile.get(0);
                                            // The id from the first returned profile is copied
                                            // into the request before the request is saved to
                                            // preferences, and the UI is drawn again from the
                                            // updated request. The profile itself is saved as user
                                            // details.
                                            updateAddressRequest.setAddressId(profileModel.getAddressId());
                                            AppHelper.saveUserAddress(SharedPreferenceHandler.getInstance(getContext()), updateAddressRequest);
                                            setAddressUI(updateAddressRequest);
                                            AppHelper.saveUserDetails(SharedPreferenceHandler.getInstance(getContext()), profileModel);
                                        }
                                        // Only a fragment opened through newInstance(true, ...)
                                        // goes back after saving. Because the flag is static, the
                                        // last newInstance call decides.
                                        if (isAddressChangeAction) {
                                            mShipingAddressFragmentInteraction.back();
                                        }
                                    }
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

                // On failure only the dialog is dismissed and, in debug builds, the message is
                // logged. The user sees no message and the UI stays in edit mode.
                @Override
                public void onFailure(Call<UpdateAddressResponse> call, Throwable t) {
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
    }

    /**
     * Looks up the name in mZoneList without regard to case and returns the first match's zone id.
     * It returns "0" when the list is null or no name matches.
     */
    private String getZoneId(String zone) {
        if (mZoneList != null) {
            for (ZoneModel zoneModel : mZoneList) {
                if (zoneModel.getName().equalsIgnoreCase(zone)) {
                    return zoneModel.getZone_id();
                }
            }
        }
        return "0";
    }

    /**
     * Requests every saved address in the selected language and shows the one whose id equals the
     * "address_id" preference. It also saves that address to preferences and sets currentCountryId
     * and mZoneID from it.
     */
    private void getAddress() {
        showDialog();
        API service = ApiClient.getClient().create(API.class);
        String accessToken = SharedPreferenceHandler.getInstance(getContext())
                .getString("token");
        String SELECTED_LANGUAGE = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");

        // The language code is "ar" by default and for "ARABIC" in any case, and "en-gr" only for
        // exactly "ENGLISH". For example, "english" in lower case still sends "ar". getZone and
        // callCountryListAPI repeat the same mapping.
        String mCurrentLanguage = "ar";
        if ("ARABIC".equalsIgnoreCase(SELECTED_LANGUAGE)) {
            mCurrentLanguage = "ar";

        } else if ("ENGLISH".equals(SELECTED_LANGUAGE)) {
            mCurrentLanguage = "en-gr";
        }
        Call<AddressResponse> call = service.getAddress(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, mCurrentLanguage);
        call.enqueue(new Callback<AddressResponse>() {
            @Override
            public void onResponse(Call<AddressResponse> call, Response<AddressResponse> response) {
                try {
                    if (response != null) {
                        dismissDialog();
                        // Same status handling as updateAddress: a 403 ends the session, an app
                        // error in the body comes next, then a 200 reply with success is read.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(),response.body().getApperror());
                        } else if (response.code() == 200) {
                            if (response.body() == null) {
                                showToast(getString(R.string.api_error));
                            } else {
                                AddressResponse addressResponse = response.body();
                                // A reply with success false shows nothing and leaves the UI as
                                // init set it.
                                if (addressResponse.getSuccess()) {
                                    List<Address> details = addressResponse.getDetails();
                                    // An empty or missing list turns on edit mode so the user can
                                    // enter a first address. A non-empty list with no matching id,
                                    // or an empty "address_id" preference, leaves the UI
                                    // unchanged.
                                    if (details != null && details.size() > 0) {
                                        String address_id = SharedPreferenceHandler.getInstance(getContext()).getString("address_id");
                                        if (!TextUtils.isEmpty(address_id)) {
                                            for (Address address : details) {
                                                // The loop does not stop at a match, so with
                                                // duplicate ids the last matching address is the one
                                                // shown and stored.
                                                if (address_id.equalsIgnoreCase(address.getAddressId())) {
                                                    currentCountryId = address.getCountryId();
                                                    mAddress = address;
                                                    AppHelper.saveUserAddress(SharedPreferenceHandler.getInstance(getContext()), address);
                                                    setAddressUI(address);
                                                    // mZoneID is set from the same address after
                                                    // setAddressUI, so the next save sends that
                                                    // address's zone id unless the user picks another
                                                    // zone.
                                                    mZoneID = address.getZoneId();
                                                }
                                            }
                                        }
                                    } else {
                                        setEditableUI();
                                    }
                                }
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
            public void onFailure(Call<AddressResponse> call, Throwable t) {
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

    /**
     * Uses the Realm cache when it holds any country, and requests the list from the server
     * otherwise. The server reply also refills the cache.
     */
    private void getCountry() {
        RealmController mRealmController = RealmController.with(getActivity());
        RealmResults<CountryList> list = mRealmController.getCountryList();
        if (list != null && list.size() > 0) {
            // copyFromRealm returns unmanaged copies, so mCountryLists does not depend on the
            // Realm instance staying open.
            mCountryLists = mRealmController.getRealm().copyFromRealm(list);
        } else {
            callCountryListAPI();
        }

    }

    /**
     * Requests the zones of the country whose id is given; the argument goes into ZoneRequest as
     * the country id. The reply fills mZoneList and, when the user tapped the zone field, opens
     * the picker.
     */
    private void getZone(String zoneId) {
        API service = ApiClient.getClient().create(API.class);
        String accessToken = SharedPreferenceHandler.getInstance(getContext())
                .getString("token");

        ZoneRequest zoneRequest = new ZoneRequest();
        zoneRequest.setCountryId(zoneId);

        String SELECTED_LANGUAGE = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");

        String mCurrentLanguage = "ar";
        if ("ARABIC".equalsIgnoreCase(SELECTED_LANGUAGE)) {
            mCurrentLanguage = "ar";

        } else if ("ENGLISH".equals(SELECTED_LANGUAGE)) {
            mCurrentLanguage = "en-gr";
        }
        // The zone call carries the app version, OS version, token and language like the other
        // calls, together with the ZoneRequest.
        Call<ZoneResponse> call = service.getZone(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, mCurrentLanguage, zoneRequest);
        call.enqueue(new Callback<ZoneResponse>() {
            @Override
            public void onResponse(Call<ZoneResponse> call, Response<ZoneResponse> response) {
                try {
                    // Dismissed on every reply, because the zone-field path shows the progress
                    // dialog before calling here, while the setEditableUI and country-picker paths
                    // do not.
                    dismissDialog();
                    if (response != null) {
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(),response.body().getApperror());
                        } else if (response.code() == 200) {
                            if (response.body() == null) {
                                showToast(getString(R.string.api_error));
                            } else {
                                ZoneResponse zoneResponse = response.body();
                                if (zoneResponse.getSuccess()) {
                                    List<ZoneModel> zone = zoneResponse.getZone();
                                    // A non-empty list replaces mZoneList. isZoneClicked is reset
                                    // before the picker opens, so later background replies stay
                                    // silent.
                                    if (zone != null && zone.size() > 0) {
                                        mZoneList = zone;
                                        if (isZoneClicked) {
                                            isZoneClicked = false;
                                            showZoneDialog();
                                        }
                                    } else {
                                        // With no zones, mZoneList becomes empty, so a later tap
                                        // on the zone field makes a new request rather than
                                        // opening an empty picker.
                                        mZoneList = new ArrayList<>();
                                        if (isZoneClicked) {
                                            showToast(getString(R.string.no_zones_message));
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
            public void onFailure(Call<ZoneResponse> call, Throwable t) {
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

    /**
     * Fetches countries when the cache is empty, orders them with
     * Utils.rearangeCountryListAccordingToPriority and replaces the Realm copy. It shows no
     * progress dialog of its own.
     */
    private void callCountryListAPI() {
        API service = ApiClient.getClient().create(API.class);
        String accessToken = SharedPreferenceHandler.getInstance(getContext())
                .getString("token");
        String SELECTED_LANGUAGE = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");

        String mCurrentLanguage = "ar";
        if ("ARABIC".equalsIgnoreCase(SELECTED_LANGUAGE)) {
            mCurrentLanguage = "ar";

        } else if ("ENGLISH".equals(SELECTED_LANGUAGE)) {
            mCurrentLanguage = "en-gr";
        }
        Call<CountryResponse> call = service.getCountry(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, mCurrentLanguage);
        call.enqueue(new Callback<CountryResponse>() {
            @Override
            public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {
                if (response != null) {
                    try {
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(),response.body().getApperror());
                        } else if (response.code() == 200) {
                            if (response.body() == null) {
                                showToast(getString(R.string.api_error));
                            } else {
                                CountryResponse countryResponse = response.body();
                                if (countryResponse.getSuccess()) {
                                    // mCountryLists takes the server list before the size check,
                                    // so a successful but empty reply leaves it empty or null and
                                    // leaves the cache untouched.
                                    mCountryLists = countryResponse.getCountryList();
                                    if (mCountryLists != null && mCountryLists.size() > 0) {
                                        mCountryLists = Utils.rearangeCountryListAccordingToPriority(mCountryLists);
                                        final RealmController with = RealmController.with(getActivity());
                                        // clearCountryList runs before the write. The new list is
                                        // then inserted or updated inside a Realm transaction,
                                        // which Realm requires for writes.
                                        with.clearCountryList();
                                        with.getRealm().executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                with.getRealm().insertOrUpdate(mCountryLists);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failure is only logged, and only in debug builds. mCountryLists keeps its previous
            // value, which is null on a fresh fragment, so the country picker would show the
            // not-found toast.
            @Override
            public void onFailure(Call<CountryResponse> call, Throwable t) {
                try {
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists the country names in mCountryLists order; with no list loaded it shows a toast
     * instead.
     */
    private void showCountryDialog() {
        if (mCountryLists == null) {
            showToast(getString(R.string.country_list_not_found));
        } else {
            List<String> strings = getCountryString(mCountryLists);
            new MaterialDialog.Builder(getContext())
                    .title(R.string.choose_country)
                    .items(strings)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Picking a country clears mZoneList, mZoneID and the zone text, since
                            // zones belong to one country. It requests the new country's zones
                            // when the country's id is known.
                            mZoneList = new ArrayList<>();
                            String countryId = getCountryId(text);
                            currentCountryId = countryId;
                            mZoneID = "0";
                            if (!countryId.equalsIgnoreCase("0")) {
                                getZone(countryId);
                            }
                            // The picked name is written to etNationality after the zone request
                            // starts. updateAddress later turns this name back into an id with
                            // getCountryId.
                            etNationality.setText(text);
                            etZone.setText("");
                        }
                    })
                    .show();
        }
    }

    /**
     * Looks up a country name in mCountryLists without regard to case and returns the first
     * match's id. It returns "0" when the list is null or empty or has no such name.
     */
    private String getCountryId(CharSequence text) {
        if (mCountryLists != null && mCountryLists.size() > 0) {
            for (CountryList list : mCountryLists) {
                if (text.toString().equalsIgnoreCase(list.getName())) {
                    return list.getCountryId();
                }

            }
        }
        return "0";
    }

    /**
     * Returns the names in list order; a null or empty list gives an empty result.
     */
    private List<String> getCountryString(List<CountryList> mCountryLists) {
        List<String> countryString = new ArrayList<>();
        if (mCountryLists != null && mCountryLists.size() > 0) {
            for (CountryList countryList : mCountryLists) {
                countryString.add(countryList.getName());
            }
        }
        return countryString;
    }

    private void showToast(String string) {
        Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both dialog helpers check the listener for null, so they do nothing when no listener is set.
     */
    protected void showDialog() {
        if (mShipingAddressFragmentInteraction != null) {
            mShipingAddressFragmentInteraction.showDialogDetail();
        }
    }

    protected void dismissDialog() {
        if (mShipingAddressFragmentInteraction != null) {
            mShipingAddressFragmentInteraction.dismissDialogDetail();
        }
    }

    /**
     * Binds all views and click targets, then applies the starting mode from the static isEdit. On
     * a fresh instance currentCountryId is empty, so entering edit mode here does not prefetch
     * zones.
     */
    private void init(View view) {
        tvAddress = view.findViewById(R.id.address);
        tvPostcode = view.findViewById(R.id.postcode);
        tvCity = view.findViewById(R.id.city);
        tvZone = view.findViewById(R.id.region);
        tvNationality = view.findViewById(R.id.country);
        tvFirstName = view.findViewById(R.id.first_name);
        tvLastName = view.findViewById(R.id.last_name);
        llContactEditParent = view.findViewById(R.id.contact_edit_parent);
        tvCountryCode = view.findViewById(R.id.tv_country_code);
        tvCountryCode.setOnClickListener(this);
        tvContact = view.findViewById(R.id.contact_number);
        etFirstName = view.findViewById(R.id.first_name_edit);
        etLastName = view.findViewById(R.id.last_name_edit);
        etAddress = view.findViewById(R.id.address_edit);
        etContact = view.findViewById(R.id.contact_number_edit);
        etCity = view.findViewById(R.id.city_edit);
        etZone = view.findViewById(R.id.region_edit);
        etPostcode = view.findViewById(R.id.postcode_edit);
        etNationality = view.findViewById(R.id.country_edit);
        rlAddress = view.findViewById(R.id.rl_address);
        rlFirstName = view.findViewById(R.id.rl_firstname);
        rlLastName = view.findViewById(R.id.rl_lastname);
        rlZipCode = view.findViewById(R.id.rl_zipcode);
        rlCity = view.findViewById(R.id.rl_city);

        //btn
        btnEdit = view.findViewById(R.id.btn_edit);
        //set on click listener
        view.findViewById(R.id.icon_address_info).setOnClickListener(this);
        view.findViewById(R.id.icon_firstname_info).setOnClickListener(this);
        view.findViewById(R.id.icon_lastname_info).setOnClickListener(this);
        view.findViewById(R.id.icon_zipcode_info).setOnClickListener(this);
        view.findViewById(R.id.icon_city_info).setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        etZone.setOnClickListener(this);
        etNationality.setOnClickListener(this);
        if (isEdit) {
            setEditableUI();
        } else {
            setNormalUI();
        }

    }


    /**
     * Parses the asset again, replacing countryCodeJsonList, and formats each entry as " (dial
     * code) name". An empty asset gives an empty list, not null.
     */
    private ArrayList<String> getCountryCodeStrings() {
        ArrayList<String> arrayList = new ArrayList<>();
        String json = Utils.loadJSONFromAsset("country_code.json", getActivity());
        if (!TextUtils.isEmpty(json)) {
            countryCodeJsonList = new Gson().fromJson(json, new TypeToken<List<CountryCode>>() {
            }.getType());
            if (countryCodeJsonList != null && countryCodeJsonList.size() > 0) {
                for (CountryCode country_code : countryCodeJsonList) {
                    String s = " (" + country_code.getDial_code() + ") " + country_code.getName();
                    arrayList.add(s);
                }
            }
        }
        return arrayList;
    }

    /**
     * Shows the formatted dial-code entries. A pick writes only the dial code into tvCountryCode
     * and does not change the address's country.
     */
    private void showCountryCodeDialog(ArrayList<String> strings) {
        if (strings == null) {
            showToast(getString(R.string.country_list_not_found));
        } else {
            new MaterialDialog.Builder(getContext())
                    .title(R.string.choose_country)
                    .items(strings)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            String country_code = text.toString();
                            // The dial code is the text between the first "(" and the first ")": "
                            // (+44) United Kingdom" becomes "+44" in tvCountryCode.
                            country_code = country_code.substring(country_code.indexOf("(") + 1, country_code.indexOf(")"));
                            tvCountryCode.setText(country_code);
                        }
                    })
                    .show();
        }
    }

    /**
     * Dispatches every click by view id. The info icons delegate to the listener's message dialog,
     * the edit button switches between editing and saving, and the country, zone and dial-code
     * fields open pickers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_country_code:
                ArrayList<String> country_code_model = getCountryCodeStrings();
                // The asset is parsed on every tap, so countryCodeJsonList is loaded here even if
                // the view was created offline.
                showCountryCodeDialog(country_code_model);
                break;
            case R.id.icon_address_info:
                // The first-name and last-name icons share one message resource.
                mShipingAddressFragmentInteraction.showMessageDialog(getString(R.string.shipping_address_validation_message));
                break;
            case R.id.icon_city_info:
                mShipingAddressFragmentInteraction.showMessageDialog(getString(R.string.shipping_city_validation_message));
                break;
            case R.id.icon_firstname_info:
                mShipingAddressFragmentInteraction.showMessageDialog(getString(R.string.shipping_name_validation_message));
                break;
            case R.id.icon_lastname_info:
                mShipingAddressFragmentInteraction.showMessageDialog(getString(R.string.shipping_name_validation_message));
                break;
            case R.id.icon_zipcode_info:
                mShipingAddressFragmentInteraction.showMessageDialog(getString(R.string.shipping_zipcode_validation_message));
                break;
            case R.id.btn_edit:
                setCurrentUI();
                break;
            case R.id.country_edit:
                showCountryDialog();
                break;
            case R.id.region_edit:
                // Zones already loaded for the current country open the picker at once; otherwise
                // a request is made, and its reply opens the picker.
                if (mZoneList != null && mZoneList.size() > 0) {
                    showZoneDialog();
                } else {
                    //dialog show dialog api call if success then show dialog
                    if (!TextUtils.isEmpty(currentCountryId)) {
                        // The progress dialog is shown only when a zone request runs, so that
                        // request's reply dismisses it.
                        isZoneClicked = true;
                        if (!Utils.isNetWorkAvailable(getActivity())) {
                            mShipingAddressFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
                        } else {
                            isZoneClicked = true;
                            // A currentCountryId of "0" means no request is made and no dialog
                            // opens.
                            if (!TextUtils.isEmpty(currentCountryId) && !currentCountryId.equalsIgnoreCase("0")) {
                                showDialog();
                                getZone(currentCountryId);
                            }
                        }
                    } else {
                        // When currentCountryId is empty, the country is resolved from the
                        // read-only text, and the resolved id becomes currentCountryId for the
                        // zone request.
                        String countryId = getCountryId(tvNationality.getText().toString());
                        // getCountryId returns "0" for an unknown name, which is treated like an
                        // empty id and ends in the select-country toast.
                        if (!TextUtils.isEmpty(countryId) && !countryId.equalsIgnoreCase("0")) {
                            if (!Utils.isNetWorkAvailable(getActivity())) {
                                mShipingAddressFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
                            } else {
                                // The resolved id is stored before the request, so later taps on
                                // the zone field and setEditableUI use it without resolving the
                                // name again.
                                isZoneClicked = true;
                                currentCountryId = countryId;
                                if (!TextUtils.isEmpty(currentCountryId) && !currentCountryId.equalsIgnoreCase("0")) {
                                    showDialog();
                                    getZone(currentCountryId);
                                }
                            }
                        } else {
                            showToast(getString(R.string.select_country_message));
                        }
                    }

                }
                break;
        }
    }

    /**
     * The guard checks the zones. The callers only reach this method
     * once mZoneList is non-empty.
     */
    private void showZoneDialog() {

        if (mZoneList == null) {
            showToast(getString(R.string.no_zones_message));
        } else {
            List<String> strings = getZoneString(mZoneList);
            new MaterialDialog.Builder(getContext())
                    .title(R.string.choose_zone)
                    .items(strings)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // The picked name goes to etZone, and its id, looked up by name, goes
                            // to mZoneID. A name missing from mZoneList would give "0".
                            etZone.setText(text);
                            mZoneID = getZoneId(text.toString());
                        }
                    })
                    .show();
        }

    }

    /**
     * Returns the zone names in the same order as mZoneList, so the picker entries line up with
     * the stored zones.
     */
    private List<String> getZoneString(List<ZoneModel> mZoneList) {
        List<String> zoneNameList = new ArrayList<>();
        for (ZoneModel zoneModel : mZoneList) {
            zoneNameList.add(zoneModel.getName());
        }
        return zoneNameList;
    }

    /**
     * In read-only mode, a press switches to edit mode and sets isEdit. In edit mode, a press
     * saves only after isValidFields passes. updateAddress's success handler clears isEdit, so a
     * failed or rejected save stays in edit mode.
     */
    private void setCurrentUI() {
        if (!isEdit) {
            setEditableUI();
            isEdit = !isEdit;
        } else {
            if (isValidFields()) {
                updateAddress();
            }
        }
    }

    public void setProfileData(ProfileModel profileData) {
        this.profileData = profileData;
    }

    /**
     * Sets the static flag and switches the views to edit mode at once. It must be called after
     * init has bound the views in onCreateView.
     */
    public void setIsEdit(boolean isEdit) {
        ShippingAddressFragment.isEdit = isEdit;
        setEditableUI();
    }

    /**
     * Refreshes the name fields from the saved profile, but only while no server address is
     * loaded; once an address is loaded, its own names stay shown.
     */
    public void profileUpdated() {
        SharedPreferenceHandler instance = SharedPreferenceHandler.getInstance(getContext());
        if (mAddress == null) {
            //set profile
            String first_name = instance.getString("firstname");
            if (!TextUtils.isEmpty(first_name)) {
                tvFirstName.setText(first_name);
                etFirstName.setText(first_name);
            }
            String last_name = instance.getString("lastname");
            if (!TextUtils.isEmpty(last_name)) {
                etLastName.setText(last_name);
                tvLastName.setText(last_name);
            }
        }
    }

    /**
     * Host callbacks: showSnackBar for offline notices, showDialogDetail and dismissDialogDetail
     * around network requests, back after a successful save in address-change mode, and
     * showMessageDialog for the field info icons.
     */
    public interface ShipingAddressFragmentInteraction {
        void showSnackBar(String message);

        void showDialogDetail();

        void dismissDialogDetail();

        void back();

        void showMessageDialog(String message);
    }
}
