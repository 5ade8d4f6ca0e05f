/*
 * Shows the checkout screen (cart lines, a list of totals, the saved shipping address and a
 * payment button), then creates an order and hands it to an in-app payment page. On view creation
 * the cart comes from the class-wide static response if it already holds a cart, or else from a
 * cart-list request; either path fills the same two adapters and the payable-amount text. The
 * address block and the pre-checkout check both read the shared preference "address_id", so
 * clearing or zeroing it both hides the address and blocks payment. A button press runs the
 * network check, then address validation, then the checkout request, whose success opens the
 * payment activity with the order id and amount. init must run before any data is bound, because
 * it creates the views and adapters that every later step writes into.
 */
package com.calvemex.njoud.fragments.staticIcons.cart;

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
import com.calvemex.njoud.adapters.CheckoutListAdapter;
import com.calvemex.njoud.adapters.SizeGraphicsListAdapter;
import com.calvemex.njoud.adapters.TotalsAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Cart.Cart;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the list adapter's callback target, so product taps and size-chart taps from the
 * cart rows land in the interaction methods near the end of the class.
 */
public class CheckoutFragment extends BaseFragment implements View.OnClickListener, CashierListAdapter.ProductInteraction {
    /**
     * Static, so it is shared by every instance and outlives any one fragment: newInstance and
     * each successful cart fetch overwrite it, and a later instance with a stored cart draws that
     * cart without fetching.
     */
    private static CartListResponse mCartListResponse;
    private RecyclerView rvCartItems;
    private CheckoutListAdapter adapter;
    private TextView tvTotal, tvAddress,tvAddressName;
    private Button btnCheckout;
    private RelativeLayout rlEmptyParent, llParent;
    private RecyclerView rvTotals;
    private TotalsAdapter totalsAdapter;
    /**
     * Unlike the cart response, held by this instance only: the listener passed to its
     * newInstance call, or the hosting activity when it implements the interface.
     */
    private CheckoutFragmentInteraction mCheckoutFragmentInteraction;

    /**
     * Nothing goes into the Bundle. The response is kept only in the static field and the listener
     * in a field of the fragment.
     */
    public static CheckoutFragment newInstance(CheckoutFragmentInteraction listener,
                                               CartListResponse response) {
        CheckoutFragment fragment = new CheckoutFragment();
        Bundle args = new Bundle();
        // Written to the static field rather than the Bundle, so the value is not saved with the
        // fragment's state.
        mCartListResponse = response;
        fragment.mCheckoutFragmentInteraction = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers an instance built without newInstance, such as one the platform recreates through
        // the no-argument constructor, where the listener field starts null; a listener passed in
        // earlier is kept.
        if (mCheckoutFragmentInteraction == null && getActivity() instanceof CheckoutFragmentInteraction) {
            mCheckoutFragmentInteraction = (CheckoutFragmentInteraction) getActivity();
        }
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout, container, false);
        init(view);

        // With no listener the activity is cast to MainActivity, so the fragment needs either a
        // listener or that host here.
        if (mCheckoutFragmentInteraction != null) {
            mCheckoutFragmentInteraction.onFragmentCreated("Checkout", getString(R.string.checkout));
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("Checkout", getString(R.string.checkout));
        }


        // A response that is already stored with a cart is drawn with no network call. A null
        // response or a response with a null cart triggers the fetch.
        if (mCartListResponse != null && mCartListResponse.getCart() != null) {
            setCheckoutUI();
        } else {
            callCartList();
        }
        handleAddress();
        return view;
    }

    /**
     * Fetches the cart with the stored token, language and currency, stores the reply in the
     * shared static field and redraws the lists; a progress dialog is shown first and dismissed on
     * every reply and failure path.
     */
    private void callCartList() {
        showDialog();
        API apiInterface = ApiClient.getClient().create(API.class);
        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        String token = sharedPreferenceHandler.getString("token");
        String language = sharedPreferenceHandler.getString("com.calvemex.njoud.language");
        // The language code defaults to "ar": "ARABIC" matches in any case, "ENGLISH" only in
        // upper case, so a stored "english" still sends "ar".
        String lang = "ar";
        if ("ARABIC".equalsIgnoreCase(language)) {
            lang = "ar";
        } else if ("ENGLISH".equals(language)) {
            lang = "en-gr";
        }
        String currency = sharedPreferenceHandler.getString("currency");
        Call<CartListResponse> call = apiInterface.getCartList(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, token, lang, currency, "application/json");
        call.enqueue(new Callback<CartListResponse>() {
            @Override
            public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                try {
                    dismissDialog();
                    if (response != null) {
                        // A 403 ends the session and skips the body; a body carrying an app error
                        // goes to the version-change handler instead of drawing the cart.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        } else if (response.body() != null) {
                            // Saved before the cart checks, so even a reply with no cart replaces
                            // the stored response and the next view creation fetches again.
                            mCartListResponse = response.body();
                            if (mCartListResponse.getCart() != null && mCartListResponse.getCart().getProducts() != null) {
                                List<CartProduct> products = mCartListResponse.getCart().getProducts();
                                if (products != null && products.size() > 0) {
                                    // Keeps the stored cart badge count equal to the number of
                                    // product lines, e.g. 3 lines saves 3, while an empty product
                                    // list below saves 0.
                                    SharedPreferenceHandler.getInstance(getContext()).saveInt("cart_count", products.size());
                                    rlEmptyParent.setVisibility(View.GONE);
                                    llParent.setVisibility(View.VISIBLE);

                                    adapter.setData(products, mCartListResponse.getImagebaseurl());

                                    List<CartTotal> totals = mCartListResponse.getCart().getTotals();
                                    if (totals != null && totals.size() > 0) {
                                        totalsAdapter.setData(totals);
                                        for (CartTotal total : totals) {
                                            // Codes are compared in any case. If several totals
                                            // have the code "total", the last one wins.
                                            if ("total".equalsIgnoreCase(total.getCode())) {
                                                tvTotal.setText(Utils.decimalFormat(total.getText()));
                                            }
                                        }
                                    }
                                } else {
                                    // A cart with an empty product list shows the empty-state
                                    // layout in place of the checkout content.
                                    rlEmptyParent.setVisibility(View.VISIBLE);
                                    llParent.setVisibility(View.GONE);
                                    SharedPreferenceHandler.getInstance(getContext()).saveInt("cart_count", 0);
                                }
                            } else {
                                // Reached when the body has no cart or a cart with a null product
                                // list; the layouts and stored count are left as they were.
                                showToast(getString(R.string.api_error));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CartListResponse> call, Throwable t) {
                try {
                    dismissDialog();
                    // The error text is logged and shown only in debug builds, so in release a
                    // failed fetch only removes the progress dialog.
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

    /**
     * The address is shown only when "address_id" is non-empty and not "0" and the stored address
     * JSON is non-empty; otherwise a not-saved message replaces it and the name line is hidden.
     */
    private void handleAddress() {
        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        String address_id = sharedPreferenceHandler.getString("address_id");
        String address_json = sharedPreferenceHandler.getString("address_json");
        if (!TextUtils.isEmpty(address_id) && !address_id.equalsIgnoreCase("0") && !TextUtils.isEmpty(address_json)) {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddressName.setVisibility(View.VISIBLE);

            Address address = AppHelper.getUserAddress(sharedPreferenceHandler);
            tvAddressName.setText(address.getFirstname()+" "+address.getLastname());

            // Pieces are joined into lines such as "12 Main St\nCity - 12345\nZone,
            // Country\n0501234567"; a missing piece drops its text along with its separator.
            String addr="";
            if (!TextUtils.isEmpty(address.getAddress1())) {
                addr+=address.getAddress1();
            }
            // City, postcode, zone and country are skipped when empty or when they hold the word
            // "null" in any case, while the first address line is checked only for emptiness.
            if (!TextUtils.isEmpty(address.getCity()) && !address.getCity().equalsIgnoreCase("null")) {
                addr+="\n"+address.getCity();
            }
            if (!TextUtils.isEmpty(address.getPostcode()) && !address.getPostcode().equalsIgnoreCase("null")) {
                addr+=" - "+address.getPostcode();
            }
            if (!TextUtils.isEmpty(address.getZoneName()) && !address.getZoneName().equalsIgnoreCase("null")) {
                addr+="\n"+address.getZoneName();
            }
            if (!TextUtils.isEmpty(address.getCountryName()) && !address.getCountryName().equalsIgnoreCase("null")) {
                addr+=", "+address.getCountryName();
            }
            // A telephone of exactly "0" is treated as absent.
            if (!TextUtils.isEmpty(address.getTelephone()) && !address.getTelephone().equalsIgnoreCase("0")) {
                addr+="\n"+address.getTelephone();
            }

            // Already guaranteed by the outer condition, so the built text is always set here.
            if (!TextUtils.isEmpty(address_json)) {
                tvAddress.setText(addr);
            }
        } else {
            // The name line is hidden but the address line keeps its visibility, so it stays
            // visible to show this message.
            tvAddress.setText(getString(R.string.address_not_saved));
            tvAddressName.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the static response without a network call and, unlike the fetch path, does not touch
     * the stored cart count; the totals are bound even when the product list is empty.
     */
    private void setCheckoutUI() {
        Cart cart = mCartListResponse.getCart();
        List<CartProduct> products = cart.getProducts();
        List<CartTotal> totals = cart.getTotals();
        if (products != null && products.size() > 0) {
            rlEmptyParent.setVisibility(View.GONE);
            llParent.setVisibility(View.VISIBLE);

            adapter.setData(products, mCartListResponse.getImagebaseurl());
        } else {
            rlEmptyParent.setVisibility(View.VISIBLE);
            llParent.setVisibility(View.GONE);
        }
        // The payable amount keeps its previous text when no total has the code "total".
        if (totals != null && totals.size() > 0) {
            totalsAdapter.setData(totals);
            for (CartTotal total : totals) {
                if ("total".equalsIgnoreCase(total.getCode())) {
                    tvTotal.setText(Utils.decimalFormat(total.getText()));
                }
            }
        }
    }

    /**
     * Asks the server to create an order from the current cart; on success the returned order id
     * and total start the payment page, otherwise an error message is shown.
     */
    private void callCheckoutAPI() {
        showDialog();
        API apiInterface = ApiClient.getClient().create(API.class);
        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        String token = sharedPreferenceHandler.getString("token");
        String language = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
        String lang = "ar";
        if ("ARABIC".equalsIgnoreCase(language)) {
            lang = "ar";
        } else if ("ENGLISH".equals(language)) {
            lang = "en-gr";
        }
        String currency = sharedPreferenceHandler.getString("currency");
        // Unlike the cart request, this one passes no content-type argument.
        Call<CheckoutResponse> loingCall = apiInterface.checkout(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, token, lang,currency);
        loingCall.enqueue(new Callback<CheckoutResponse>() {
            @Override
            public void onResponse(Call<CheckoutResponse> call, Response<CheckoutResponse> response) {
                try {
                    if (response != null) {
                        // Both early returns leave the method before the dialog dismissal at its
                        // end.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                            return;
                        }
                        if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                            return;
                        }
                        CheckoutResponse body = response.body();
                        if (body != null) {
                            // A successful body without a total object shows nothing and only
                            // closes the dialog.
                            if (body.getSuccess()) {
                                CheckoutTotal total = body.getTotal();
                                if (total != null) {
                                    Float totalPayable = total.getTotal();
                                    callCCavenueActivity(body.getOrderId(), totalPayable);
                                }
                            } else {
                                // A server error text goes to the listener's snackbar when there
                                // is a listener, or a toast otherwise; an empty one falls back to
                                // the generic failure string.
                                if (!TextUtils.isEmpty(body.getError())) {
                                    if (mCheckoutFragmentInteraction != null) {
                                        mCheckoutFragmentInteraction.showSnackBar(body.getError());
                                    } else {
                                        showToast(body.getError());
                                    }
                                } else {
                                    showToast(getString(R.string.checkout_failed));
                                }
                            }
                        } else {
                            // Covers a response with no body, for example a non-403 error status.
                            showToast(getString(R.string.checkout_failed));
                        }
                    }
                    // Every path that did not return early reaches this dismissal, including the
                    // one that starts the payment activity.
                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog is also closed when handling the body throws, so a bad response
                    // cannot leave it on screen.
                    dismissDialog();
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


    /**
     * Packs the order into string extras for the payment web page activity: access code, merchant
     * id, order id, currency, amount, language and the three endpoint addresses it will use.
     */
    private void callCCavenueActivity(Integer orderId, Float total) {
        String strAccessCode = ServiceUtility.chkNull("ACCESS_CODE_PLACEHOLDER").toString();
        String strMerchantId = ServiceUtility.chkNull("MERCHANT_ID_PLACEHOLDER").toString();
        // The order id and amount become text through string concatenation, e.g. order 1042 gives
        // "1042" and a total of 150.5 gives "150.5".
        String strOrderId = ServiceUtility.chkNull(orderId + "").toString();

        String currency = SharedPreferenceHandler.getInstance(getContext()).getString("currency");
        // The payment currency is the one the cart and the order were priced in.
        String strCurrency = ServiceUtility.chkNull(currency).toString();

        String strAmount = ServiceUtility.chkNull(total + "").toString();
        String language = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
        // Here "EN" is the default and only an exact, upper-case "ARABIC" switches to "AR", which
        // is stricter than the request language check above.
        String strLanguage = ServiceUtility.chkNull("EN").toString();
        if ("ARABIC".equals(language)) {
            strLanguage = ServiceUtility.chkNull("AR").toString();
        }
        String strCancelUrl = ServiceUtility.chkNull("https://payments.shop.example/testcc/ccavResponseHandlerJson.php").toString();
        String strRedirectUrl = ServiceUtility.chkNull("https://payments.shop.example/testcc/ccavResponseHandlerJson.php").toString();
        String strRsaKeyUrl = ServiceUtility.chkNull("https://payments.shop.example/testcc/GetRSA.php").toString();


        // Each extra key below is the name the payment activity reads, so renaming one here
        // without changing it there drops that value.
        Intent intent = new Intent(getActivity(), CCAvenueWebPage.class);

        intent.putExtra("access_code", strAccessCode);
        intent.putExtra("merchant_id", strMerchantId);
        intent.putExtra("order_id", strOrderId);
        intent.putExtra("currency", strCurrency);
        intent.putExtra("amount", strAmount);
        intent.putExtra("language", strLanguage);
        intent.putExtra("redirect_url", strRedirectUrl);
        intent.putExtra("cancel_url", strCancelUrl);
        intent.putExtra("rsa_key_url", strRsaKeyUrl);

        // Started without a request code, so this fragment gets no result back from the payment
        // page.
        startActivity(intent);
    }


    /**
     * Binds views and builds both adapters with empty lists, so later setData calls and the
     * address code always have targets.
     */
    private void init(View view) {
        rvCartItems = (RecyclerView) view.findViewById(R.id.rv_cashier_items);
        rvCartItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCartItems.setNestedScrollingEnabled(false);

        // Passing this fragment as the third argument routes row events to the interaction methods
        // below.
        adapter = new CheckoutListAdapter(getContext(), new ArrayList<CartProduct>(), this);
        adapter.setData(new ArrayList<CartProduct>(), "");


        tvAddress = (TextView) view.findViewById(R.id.address);
        tvAddressName = (TextView) view.findViewById(R.id.address_name);

        rvCartItems.setAdapter(adapter);

        tvTotal = (TextView) view.findViewById(R.id.tv_payable_amount);

        btnCheckout = (Button) view.findViewById(R.id.btn_make_payment);
        btnCheckout.setOnClickListener(this);

        // The main content and empty-state layouts are toggled as a pair, so exactly one of them
        // shows after any bind.
        llParent = view.findViewById(R.id.parent);
        rlEmptyParent = view.findViewById(R.id.empty_parent);

        rvTotals = view.findViewById(R.id.rv_totals);
        rvTotals.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTotals.setNestedScrollingEnabled(false);
        totalsAdapter = new TotalsAdapter(getContext());
        totalsAdapter.setData(new ArrayList<CartTotal>());
        rvTotals.setAdapter(totalsAdapter);
    }

    /**
     * Only the payment button is handled; other clicks fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_make_payment:
                // No connection reports through the listener's snackbar when there is a listener,
                // else a toast, and no request is made.
                if (!Utils.isNetWorkAvailable(getActivity())) {
                    if (mCheckoutFragmentInteraction != null) {
                        mCheckoutFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
                    } else {
                        showToast(getString(R.string.no_internet_connection));
                    }
                } else if (isValidToCheckout()) {
                    // Runs only when isValidToCheckout returns true; it has already shown its own
                    // message when it returns false.
                    callCheckoutAPI();
                }

                break;
        }
    }

    /**
     * Accepts any non-empty "address_id" other than "0" in any case; unlike the address display it
     * does not require the stored address JSON.
     */
    public boolean isValidToCheckout() {
        boolean status = false;
        String addressId = SharedPreferenceHandler.getInstance(getContext()).getString("address_id");
        // Both failing cases, an empty id and the id "0", show the same add-address prompt and
        // return false.
        if (!TextUtils.isEmpty(addressId)) {
            if (!addressId.equalsIgnoreCase("0")) {
                status = true;
            } else {
                showToast(getString(R.string.add_shipping_address));
            }
        } else {
            showToast(getString(R.string.add_shipping_address));
        }
        return status;
    }

    @Override
    public void onProductSelected(Product productModel, ImageView  imageView) {

    }

    @Override
    public void productSelected(String productid) {
        // Forwards the product id to the listener without a null check, so it needs a listener or
        // an activity implementing the interface.
        mCheckoutFragmentInteraction.productSelected(productid);
    }




    /**
     * Opens a titleless dialog that lists the given size-chart entries, reusing the
     * delivery-status dialog layout with its title replaced.
     */
    @Override
    public void sizeGraphicsClick(List<SizeGraphicsModel> productsizegraphics) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are found in the dialog's own layout after setContentView, so the ids below must
        // exist in that layout.
        dialog.setContentView(R.layout.dialog_delivery_status_message);
        LinearLayout layout = dialog.findViewById(R.id.fav_parent);
        ImageView btnClose = dialog.findViewById(R.id.btn_fav_close);
        TextView tvTitle = dialog.findViewById(R.id.title);
        tvTitle.setText(getString(R.string.size_graphics));
        RecyclerView rvStatus = dialog.findViewById(R.id.delivery_status_list);
        rvStatus.setLayoutManager(new LinearLayoutManager(getActivity()));
        SizeGraphicsListAdapter adapter = new SizeGraphicsListAdapter(productsizegraphics);
        rvStatus.setAdapter(adapter);
        // The close button is the only dismissal this code sets up; the dialog is created on each
        // tap and not kept.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * onFragmentCreated and showSnackBar, called on the listener in this class, come from the
     * parent interface; of the three methods declared here, only productSelected is called in this
     * class.
     */
    public interface CheckoutFragmentInteraction extends BaseFragmentInteractionListener {
        void continueShopping();

        void productSelected(String productId);

        void paymentSuccess();
    }
}
