/*
 * Shows the shopping cart as a checkout screen. It loads the cart from the web service, fills a
 * product list and a totals list, and shows the saved shipping address. On checkout it asks the
 * server for an order, then opens the CCAvenueWebPage activity with the order id and amount.
 * onCreateView assigns the views in init first, then starts the cart request and fills the
 * address, because both write to those views. The session token, currency, language, address id
 * and address JSON are read from SharedPreferenceHandler, and the cart size is written back there
 * as cart_count. Host callbacks go through CashierFragmentInteraction, and MainActivity is called
 * directly for some calls when no listener is set.
 */
package com.calvemex.njoud.fragments.staticIcons;

import com.calvemex.njoud.core.utilities.Constant;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.CCAvenue.CCAvenueWebPage;
import com.calvemex.njoud.CCAvenue.utility.ServiceUtility;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.adapters.CashierListAdapter;
import com.calvemex.njoud.adapters.SizeGraphicsListAdapter;
import com.calvemex.njoud.adapters.TotalsAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Cart.CartListResponse;
import com.calvemex.njoud.models.response.Cart.CartProduct;
import com.calvemex.njoud.models.response.Cart.CartTotal;
import com.calvemex.njoud.models.response.Product.Product;
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;
import com.calvemex.njoud.models.response.address.Address;
import com.calvemex.njoud.models.response.checkout.CheckoutResponse;
import com.calvemex.njoud.models.response.checkout.CheckoutTotal;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for both buttons and as the product callback for CashierListAdapter,
 * which reports product taps and size graphics requests back here.
 */
public class CashierFragment extends BaseFragment implements CashierListAdapter.ProductInteraction, View.OnClickListener {

    /**
     * Set by newInstance without putting it in the arguments Bundle, or taken from the hosting
     * activity when it implements the interface; held by this instance only.
     */
    private CashierFragmentInteraction mCashierFragmentInteraction;
    private RecyclerView rvCartItems;
    private CashierListAdapter adapter;
    /**
     * tvTotal shows the payable amount taken from the cart totals. tvAddressName shows the first
     * and last name of the saved address and is hidden when no address is saved.
     */
    private TextView tvTotal, tvAddressName;
    /**
     * The cart response switches these two layouts as a pair: a non-empty product list shows
     * rlParent and hides rlEmptyParent, and an empty list does the reverse.
     */
    private RelativeLayout rlEmptyParent, rlParent;
    private RecyclerView rvTotals;
    private TotalsAdapter totalsAdapter;
    private TextView tvAddress;

    /**
     * No-argument constructor used when the system recreates the fragment; the listener field is
     * then empty and onCreate falls back to the activity.
     */
    public CashierFragment() {
    }

    /**
     * Builds the fragment with an empty arguments Bundle and stores the given listener directly on
     * the instance.
     */
    public static CashierFragment newInstance(CashierFragmentInteraction cashierFragmentInteraction) {
        CashierFragment fragment = new CashierFragment();
        Bundle args = new Bundle();
        fragment.mCashierFragmentInteraction = cashierFragmentInteraction;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the listener only when newInstance did not set one, for example after recreation
        // through the empty constructor, and only when the activity implements the interface;
        // otherwise it stays null.
        if (mCashierFragmentInteraction == null && getActivity() instanceof CashierFragmentInteraction) {
            mCashierFragmentInteraction = (CashierFragmentInteraction) getActivity();
        }
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cashier, container, false);
        init(view);
        // Reports the screen tag and title to the host. Without a listener the activity is cast to
        // MainActivity, so the fragment then expects that host.
        if (mCashierFragmentInteraction != null) {
            mCashierFragmentInteraction.onFragmentCreated("Cashier", getString(R.string.cashier));
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("Cashier", getString(R.string.cashier));
        }
        // Both calls run after init because they write to views that init assigns. The cart result
        // arrives later through a callback, while the address is filled straight away.
        callCartList();
        handleAddress();
        return view;
    }

    // This will handle the address methods
    private void handleAddress() {
        // The address block is shown only when address_id is non-empty and not "0" and
        // address_json is non-empty. The Address object itself is built by
        // AppHelper.getUserAddress from the same preferences.
        SharedPreferenceHandler mSph = SharedPreferenceHandler.getInstance(getContext());
        String addressId = mSph.getString("address_id");
        String address = mSph.getString("address_json");

        if (!TextUtils.isEmpty(addressId) && !addressId.equalsIgnoreCase("0") &&
                !TextUtils.isEmpty(address)) {

            tvAddress.setVisibility(View.VISIBLE);
            tvAddressName.setVisibility(View.VISIBLE);
            Address addressObj = AppHelper.getUserAddress(mSph);
            tvAddressName.setText(addressObj.getFirstname() + " " + addressObj.getLastname());
            // Parts are appended one by one, and each optional part is skipped when it is empty or
            // holds the text "null"; the telephone is skipped when it is "0". For example,
            // address1 "Street 1", city "CityA", postcode "null", zone "ZoneB", country "CountryC"
            // and telephone "0" give "Street 1\nCityA\nZoneB, CountryC".
            String customAddressText = "";
            if (!TextUtils.isEmpty(addressObj.getAddress1())) {
                customAddressText += addressObj.getAddress1();
            }
            if (!TextUtils.isEmpty(addressObj.getCity()) && !addressObj.getCity().equalsIgnoreCase("null")) {
                customAddressText += "\n" + addressObj.getCity();
            }

            if (!TextUtils.isEmpty(addressObj.getPostcode()) && !addressObj.getPostcode().equalsIgnoreCase("null")) {
                customAddressText += " - " + addressObj.getPostcode();
            }
            if (!TextUtils.isEmpty(addressObj.getZoneName()) && !addressObj.getZoneName().equalsIgnoreCase("null")) {
                customAddressText += "\n" + addressObj.getZoneName();
            }
            if (!TextUtils.isEmpty(addressObj.getCountryName()) && !addressObj.getCountryName().equalsIgnoreCase("null")) {
                customAddressText += ", " + addressObj.getCountryName();
            }
            if (!TextUtils.isEmpty(addressObj.getTelephone()) && !addressObj.getTelephone().equalsIgnoreCase("0")) {
                customAddressText += "\n" + addressObj.getTelephone();
            }
            if (!TextUtils.isEmpty(address)) {
                tvAddress.setText(customAddressText);
            }
        } else {
            // With no usable address only the text changes and the name line is hidden; the
            // address view keeps its current visibility.
            tvAddress.setText(getString(R.string.address_not_saved));
            tvAddressName.setVisibility(View.GONE);
        }
    }

    // This will handle init
    private void init(View view) {
        tvAddress = (TextView) view.findViewById(R.id.address);
        tvAddressName = (TextView) view.findViewById(R.id.address_name);
        rvCartItems = (RecyclerView) view.findViewById(R.id.rv_cart_items);
        rvCartItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both lists get adapters with empty data here, so the RecyclerViews are ready before the
        // cart response arrives. The product adapter starts with an empty image base URL.
        adapter = new CashierListAdapter(getContext(), new ArrayList<CartProduct>(), this);
        adapter.setData(new ArrayList<CartProduct>(), "");
        tvTotal = (TextView) view.findViewById(R.id.tv_payable_amount);
        rlEmptyParent = (RelativeLayout) view.findViewById(R.id.empty_parent);
        rlParent = (RelativeLayout) view.findViewById(R.id.parent);
        rvCartItems.setAdapter(adapter);
        Button btnContinueShopping = (Button) view.findViewById(R.id.btn_return);
        btnContinueShopping.setOnClickListener(this);
        view.findViewById(R.id.btn_checkout).setOnClickListener(this);
        rvTotals = (RecyclerView) view.findViewById(R.id.rv_totals);
        rvTotals.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off for the totals list, so it does not take part in nested
        // scrolling with its parent.
        rvTotals.setNestedScrollingEnabled(false);
        totalsAdapter = new TotalsAdapter(getContext());
        totalsAdapter.setData(new ArrayList<CartTotal>());
        rvTotals.setAdapter(totalsAdapter);
    }

    // This will handle the cart Service
    private void callCartList() {
        // Shows the progress dialog before the request. It is dismissed on the normal response
        // path and in onFailure.
        showDialog();
        API apiService = ApiClient.getClient().create(API.class);
        SharedPreferenceHandler mSph = SharedPreferenceHandler.getInstance(getContext());
        String token = mSph.getString("token");
        String languageString = mSph.getString("com.calvemex.njoud.language");
        // Maps the stored language to the API code: "ARABIC" in any case gives "ar", and exactly
        // "ENGLISH" gives "en-gr". Any other value, including "english" or null, keeps the default
        // "ar".
        String language = "ar";
        if ("ARABIC".equalsIgnoreCase(languageString)) {
            language = "ar";
        } else if ("ENGLISH".equals(languageString)) {
            language = "en-gr";
        }
        String currency = mSph.getString("currency");
        // Sends the app version, OS version, session token, language, currency and a JSON content
        // type. The call is enqueued, so the result arrives on the callbacks below.
        Call<CartListResponse> objectCall = apiService.getCartList(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION,
                token, language, currency, "application/json");
        objectCall.enqueue(new Callback<CartListResponse>() {
            @Override
            public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                try {
                    if (response != null) {
                        // A 403 status ends the session through AppHelper and returns before the
                        // body is read.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                            return;
                        }
                        // An apperror in the body is handed to AppHelper's app version handling
                        // after the dialog is closed, and the cart is not shown.
                        if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        }
                        if (response.body() != null) {
                            CartListResponse cartListResponse = response.body();
                            if (cartListResponse.getCart() != null &&
                                    cartListResponse.getCart().getProducts() != null) {
                                List<CartProduct> dataList = cartListResponse.getCart().getProducts();
                                if (dataList != null && dataList.size() > 0) {
                                    try {
                                        // Reverses the server's list in place, so the product the
                                        // server lists last appears first. Any exception thrown by
                                        // the reversal is ignored.
                                        Collections.reverse(dataList);
                                    } catch (Exception e) {
                                        //ignore
                                    }
                                    // Saves cart_count as the number of products, so 3 products
                                    // store 3. This happens before updateCount is called below, so
                                    // the host is told only after the new value is stored.
                                    SharedPreferenceHandler.getInstance(getContext()).
                                            saveInt("cart_count", dataList.size());
                                    rlEmptyParent.setVisibility(View.GONE);
                                    rlParent.setVisibility(View.VISIBLE);
                                    adapter.setData(dataList, cartListResponse.getImagebaseurl());
                                    List<CartTotal> totalList = cartListResponse.getCart().getTotals();
                                    // The totals are replaced only when the response carries
                                    // entries; an empty or missing list leaves the previous totals
                                    // and payable amount on screen.
                                    if (totalList != null && totalList.size() > 0) {
                                        totalsAdapter.setData(totalList);
                                        for (CartTotal total : totalList) {
                                            // Only an entry with the code "total" (any case) sets
                                            // the payable amount; with several such entries the
                                            // last one wins, and with none the text view keeps
                                            // whatever it showed before.
                                            if ("total".equalsIgnoreCase(total.getCode())) {
                                                tvTotal.setText(Utils.decimalFormat(total.getText()));
                                            }
                                        }
                                    }
                                } else {
                                    // An empty product list stores a count of 0 and swaps in the
                                    // empty layout. The totals adapter is left unchanged.
                                    SharedPreferenceHandler.getInstance(getContext()).
                                            saveInt("cart_count", 0);
                                    rlEmptyParent.setVisibility(View.VISIBLE);
                                    rlParent.setVisibility(View.GONE);
                                }
                                // The host's count is refreshed for both a filled and an empty
                                // cart, but not when the cart or its product list is missing.
                                if (mCashierFragmentInteraction != null) {
                                    mCashierFragmentInteraction.updateCount();
                                } else {
                                    ((MainActivity) getActivity()).updateCount();
                                }
                            } else {
                                // A missing cart or product list is reported as an API error and
                                // leaves cart_count unchanged.
                                showToast(getString(R.string.api_error));
                            }
                        } else {
                            showToast(getString(R.string.api_error));
                        }
                    }
                    // Reached after every branch that does not return early, including the
                    // branches that show error toasts.
                    dismissDialog();
                } catch (Exception e) {
                    // Exceptions thrown while handling the response, such as from view updates,
                    // are printed and not rethrown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CartListResponse> call, Throwable t) {
                try {
                    dismissDialog();
                    // The failure message is logged and shown only when ConfigFile.isDebug is set;
                    // otherwise the only visible effect is that the dialog closes.
                    if (ConfigFile.isDebug) {
                        Log.e("API ERROR", t.getLocalizedMessage());
                        showToast(t.getLocalizedMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onProductSelected(Product mProductModel, ImageView mImageView) {

    }

    @Override
    public void productSelected(String pid) {
        // Passes the product id to the listener that was set by newInstance or taken from the
        // activity in onCreate.
        mCashierFragmentInteraction.productSelected(pid);
    }

    @Override
    public void sizeGraphicsClick(List<SizeGraphicsModel> productsizegraphics) {
        // Opens a dialog without a title that reuses the delivery status layout, retitles it for
        // size graphics, and lists the given models in its RecyclerView.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delivery_status_message);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.fav_parent);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_fav_close);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        tvTitle.setText(getString(R.string.size_graphics));
        RecyclerView rvStatus = (RecyclerView) dialog.findViewById(R.id.delivery_status_list);
        rvStatus.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This local adapter shadows the cart adapter field and exists only inside this dialog.
        SizeGraphicsListAdapter adapter = new SizeGraphicsListAdapter(productsizegraphics);
        rvStatus.setAdapter(adapter);
        // The close icon only dismisses the dialog; nothing else reacts to it.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_checkout:
                // Checkout starts only after the address check passes. isValidToCheckout shows its
                // own toast when it fails, so nothing else happens here.
                if (isValidToCheckout()) {
                    callCheckoutAPI();
                }
                break;
            case R.id.btn_return:
                // The return button sends the user home through the listener or, when there is
                // none, through MainActivity.
                if (mCashierFragmentInteraction != null) {
                    mCashierFragmentInteraction.goHome();
                } else {
                    ((MainActivity) getActivity()).goHome();
                }
                break;
        }
    }

    /*
     This will handle the validation for proceed to checkout
     */
    public boolean isValidToCheckout() {
        // The result is true only when address_id is non-empty and not "0". For example, "17"
        // passes, while "" or "0" shows the add-address toast and returns false. Unlike
        // handleAddress, this check does not look at address_json.
        boolean isValid = false;
        SharedPreferenceHandler mSph = SharedPreferenceHandler.getInstance(getContext());
        String addressId = mSph.getString("address_id");
        if (!TextUtils.isEmpty(addressId)) {
            if (!addressId.equalsIgnoreCase("0")) {
                isValid = true;
            } else {
                showToast(getString(R.string.add_shipping_address));
            }
        } else {
            showToast(getString(R.string.add_shipping_address));
        }
        return isValid;
    }

    /*
    This will call and handle the response from Checkout API
     */
    private void callCheckoutAPI() {
        // Without a network the request is not sent and the listener shows a snackbar; the
        // progress dialog is not opened.
        if (!Utils.isNetWorkAvailable(getActivity())) {
            mCashierFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
        } else {
            showDialog();
            API apiService = ApiClient.getClient().create(API.class);

            String languageString = SharedPreferenceHandler.getInstance(getContext()).getString
                    ("com.calvemex.njoud.language");
            // Uses the same language mapping as the cart request, and sends it with the stored
            // token and currency.
            String language = "ar";
            if ("ARABIC".equalsIgnoreCase(languageString)) {
                language = "ar";
            } else if ("ENGLISH".equals(languageString)) {
                language = "en-gr";
            }
            SharedPreferenceHandler mSph = SharedPreferenceHandler.getInstance(getContext());
            String token = mSph.getString("token");
            String currency = mSph.getString("currency");
            Call<CheckoutResponse> objectCall = apiService.checkout(AppHelper.getAppVersion(getContext()),
                    Constant.OS_VERSION, token, language, currency);

            objectCall.enqueue(new Callback<CheckoutResponse>() {
                @Override
                public void onResponse(Call<CheckoutResponse> call, Response<CheckoutResponse> response) {
                    try {
                        if (response != null) {
                            // Handles a 403 status and an apperror in the body the same way as the
                            // cart request.
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                                return;
                            }
                            if (response.body() != null && response.body().getApperror() != null) {
                                dismissDialog();
                                AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                                return;
                            }
                            if (response.body() != null) {
                                CheckoutResponse checkoutResponse = response.body();
                                // On success, the order id and the amount from the checkout total
                                // go to the payment page. If the total is missing, nothing else
                                // happens apart from closing the dialog.
                                if (checkoutResponse.getSuccess()) {
                                    CheckoutTotal total = checkoutResponse.getTotal();
                                    if (total != null) {
                                        Float amount = total.getTotal();
                                        callCCavenueActivity(checkoutResponse.getOrderId(), amount);
                                    }
                                } else {
                                    // When checkout fails, the server's error text is shown if it
                                    // has one; otherwise a generic checkout failure message is
                                    // shown.
                                    if (!TextUtils.isEmpty(checkoutResponse.getError())) {
                                        mCashierFragmentInteraction.showSnackBar(checkoutResponse.getError());
                                    } else {
                                        mCashierFragmentInteraction.showSnackBar(getString(R.string.checkout_failed));
                                    }
                                }
                            } else {
                                mCashierFragmentInteraction.showSnackBar(getString(R.string.api_error));
                            }
                        } else {
                            mCashierFragmentInteraction.showSnackBar(getString(R.string.api_error));
                        }
                        // Reached after each branch that does not return early, including the
                        // snackbar branches and the hand-off to the payment page.
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CheckoutResponse> call, Throwable t) {
                    try {
                        dismissDialog();
                        if (ConfigFile.isDebug) {
                            Log.e("API ERROR", t.getLocalizedMessage());
                            showToast(t.getLocalizedMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /*
    This will redirect user to CC Avenue pages
     */
    private void callCCavenueActivity(Integer orderId, Float total) {
        SharedPreferenceHandler mSph = SharedPreferenceHandler.getInstance(getContext());
        String currency = mSph.getString("currency");
        // Builds the intent for CCAvenueWebPage. Every extra passes through ServiceUtility.chkNull
        // before it is stored.
        Intent intent = new Intent(getActivity(), CCAvenueWebPage.class);
        intent.putExtra("access_code", ServiceUtility.chkNull("YOUR_ACCESS_CODE"));
        intent.putExtra("merchant_id", ServiceUtility.chkNull("YOUR_MERCHANT_ID"));
        // The order id and amount are turned into text by string concatenation, so order 1024 and
        // total 12.5f give "1024" and "12.5"; a null value becomes the text "null".
        intent.putExtra("order_id", ServiceUtility.chkNull("" + orderId));
        intent.putExtra("currency", ServiceUtility.chkNull(currency));
        intent.putExtra("amount", ServiceUtility.chkNull("" + total));

        String languageString = SharedPreferenceHandler.getInstance(getContext()).getString
                ("com.calvemex.njoud.language");
        // The gateway language is "AR" only when the stored value is exactly "ARABIC"; any other
        // value, including "arabic", gives "EN".
        String language = "EN";
        if ("ARABIC".equals(languageString)) {
            language = "AR";
        }
        intent.putExtra("language", ServiceUtility.chkNull(language));
        // The redirect and cancel extras carry the same URL, and the RSA key URL is passed as a
        // separate extra.
        intent.putExtra("redirect_url", ServiceUtility.chkNull("https://payments.example/testcc/ccavResponseHandlerJson.php"));
        intent.putExtra("cancel_url", ServiceUtility.chkNull("https://payments.example/testcc/ccavResponseHandlerJson.php"));
        intent.putExtra("rsa_key_url", ServiceUtility.chkNull("https://payments.example/testcc/GetRSA.php"));
        // Starts the payment page from this fragment. The checkout callback dismisses its dialog
        // after this method returns.
        startActivity(intent);
    }

    /**
     * Adds product selection and a cart count refresh to the base listener. The base listener
     * supplies the onFragmentCreated, goHome and showSnackBar calls used above.
     */
    public interface CashierFragmentInteraction extends BaseFragmentInteractionListener {
        void productSelected(String pid);

        void updateCount();
    }
}
