/*
 * Shows the signed-in user's server-side cart and keeps it in step with edits made on screen.
 * onCreateView builds the views and, when the network is up, fetches the cart. setCartProducts
 * turns each cart body into list rows, totals, the payable amount and the stored "cart_count".
 * Quantity edits and removals go through the adapter's callbacks. Each one posts a request and
 * then redraws from the returned cart or fetches the list again. onResume rebuilds the delivery
 * address from shared preferences, and the proceed button passes the last loaded cart to the
 * parent only after isValidToCheckout accepts the saved address.
 */
package com.calvemex.njoud.fragments.staticIcons.cart;

import com.calvemex.njoud.core.utilities.Constant;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.adapters.CartListAdapter;
import com.calvemex.njoud.adapters.SizeGraphicsListAdapter;
import com.calvemex.njoud.adapters.TotalsAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.request.EditCartRequest;
import com.calvemex.njoud.models.request.RemoveCartRequest;
import com.calvemex.njoud.models.response.Cart.Cart;
import com.calvemex.njoud.models.response.Cart.CartListResponse;
import com.calvemex.njoud.models.response.Cart.CartOption;
import com.calvemex.njoud.models.response.Cart.CartProduct;
import com.calvemex.njoud.models.response.Cart.CartTotal;
import com.calvemex.njoud.models.response.Cart.Cartdetails;
import com.calvemex.njoud.models.response.CartDeleteResponse;
import com.calvemex.njoud.models.response.EditCartResponse;
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;
import com.calvemex.njoud.models.response.address.Address;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cart screen: loads the server cart, shows items and totals, lets the user edit quantity or
 * remove lines, and gates checkout on a saved address with a telephone. Parent callbacks go
 * through the listener set in newInstance.
 */
public class CartFragment extends BaseFragment implements CartListAdapter.CartInteraction, View.OnClickListener {

    /**
     * Built empty in init and refilled by setCartProducts. Keep it apart from the local adapter of
     * the same name in sizeGraphicsClick.
     */
    private CartListAdapter adapter;
    private TotalsAdapter totalsAdapter;
    private RecyclerView rvCartItems;
    private RecyclerView rvTotals;
    /**
     * Shows the formatted text of the totals entry whose code is "total".
     */
    private TextView tvTotal;
    private Button btnContinue;
    private Button btnProceed;
    private TextView tvAddress;
    private TextView tvAddressName;
    private Button btnChangeAddress;
    private Button btnAddAddress;
    /**
     * Holds the last cart body from the list call, and its cart is replaced after a successful
     * edit. It stays null until the first list response with a body arrives, and it is what the
     * proceed button hands to the parent.
     */
    private CartListResponse cartListResponse;

    /**
     * Shown only when the cart has no products; llParent is always set to the opposite visibility.
     */
    private RelativeLayout rlEmptyParent;
    private RelativeLayout llParent;
    /**
     * Set by newInstance for this instance only, or taken from the hosting activity when it
     * implements the interface. Several paths call it without a null check, so it must be set
     * before those run.
     */
    private CartFragmentInteraction mCartFragmentInteraction;
    /**
     * Image base URL from the last list response, passed to the adapter with the products. It is
     * empty until a response arrives.
     */
    private String mBaseImageUrl = "";

    /**
     * The listener is stored in a field, not in the bundle, so it is not restored with the
     * arguments.
     */
    public static CartFragment newInstance(CartFragmentInteraction cartFragmentInteraction) {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        fragment.mCartFragmentInteraction = cartFragmentInteraction;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as not yet visible to the user as soon as it is created.
        setUserVisibleHint(false);
        // The activity is used only when newInstance supplied no listener, so a listener passed in
        // always wins.
        if (mCartFragmentInteraction == null && getActivity() instanceof CartFragmentInteraction) {
            mCartFragmentInteraction = (CartFragmentInteraction) getActivity();
        }
        if (getArguments() != null) {
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        init(view);
        // With no listener the host is cast to MainActivity, so in that case the fragment only
        // works inside that activity.
        if (mCartFragmentInteraction != null)
            mCartFragmentInteraction.onFragmentCreated("Cart", getString(R.string.cart));
        else
            ((MainActivity) getActivity()).onFragmentCreated("Cart", getString(R.string.cart));

        // Offline, only a snackbar is shown and no request is made. The lists keep the empty
        // adapters set in init and neither the empty view nor the cart view is switched.
        if (!Utils.isNetWorkAvailable(getActivity())) {
            if (mCartFragmentInteraction != null)
                mCartFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
            else
                ((MainActivity) getActivity()).showSnackBar(getString(R.string.no_internet_connection));
        } else {
            // The progress dialog opened here is closed in either callback of callCartList.
            showDialog();
            callCartList();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The address is rebuilt on every resume, so a change made on the address screen shows up
        // on return. It runs after onCreateView, so the views from init already exist.
        handleAddress();
    }

    public void handleAddress() {
        SharedPreferenceHandler preferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        String addressId = preferenceHandler.getString("address_id");
        String address = preferenceHandler.getString("address_json");
        // Any one of these marks the address as missing: an empty id, the id "0", or no stored
        // JSON. The add button then replaces the change button.
        if (TextUtils.isEmpty(addressId) || addressId.equalsIgnoreCase("0") || TextUtils.isEmpty(address)) {
            tvAddress.setText(getString(R.string.address_not_saved));
            tvAddressName.setVisibility(View.GONE);
            btnAddAddress.setVisibility(View.VISIBLE);
            btnChangeAddress.setVisibility(View.GONE);
        } else {
            btnAddAddress.setVisibility(View.GONE);
            btnChangeAddress.setVisibility(View.VISIBLE);
            tvAddress.setVisibility(View.VISIBLE);
            tvAddressName.setVisibility(View.VISIBLE);
            // Builds the address from the stored JSON and uses it without a null check. This
            // branch therefore relies on the JSON parsing to an Address.
            Address userAddress = AppHelper.getUserAddress(preferenceHandler);
            tvAddressName.setText(userAddress.getFirstname() + " " + userAddress.getLastname());
            // Parts are joined in a fixed layout, and a city, postcode, zone or country stored as
            // the literal text "null" is skipped. For example, address1 "A", city "B", postcode
            // "1", zone "C", country "D" and telephone "5" give "A\nB - 1\nC, D\n5".
            String addressString = "";
            if (!TextUtils.isEmpty(userAddress.getAddress1())) {
                addressString += userAddress.getAddress1();
            }
            if (!TextUtils.isEmpty(userAddress.getCity()) && !userAddress.getCity().equalsIgnoreCase("null")) {
                addressString += "\n" + userAddress.getCity();
            }
            if (!TextUtils.isEmpty(userAddress.getPostcode()) && !userAddress.getPostcode().equalsIgnoreCase("null")) {
                addressString += " - " + userAddress.getPostcode();
            }
            if (!TextUtils.isEmpty(userAddress.getZoneName()) && !userAddress.getZoneName().equalsIgnoreCase("null")) {
                addressString += "\n" + userAddress.getZoneName();
            }
            if (!TextUtils.isEmpty(userAddress.getCountryName()) && !userAddress.getCountryName().equalsIgnoreCase("null")) {
                addressString += ", " + userAddress.getCountryName();
            }
            // A telephone of "0" counts as absent, which matches the rule in isValidToCheckout.
            if (!TextUtils.isEmpty(userAddress.getTelephone()) && !userAddress.getTelephone().equalsIgnoreCase("0")) {
                addressString += "\n" + userAddress.getTelephone();
            }
            // When every part is empty, the text view keeps whatever it showed before.
            if (!TextUtils.isEmpty(addressString))
                tvAddress.setText(addressString);

        }

    }

    private void init(View view) {
        rvCartItems = (RecyclerView) view.findViewById(R.id.rv_cart_items);
        rvCartItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCartItems.setNestedScrollingEnabled(false);
        // Both lists get empty adapters at once, so the RecyclerViews have adapters before any
        // response comes in. Nested scrolling is turned off for both of them.
        adapter = new CartListAdapter(new ArrayList<>(), this);
        adapter.setData(new ArrayList<>(), "");
        rvCartItems.setAdapter(adapter);

        rvTotals = (RecyclerView) view.findViewById(R.id.rv_totals);
        rvTotals.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTotals.setNestedScrollingEnabled(false);
        totalsAdapter = new TotalsAdapter(getContext());
        totalsAdapter.setData(new ArrayList<>());
        rvTotals.setAdapter(totalsAdapter);
        tvTotal = (TextView) view.findViewById(R.id.tv_payable_amount);
        tvAddress = (TextView) view.findViewById(R.id.address);
        tvAddressName = (TextView) view.findViewById(R.id.address_name);

        rlEmptyParent = (RelativeLayout) view.findViewById(R.id.empty_parent);
        llParent = (RelativeLayout) view.findViewById(R.id.parent);
        btnContinue = (Button) view.findViewById(R.id.btn_continue_shopping);
        btnContinue.setOnClickListener(this);
        btnProceed = (Button) view.findViewById(R.id.btn_proceed);
        btnProceed.setOnClickListener(this);
        btnChangeAddress = (Button) view.findViewById(R.id.btn_change_address);
        btnChangeAddress.setOnClickListener(this);

        btnAddAddress = (Button) view.findViewById(R.id.btn_add_address);
        btnAddAddress.setOnClickListener(this);

        // The return button is not kept in a field; onClick sends it to the same place as continue
        // shopping.
        Button btnReturn = (Button) view.findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
    }

    private void callCartList() {

        API api = ApiClient.getClient().create(API.class);
        SharedPreferenceHandler preferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        String accessToken = preferenceHandler.getString("token");
        // Only "ARABIC" is compared without regard to case. "ENGLISH" must match exactly to give
        // "en-gr", and any other value, such as "english", "French" or no value, falls back to
        // "ar".
        String lang = preferenceHandler.getString("com.calvemex.njoud.language");
        String langHeader = "ar";
        if ("ARABIC".equalsIgnoreCase(lang)) {
            langHeader = "ar";
        } else if ("ENGLISH".equals(lang)) {
            langHeader = "en-gr";
        }
        String currency = preferenceHandler.getString("currency");
        Call<CartListResponse> call = api.getCartList(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, langHeader, currency, "application/json");

        call.enqueue(new Callback<CartListResponse>() {
            @Override
            public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                if (response != null) {
                    try {
                        // The dialog is closed first, so every branch below leaves it closed.
                        dismissDialog();
                        // A 403 status ends the session and nothing from the body is used.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        }
                        else if(response.body() != null && response.body().getApperror() != null){
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        }
                        else if (response.body() != null) {
                            cartListResponse = response.body();
                            mBaseImageUrl = cartListResponse.getImagebaseurl();
                            // A body with no cart or no product list shows a generic error toast
                            // and leaves the screen as it was. It does not show the empty view.
                            if (cartListResponse.getCart() != null && cartListResponse.getCart().getProducts() != null) {
                                List<CartProduct> productList = cartListResponse.getCart().getProducts();
                                setCartProducts(productList, cartListResponse.getCart().getTotals());
                            } else {
                                showToast(getString(R.string.api_error));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception here, for example after the fragment has left its context,
                        // is printed and then dropped.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CartListResponse> call, Throwable t) {
                try {
                    dismissDialog();
                    // Network failures are shown only in debug builds. Otherwise the dialog just
                    // closes.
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
     * An empty or null product list is treated as an empty cart: the count becomes 0 and the empty
     * view is shown.
     */
    private void setCartProducts(List<CartProduct> productList, List<CartTotal> totals) {
        if (productList != null && productList.size() > 0) {
            // The stored count is the number of cart lines, not the sum of their quantities. For
            // example, 2 lines with quantities 3 and 1 store 2.
            SharedPreferenceHandler.getInstance(getContext()).saveInt("cart_count", productList.size());
            try{
                // Reverses the list in place, so rows show in the reverse of the server order. A
                // list that cannot be changed just keeps its order.
                Collections.reverse(productList);
            }catch (Exception e){}
            SharedPreferenceHandler.getInstance(getContext()).saveInt("cart_count", productList.size());
            rlEmptyParent.setVisibility(View.GONE);
            llParent.setVisibility(View.VISIBLE);
            adapter.setData(productList, mBaseImageUrl);
            // Totals are only refreshed when the server sends at least one. Otherwise the totals
            // list and the payable amount keep their earlier values.
            if (totals != null && totals.size() > 0) {
                totalsAdapter.setData(totals);
                for (CartTotal total : totals) {
                    // Every entry is checked, so if several have the code "total", the last one
                    // sets the payable text.
                    if ("total".equalsIgnoreCase(total.getCode())) {
                        tvTotal.setText(Utils.decimalFormat(total.getText()));
                    }
                }
            }
        } else {
            SharedPreferenceHandler.getInstance(getContext()).saveInt("cart_count", 0);
            rlEmptyParent.setVisibility(View.VISIBLE);
            llParent.setVisibility(View.GONE);
        }
        // Called on both branches so the parent can refresh its cart badge from the stored count.
        // This needs a non-null listener.
        mCartFragmentInteraction.updateCount();
    }

    /**
     * Called by the adapter with the new quantity and the earlier quantity as text. The server
     * gets both values.
     */
    @Override
    public void onCartEdit(CartProduct productModel, Integer changedQuantity, String previousQuanitity) {

        if (!Utils.isNetWorkAvailable(getActivity())) {
            mCartFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
        } else {
            showDialog();
            API api = ApiClient.getClient().create(API.class);
            SharedPreferenceHandler preferenceHandler = SharedPreferenceHandler.getInstance(getContext());
            String accessToken = preferenceHandler.getString("token");

            EditCartRequest editCartRequest = new EditCartRequest();
            editCartRequest.setProductId(productModel.getProductId());

            Map<String, String> quantityObject = new HashMap<>();
            // The quantity map is keyed by cart line id. For example, cart id "57" with a new
            // quantity of 3 sends {"57":"3"}.
            quantityObject.put(productModel.getCartId(), "" + changedQuantity);
            editCartRequest.setQuantity(quantityObject);
            editCartRequest.setPrevQuantity(previousQuanitity);
            // The option and size maps start empty, so the request always carries both, even for
            // products without options or size graphics.
            editCartRequest.setOption(new HashMap<>());
            editCartRequest.setSize(new HashMap<>());
            if (productModel.getOption() != null && productModel.getOption().size() > 0) {
                List<CartOption> cartOptionList = productModel.getOption();
                Map<String, String> options = new HashMap<>();
                for (CartOption cartOption : cartOptionList) {
                    // Maps each product option id to its chosen value id. If two options share an
                    // id, the later one wins.
                    options.put(cartOption.getProduct_option_id(), cartOption.getProduct_option_value_id());
                }
                editCartRequest.setOption(options);
            }
            if (productModel.getProductsizegraphics() != null && productModel.getProductsizegraphics().size() > 0) {
                List<SizeGraphicsModel> productsizegraphics = productModel.getProductsizegraphics();
                Map<String, String> size = new HashMap<>();
                for (SizeGraphicsModel sizeGraphicsModel : productsizegraphics) {
                    // Maps each size-graphics id to its size value, in the same way as the
                    // options.
                    size.put(sizeGraphicsModel.getImage_sizegraphics_xid(), sizeGraphicsModel.getImageSizeValue());
                }
                editCartRequest.setSize(size);
            }
            String currency = preferenceHandler.getString("currency");
            String lang = preferenceHandler.getString("com.calvemex.njoud.language");
            String langHeader = "ar";
            if ("ARABIC".equalsIgnoreCase(lang)) {
                langHeader = "ar";
            } else if ("ENGLISH".equals(lang)) {
                langHeader = "en-gr";
            }

            // Unlike the list call, this request carries no content-type argument. It carries the
            // same version, language and currency values.
            Call<EditCartResponse> call = api.editCart(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, langHeader, currency, editCartRequest);

            call.enqueue(new Callback<EditCartResponse>() {
                @Override
                public void onResponse(Call<EditCartResponse> call, Response<EditCartResponse> response) {
                    try {
                        if (response != null) {
                            // The 403 branch and the app-error branch return before the shared
                            // dismissDialog below, so the app-error branch closes the dialog
                            // itself.
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                                return;
                            }
                            else if(response.body() != null && response.body().getApperror() != null){
                                dismissDialog();
                                AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                                return;
                            }
                            else {
                                EditCartResponse editCartResponse = response.body();
                                if (editCartResponse != null) {
                                    if (editCartResponse.getSucess()) {
                                        showToast(getString(R.string.cart_updated));
                                        updateCartAdapter(editCartResponse);
                                    } else if (!TextUtils.isEmpty(editCartResponse.getErrorStock())) {
                                        mCartFragmentInteraction.showDialogMessage(editCartResponse.getErrorStock());
                                        updateCartAdapter(editCartResponse);
                                    }

                                    else {
                                        showToast(getString(R.string.api_error));
                                    }
                                }
                            }
                        }
                        // Closes the dialog for the success, stock, error-toast and empty-body
                        // paths.
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<EditCartResponse> call, Throwable t) {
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

    /**
     * Uses the cart from the edit response when there is one, so no second request is needed.
     * Otherwise it reloads the full list.
     */
    private void updateCartAdapter(EditCartResponse editCartResponse) {
        Cartdetails cartdetails = editCartResponse.getCartdetails();
        if (cartdetails != null) {
            Cart cartList = cartdetails.getCartList();
            if (cartList != null) {
                // Replaces the stored cart so that checkout sees the edited quantities. This
                // assumes cartListResponse was set by an earlier list load.
                cartListResponse.setCart(cartList);
                List<CartProduct> products = cartList.getProducts();
                cartList.setProducts(products);
                setCartProducts(products, cartList.getTotals());
            } else {
                // callCartList opens no dialog of its own. The dialog from onCartEdit is closed
                // right after this returns, while the reload is still running.
                callCartList();
            }
        } else {
            callCartList();
        }
    }


    @Override
    public void removeItem(CartProduct cartProduct) {
        // Nothing is removed until the user confirms. Choosing no only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.remove_item))
                .setIcon(ContextCompat.getDrawable(getContext(), R.drawable.logo))
                .setMessage(getString(R.string.remove_cart_message))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callRemoveAPI(cartProduct);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).show();
    }

    @Override
    public void productSelected(String productId) {
        // Passes the tapped product id on to the parent unchanged.
        mCartFragmentInteraction.productSelected(productId);
    }

    @Override
    public void sizeGraphicsClick(List<SizeGraphicsModel> productsizegraphics) {
        // Reuses the delivery-status dialog layout with a different title and lists the size
        // graphics passed in. Only the close icon closes it in code.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delivery_status_message);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.fav_parent);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_fav_close);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        tvTitle.setText(getString(R.string.size_graphics));
        RecyclerView rvStatus = (RecyclerView) dialog.findViewById(R.id.delivery_status_list);
        rvStatus.setLayoutManager(new LinearLayoutManager(getActivity()));

        SizeGraphicsListAdapter adapter = new SizeGraphicsListAdapter(productsizegraphics);
        rvStatus.setAdapter(adapter);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Checks the network before posting the delete. Offline it shows a snackbar and leaves the
     * cart as it is.
     */
    private void callRemoveAPI(CartProduct cartProduct) {
        if (!Utils.isNetWorkAvailable(getActivity())) {
            mCartFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
        } else {
            showDialog();
            API api = ApiClient.getClient().create(API.class);
            SharedPreferenceHandler preferenceHandler = SharedPreferenceHandler.getInstance(getContext());
            String accessToken = preferenceHandler.getString("token");

            RemoveCartRequest removeCartRequest = new RemoveCartRequest();
            // Only the cart line id is sent. Unlike the other requests, this one carries no
            // language or currency.
            removeCartRequest.setCart_id(cartProduct.getCartId());

            Call<CartDeleteResponse> call = api.removeCart(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, removeCartRequest);

            call.enqueue(new Callback<CartDeleteResponse>() {
                @Override
                public void onResponse(Call<CartDeleteResponse> call, Response<CartDeleteResponse> response) {
                    try {
                        if (response != null) {
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                                return;
                            }
                            else if(response.body() != null && response.body().getApperror() != null){
                                dismissDialog();
                                AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                                return;
                            }
                            else {
                                CartDeleteResponse commonResponse = response.body();
                                if (commonResponse != null) {
                                    if (commonResponse.getSucess()) {
                                        // The stored count drops by one at once, for example from
                                        // 4 to 3, so the badge updates before the reload.
                                        // setCartProducts then overwrites it with the real line
                                        // count.
                                        Integer cartCount = preferenceHandler.getInt("cart_count");
                                        cartCount -= 1;
                                        preferenceHandler.saveInt("cart_count", cartCount);
                                        mCartFragmentInteraction.updateCount();
                                        // Reloads the whole cart to show the removal. The dialog
                                        // is closed just below while that request is still
                                        // running.
                                        callCartList();
                                    } else {
                                        showToast(getString(R.string.api_error));
                                    }
                                }
                            }
                        }
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CartDeleteResponse> call, Throwable t) {
                    try {
                        dismissDialog();
                        if (ConfigFile.isDebug) {
                            // Only this failure callback checks t before reading its message.
                            if (t != null) {
                                Log.e("API ERROR", t.getLocalizedMessage());
                                showToast(t.getLocalizedMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Adding an address has no network check, but changing one does.
            case R.id.btn_add_address:
                mCartFragmentInteraction.changeOrAddAddress();
                break;
            case R.id.btn_change_address:
                if (!Utils.isNetWorkAvailable(getActivity())) {
                    mCartFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
                } else {
                    mCartFragmentInteraction.changeOrAddAddress();
                }

                break;
            case R.id.btn_continue_shopping:
            // Both buttons return to home in the same way.
            case R.id.btn_return:
                mCartFragmentInteraction.goHome();
                break;
            case R.id.btn_proceed:
                // The parent gets the last loaded cart only after validation. A failed check has
                // already sent the user to the address screen.
                if (isValidToCheckout()) {
                    mCartFragmentInteraction.proceedToCheckout(cartListResponse);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Valid only with a non-empty, non-"0" address id, a parsed address and a non-empty, non-"0" telephone.
     * On failure it opens the address screen and shows a hint.
     */
    public boolean isValidToCheckout(){
        boolean isValid = false;
        SharedPreferenceHandler preferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        String addressId = preferenceHandler.getString("address_id");
        // Unlike handleAddress, this checks the parsed address rather than the stored JSON text.
        Address userAddress = AppHelper.getUserAddress(preferenceHandler);
        if(TextUtils.isEmpty(addressId) || addressId.equalsIgnoreCase("0") || userAddress == null){
            mCartFragmentInteraction.changeOrAddAddress();
            showToast(getString(R.string.add_shipping_address));
        } else if(TextUtils.isEmpty(userAddress.getTelephone()) || userAddress.getTelephone().equalsIgnoreCase("0")){
            mCartFragmentInteraction.changeOrAddAddress();
            showToast(getString(R.string.add_shipping_address));
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Interface to communicate between parent activity and fragment
     */
    public interface CartFragmentInteraction extends BaseFragment.BaseFragmentInteractionListener {

        /**
         * Called whenever "cart_count" has just been rewritten, so the parent can refresh its
         * count display.
         */
        void updateCount();
        /**
         * Called by the add and change buttons and by a failed checkout check.
         */
        void changeOrAddAddress();
        void continueShopping();
        /**
         * Receives the cart body held in cartListResponse, including any update from an edit.
         */
        void proceedToCheckout(CartListResponse cartListResponse);
        /**
         * Receives the product id from a tapped cart row, as forwarded by productSelected above.
         */
        void productSelected(String productId);
    }
}
