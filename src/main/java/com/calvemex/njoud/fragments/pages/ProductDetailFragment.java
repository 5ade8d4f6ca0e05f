/*
 * Shows one product and lets the user choose options, set a quantity, and add the product to the
 * cart or buy it at once. The product arrives in one of three ways, chosen in onCreateView: a
 * model passed in, the first item of a product list loaded from an icon's path, or a detail
 * request by id. Each way ends in setProductUI followed by getDeliveryCalculation. setProductUI
 * builds either one combined color-and-size picker or separate size and color pickers, and their
 * callbacks keep the shown price, the stock cap and the selections in fields that isValidProduct
 * and addToCartAPI read later. A chosen size and a complete set of size measurements exclude each
 * other: picking a size calls removeSizeGraphics, and checkSizeGraphics calls removeSizeOptions
 * once the measurements are complete.
 */
package com.calvemex.njoud.fragments.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.booking.rtlviewpager.RtlViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.ImageViewer;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.adapters.OptionAdapter;
import com.calvemex.njoud.core.CoreApplication;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.request.AddCartRequest;
import com.calvemex.njoud.models.request.DeliveryCalculationRequest;
import com.calvemex.njoud.models.request.ProductDetailRequest;
import com.calvemex.njoud.models.response.Cart.AddCartResponse;
import com.calvemex.njoud.models.response.Cart.Cart;
import com.calvemex.njoud.models.response.Cart.CartProduct;
import com.calvemex.njoud.models.response.DeliveryCalculationResponse;
import com.calvemex.njoud.models.response.Product.ExtraImage;
import com.calvemex.njoud.models.response.Product.Product;
import com.calvemex.njoud.models.response.Product.ProductListResponse;
import com.calvemex.njoud.models.response.Product.ProductOptionValue;
import com.calvemex.njoud.models.response.Product.ProductOptions;
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;
import com.calvemex.njoud.models.response.ProductDetailResponse;
import com.calvemex.njoud.models.response.icons.Icons;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that init can register this fragment on the plus, minus, size
 * graphics, add to cart, buy now and share controls, which are all handled by one switch in
 * onClick.
 */
public class ProductDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the product name, which the model factory stores after HTML conversion.
     */
    private static final String TITLE = "title";
    /**
     * Argument key for the product id used by the id-only factory. getDeliveryCalculation also
     * reads it when no model has been set yet.
     */
    private static final String PRODUCT_PATH = "PRODUCT_PATH";
    private static final String PRODUCT_ID = "product id";
    private CirclePageIndicator circlePageIndicator;
    private RtlViewPager vpProductImages;
    private ImageView ivpProductImage;
    /**
     * Product being shown. The model factory stores a Gson copy here, and the network paths
     * replace it with the response object. checkSizeGraphics and removeSizeGraphics write
     * measurement values into it.
     */
    private Product mProductModel;
    private ImageView btnSizeGraphicsStatus;
    /**
     * The model's option list after rearrangeOptionsWithSizeSecond. removeSizeOptions walks it to
     * clear size selections in the separate layout.
     */
    private List<ProductOptions> options;
    /**
     * Only the options that actually got a picker in setProductUI; isValidProduct checks
     * requirements against these alone.
     */
    private ArrayList<ProductOptions> mProductOptions;
    private TextView tvSizeRequired;
    private ProgressBar delDateProgress;
    private TextView tvExpectedDeliveryTitle;
    /**
     * State of the combined picker, where an empty string means nothing is picked.
     * selectedProductOptionValueId is the chosen size value, sent to the cart under
     * sizeColorOptionId. The two color fields record the picked color, and selectedColorValueId is
     * the key that filterSizeOption matches sizes against.
     */
    private String selectedProductOptionValueId = "",selectedColorProductOptionValueId="",selectedColorValueId = "",sizeColorOptionId="";
    /**
     * isSizeColorOptionPresent switches addToCartAPI, removeSizeOptions and isValidProduct to the
     * combined layout. mIsColorSelected tracks the separate color picker and lets the plus button
     * skip the stock cap when it is false and measurements are entered.
     */
    private Boolean isSizeColorOptionPresent = false, mIsColorSelected = false;
    private LinearLayout llSizeColorParent;
    private TextView tvColorRequired;
    private RecyclerView rvCOLOR_sizeColor, rvSIZE_sizeColor;
    private OptionAdapter scColorOptionAdaper;
    private OptionAdapter scSizeoptionAdaper;

    public ProductDetailFragment() {

    }

    private TextView tvPrice, tvRate, tvInStock, tvName, tvModel, tvQuantity, tvOptionTitle, tvExpectedDelivery, tvDeliveryDate, tvDescriptionTitle;
    private WebView tvDescription;
    private RelativeLayout parent;
    private ProductDetailInteractionListener mProductDetailInteraction;
    private LinearLayout llOptionsParent, llQuantityParent;
    private OptionAdapter sizeOptionAdaper;
    private Button btnSizeGraphics;
    /**
     * True only while every size measurement holds a value; checkSizeGraphics sets it and
     * removeSizeGraphics clears it. While it is true, the measurements stand in for a size choice
     * in isValidProduct, and addToCartAPI sends them.
     */
    private boolean mIsSizeGraphicsAdded = false;
    /**
     * mQuantity is the amount to order. The minus button keeps it at 1 or more, and every option
     * change resets it to 1. mProductQuantity below is the stock cap: it comes from the product,
     * and a chosen option value's quantity replaces it.
     */
    private Integer mQuantity = 1;
    private Integer mProductQuantity = 0;
    /**
     * Selections in the separate layout. Each entry is a copy of an option holding only the chosen
     * value. There is at most one entry per option code, because each pick runs removeOption on
     * that code first.
     */
    private List<ProductOptions> mSelectedProductOptions;
    private RatingBar ratingBar;
    private View view;
    private String title = "";
    /**
     * defaulPrice is the parsed base price. showPrice is the price on screen, which moves up or
     * down as option surcharges are applied and undone.
     */
    private float defaulPrice = 0, showPrice = 0;
    /**
     * Undo amounts for the current size and color surcharges; adding one to showPrice reverses the
     * last choice it belongs to. For a '+' surcharge of 10 the stored value is -10, and for a '-'
     * surcharge of 10 it is 10. Zero means no surcharge is applied.
     */
    private float sizePrice = 0, colorPrice = 0;
    /**
     * Currency symbol read from preferences in setProductUI and placed before every price shown.
     */
    private String currency;

    /**
     * The model is deep-copied through Gson, so changes to option values and size graphics here do
     * not reach the caller's Product. The model, icon and listener are held by this instance.
     */
    public static ProductDetailFragment newInstance(Icons selectedIcon, Product productModel, ProductDetailInteractionListener productInteraction) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        if (productModel != null) {
            String productText = productModel.getName();
            args.putString(TITLE, Utils.singleHtmlConvert(productText));
        }
        fragment.mSelectedIcon = selectedIcon;
        // Gson writes a null model as "null" and reads that back as null. A null productModel
        // therefore leaves mProductModel null and sends onCreateView down the icon path.
        String productModelJson = new Gson().toJson(productModel);
        fragment.mProductModel = new Gson().fromJson(productModelJson, Product.class);
        fragment.setArguments(args);
        fragment.mProductDetailInteraction = productInteraction;
        return fragment;
    }

    /**
     * Set only by the first factory. When no model is given, its path drives callProductList.
     */
    private Icons mSelectedIcon;

    /**
     * Only the id goes into the arguments; with no model or icon, onCreateView loads by that id.
     */
    public static ProductDetailFragment newInstance(String productId, ProductDetailInteractionListener productInteraction) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putString(PRODUCT_PATH, productId);
        fragment.setArguments(args);
        fragment.mProductDetailInteraction = productInteraction;
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factories set the listener directly. When it is missing, the host activity is used
        // if it implements the interface; otherwise the listener stays null.
        if (mProductDetailInteraction == null && getActivity() instanceof ProductDetailInteractionListener) {
            mProductDetailInteraction = (ProductDetailInteractionListener) getActivity();
        }
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run first, because setProductUI and every network callback write into the
        // views it looks up.
        view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        init(view);
        // After 700 ms the host is asked to hide its header and footer. The isAdded check keeps
        // the call from reaching a host this fragment has already left.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProductDetailInteraction != null && isAdded()) {
                    mProductDetailInteraction.removeHeaderFooter(true);
                }
            }
        }, 700);
        // Each new view resets the measurement unit to inches; addToCartAPI sends whatever unit is
        // stored under this key when measurements are added.
        SharedPreferenceHandler.getInstance(getContext()).saveString("size graphics unit",getString(R.string.inches));
        // There are three entry paths. With an icon and no model, the dialog is shown and, after
        // 700 ms, the product list for the icon's path is loaded, or the dialog is closed if the
        // fragment is no longer attached. With a model and no icon, the product is drawn at once.
        // Any other case reads the id from the arguments; when both a model and an icon were
        // given, that factory stored no id, so no request is made.
        if (mSelectedIcon != null && mProductModel == null) {
            showDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        callProductList(mSelectedIcon.getPath(), 1, "", "", "", "");
                    else
                        dismissDialog();
                }
            }, 700);
        } else if (mProductModel != null && mSelectedIcon == null) {
            // The delivery request takes its id from mProductModel, which is already set here. No
            // loader is shown because the product is drawn immediately.
            getDeliveryCalculation(false);
            setProductUI(mProductModel);
        } else {
            String id = getArguments().getString(PRODUCT_PATH);
            if (!TextUtils.isEmpty(id)) {
                try {
                    callProductDetail(id);

                } catch (Exception e) {

                }

            }
        }
        // checkSizeGraphics blanks the measurements while this flag is false, so a fresh view
        // starts with no measurements counted as entered.
        SharedPreferenceHandler.getInstance(getContext()).saveBoolean("is size graphics saved", false);
        return view;
    }

    /**
     * Loads the product by id. The language header is "ar" when the stored language is ARABIC in
     * any case, "en-gr" only when it is exactly "ENGLISH", and "ar" for any other value.
     */
    private void callProductDetail(String id) {
        if (!Utils.isNetWorkAvailable(getActivity())) {
            mProductDetailInteraction.showSnackBar(getString(R.string.no_internet_connection));
            return;
        } else {
            // The icon path shows the dialog before calling in, so the dialog is shown here only
            // when it is not already up.
            if (!isDialogShowing()) {
                showDialog();
            }
            API service = ApiClient.getClient().create(API.class);
            SharedPreferenceHandler objSharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
            String accessToken = objSharedPreferenceHandler.getString("token");
            String lang =  objSharedPreferenceHandler.getString("com.calvemex.njoud.language");
            String langHeader = "ar";
            if("ARABIC".equalsIgnoreCase(lang)){
                langHeader ="ar";
            }else if("ENGLISH".equals(lang)){
                langHeader ="en-gr";
            }
            ProductDetailRequest model = new ProductDetailRequest(id);
            String currency = objSharedPreferenceHandler.getString("currency");
            Call<ProductDetailResponse> call = service.getProductDetail(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken,langHeader,currency, model);
            call.enqueue(new Callback<ProductDetailResponse>() {
                @Override
                public void onResponse(Call<ProductDetailResponse> call, Response<ProductDetailResponse> response) {
                    try {
                        if (response != null) {
                            // A 403 ends the session and returns before the dismissDialog at the
                            // end of the try block.
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                                return;
                            } else {
                                // An app error in the body goes to the version-change handler
                                // instead of the normal result handling.
                                if (response.body() != null && response.body().getApperror() != null) {
                                    dismissDialog();
                                    AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                                    return;
                                } else {
                                    if (response.body() != null) {
                                        ProductDetailResponse productDetailResponse = response.body();
                                        boolean isSucess = productDetailResponse.getSuccess();
                                        if (isSucess) {
                                            if (productDetailResponse.getResult() != null) {
                                                // On success, the returned product replaces the
                                                // model, is drawn, and its delivery days are
                                                // requested. The early return skips the
                                                // dismissDialog below, so the dialog stays up until
                                                // the delivery response dismisses it.
                                                mProductModel = productDetailResponse.getResult();
                                                setProductUI(mProductModel);
                                                getDeliveryCalculation(false);
                                                return;
                                            } else {
                                                // A successful reply without a product shows a toast
                                                // and asks the host to go back.
                                                showToast(getString(R.string.product_not_found));
                                                mProductDetailInteraction.goBack();

                                            }

                                        } else {
                                            showToast(getString(R.string.api_error));
                                        }
                                    } else {
                                        showToast(getString(R.string.api_error));
                                    }
                                }

                            }
                        }
                        // Reached by every path that did not return early, including unsuccessful
                        // replies and an empty body.
                        dismissDialog();

                    } catch (Exception e) {
                        // Exceptions thrown while handling the reply are printed and otherwise
                        // ignored.
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Call<ProductDetailResponse> call, Throwable t) {
                    try {
                        dismissDialog();
                        // The error text is logged and shown only when ConfigFile.isDebug is set;
                        // otherwise the dialog just closes.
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
     * Asks the server how many days delivery takes for the current product and turns that into a
     * shown date. With isShowLoader false, no dialog is opened here, but the reply still dismisses
     * any dialog that is up, which is how the loading paths close theirs.
     */
    private void getDeliveryCalculation(boolean isShowLoader) {

        if (!Utils.isNetWorkAvailable(getActivity())) {
            mProductDetailInteraction.showSnackBar(getString(R.string.no_internet_connection));
            return;
        } else {
            if (isShowLoader) {
                showDialog();
            }
            API service = ApiClient.getClient().create(API.class);
            String accessToken = SharedPreferenceHandler.getInstance(getContext()).getString("token");
            DeliveryCalculationRequest model = new DeliveryCalculationRequest();
            // The id comes from the loaded model, or from the arguments when no model is set yet.
            if (mProductModel != null) {
                model.setProuctId(mProductModel.getProductId());
            } else {
                model.setProuctId(getArguments().getString(PRODUCT_PATH));
            }
            Call<DeliveryCalculationResponse> call = service.deliveryCalculation(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, model);
            call.enqueue(new Callback<DeliveryCalculationResponse>() {
                @Override
                public void onResponse(Call<DeliveryCalculationResponse> call, Response<DeliveryCalculationResponse> response) {
                    try {
                        // The inline progress bar is hidden first, so it disappears whatever the
                        // reply holds.
                        delDateProgress.setVisibility(View.GONE);
                        if (response != null) {
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                                return;
                            } else {
                                if (response.body() != null && response.body().getApperror() != null) {
                                    dismissDialog();
                                    AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                                    return;
                                } else {
                                    if (response.body() != null) {
                                        DeliveryCalculationResponse deliveryCalculationResponse = response.body();
                                        boolean isSoucess = deliveryCalculationResponse.getSucess();
                                        if (isSoucess) {
                                            String message = getString(R.string.delivery_day_message);
                                            // An empty value or "0" days hides both delivery rows.
                                            if (TextUtils.isEmpty(deliveryCalculationResponse.getDeliveryDays()) || deliveryCalculationResponse.getDeliveryDays().equalsIgnoreCase("0")) {
                                                tvExpectedDeliveryTitle.setVisibility(View.GONE);
                                                tvExpectedDelivery.setVisibility(View.GONE);

                                            } else {
                                                String date = "";
                                                try {
                                                    // The day count is added to the device's current
                                                    // date. For "3", the shown date is three days from
                                                    // today, formatted day/month/year.
                                                    int deliveryDays = Integer.parseInt(deliveryCalculationResponse.getDeliveryDays());
                                                    Calendar c = Calendar.getInstance();
                                                    c.add(Calendar.DAY_OF_YEAR, deliveryDays);
                                                    date = Utils.changeDateToString(c.getTime(), "dd/MM/yyyy");
                                                } catch (ParseException e) {

                                                }
                                                // date stays empty if formatting throws
                                                // ParseException, and then nothing is shown.
                                                if (!TextUtils.isEmpty(date)) {
                                                    // "XX" in the message resource is replaced by the
                                                    // date. That message goes into tvDeliveryDate, which
                                                    // stays hidden; the visible row is the "after" text
                                                    // followed by the date.
                                                    message = message.replace("XX", date);
                                                    tvExpectedDelivery.setText(getString(R.string.after) + " " + date);
                                                    tvDeliveryDate.setText(message);
                                                    tvDeliveryDate.setVisibility(View.GONE);
                                                    tvExpectedDeliveryTitle.setVisibility(View.VISIBLE);
                                                    tvExpectedDelivery.setVisibility(View.VISIBLE);
                                                }
                                            }

                                        } else {
                                            // An unsuccessful reply hides both rows, and so does
                                            // an empty body in the branch below.
                                            tvExpectedDeliveryTitle.setVisibility(View.GONE);
                                            tvExpectedDelivery.setVisibility(View.GONE);
                                        }
                                    } else {
                                        tvExpectedDeliveryTitle.setVisibility(View.GONE);
                                        tvExpectedDelivery.setVisibility(View.GONE);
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
                public void onFailure(Call<DeliveryCalculationResponse> call, Throwable t) {
                    try {
                        dismissDialog();
                        // A network failure hides the rows as well.
                        tvExpectedDeliveryTitle.setVisibility(View.GONE);
                        tvExpectedDelivery.setVisibility(View.GONE);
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
     * Fetches page 1 of the product list for a path, with empty sort, order, filter and search,
     * and shows its first product. This serves the icon entry path.
     */
    private void callProductList(String path, Integer page, String sort, String order, String filter, String search) {

        if (!Utils.isNetWorkAvailable(getActivity())) {
            mProductDetailInteraction.showSnackBar(getString(R.string.no_internet_connection));
            return;
        } else {
            if (!isDialogShowing()) {
                showDialog();
            }
            API service = ApiClient.getClient().create(API.class);
            SharedPreferenceHandler objSharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
            String accessToken = objSharedPreferenceHandler.getString("token");
            String lang =  objSharedPreferenceHandler.getString("com.calvemex.njoud.language");
            String langHeader = "ar";
            if("ARABIC".equalsIgnoreCase(lang)){
                langHeader ="ar";
            }else if("ENGLISH".equals(lang)){
                langHeader ="en-gr";
            }
            String currency = objSharedPreferenceHandler.getString("currency");

            Call<ProductListResponse> call = service.getProducts(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken,langHeader,currency, path, Constant.PRODUCT_LIMIT, page, sort, order, filter, "", search);
            call.enqueue(new Callback<ProductListResponse>() {
                @Override
                public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                    try {
                        if (response != null) {
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                                return;
                            } else {
                                if (response.body() != null && response.body().getApperror() != null) {
                                    dismissDialog();
                                    AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                                    return;
                                } else {
                                    if (response.body() != null) {
                                        ProductListResponse productListResponse = response.body();
                                        boolean isSocket = productListResponse.getSucess();
                                        if (isSocket) {
                                            // The image base URL is stored before drawing, because
                                            // setProductUI reads it back from preferences to build
                                            // every image address.
                                            objSharedPreferenceHandler.saveString("image base url", productListResponse.getImagebaseurl());
                                            List<Product> productList = productListResponse.getData();
                                            if (productList != null && productList.size() > 0) {
                                                String baseUrl = productListResponse.getImagebaseurl();
                                                // Only the first product in the list is shown. An
                                                // empty list counts as not found and sends the host
                                                // back.
                                                mProductModel = productList.get(0);
                                                setProductUI(mProductModel);
                                                // As in callProductDetail, returning here leaves the
                                                // dialog for the delivery response to dismiss.
                                                getDeliveryCalculation(false);
                                                return;
                                            } else {
                                                showToast(getString(R.string.product_not_found));
                                                mProductDetailInteraction.goBack();
                                            }

                                        } else {
                                            showToast(getString(R.string.api_error));
                                        }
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
                public void onFailure(Call<ProductListResponse> call, Throwable t) {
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
     * Sends the product, quantity, options and size measurements to the cart; isBuyNow asks the
     * host to go on to checkout after a successful add. Callers run isValidProduct first, and it
     * may fill selectedProductOptionValueId, which is used below.
     */
    private void addToCartAPI(boolean isBuyNow) {

        if (!Utils.isNetWorkAvailable(getActivity())) {
            mProductDetailInteraction.showSnackBar(getString(R.string.no_internet_connection));
            return;
        } else {
            showDialog();
            API service = ApiClient.getClient().create(API.class);
            SharedPreferenceHandler objSharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
            String accessToken = objSharedPreferenceHandler.getString("token");
            AddCartRequest model = new AddCartRequest();
            model.setProduct_id(mProductModel.getProductId());
            model.setQuantity(mQuantity);
            // Both maps start empty, so the request always carries them even when no option or
            // measurement applies.
            model.setOptions(new HashMap<String, String>());
            model.setSize(new HashMap<String, String>());
            // In the combined layout, a single option id maps to the chosen size value id, and
            // only when both are known. The color is not sent on its own; it only narrowed the
            // list of sizes.
            if (isSizeColorOptionPresent) {
                if(!TextUtils.isEmpty(sizeColorOptionId) && !TextUtils.isEmpty(selectedProductOptionValueId)){
                    Map<String, String> options = new HashMap<>();
                    options.put(sizeColorOptionId, selectedProductOptionValueId);
                    model.setOptions(options);
                }
            } else {
                // In the separate layout, each selected option id maps to the id of its one chosen
                // value. Entries with an empty value list are skipped.
                if (mSelectedProductOptions != null && mSelectedProductOptions.size() > 0) {
                    Map<String, String> options = new HashMap<>();
                    for (ProductOptions mSelectedProductOption : mSelectedProductOptions) {
                        List<ProductOptionValue> productOptionValue = mSelectedProductOption.getProductOptionValue();
                        if (productOptionValue != null && productOptionValue.size() > 0) {
                            options.put(mSelectedProductOption.getProductOptionId(), productOptionValue.get(0).getProductOptionValueId());
                        }
                    }
                    model.setOptions(options);
                }
            }
            // Measurements are sent only while the complete flag is set and the list has entries.
            // They go as the stored unit plus a map from each measurement id to its entered value.
            if (mProductModel.getProductsizegraphics() != null && mProductModel.getProductsizegraphics().size() > 0 && mIsSizeGraphicsAdded) {
               model.setSizeUnit(SharedPreferenceHandler.getInstance(getContext()).getString("size graphics unit"));
                Map<String, String> size = new HashMap<>();
                List<SizeGraphicsModel> productsizegraphics = mProductModel.getProductsizegraphics();
                for (SizeGraphicsModel productsizegraphic : productsizegraphics) {
                    size.put(productsizegraphic.getId(), productsizegraphic.getImageSizeValue());
                }
                model.setSize(size);
            }
            String lang =  objSharedPreferenceHandler.getString("com.calvemex.njoud.language");
            String langHeader = "ar";
            if("ARABIC".equalsIgnoreCase(lang)){
                langHeader ="ar";
            }else if("ENGLISH".equals(lang)){
                langHeader ="en-gr";
            }
            String currency = objSharedPreferenceHandler.getString("currency");
            Call<AddCartResponse> call = service.addToCart(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken,langHeader,currency, model);
            call.enqueue(new Callback<AddCartResponse>() {
                @Override
                public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                    if (response != null) {
                        try {
                            // The dialog is dismissed before any branch runs, so every reply
                            // closes it.
                            dismissDialog();
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                            } else {
                                if (response.body() != null && response.body().getApperror() != null) {
                                    dismissDialog();
                                    AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                                } else {
                                    if (response.body() != null) {
                                        AddCartResponse addCartResponse = response.body();
                                        boolean isSoundDisplay = addCartResponse.getSuccess();
                                        if (isSoundDisplay) {
                                            showToast(getString(R.string.item_added_to_cart));
                                            if (addCartResponse.getResult() != null) {
                                                Cart cart = addCartResponse.getResult().getCartList();
                                                if (cart != null) {
                                                    List<CartProduct> cartList = cart.getProducts();
                                                    if (cartList != null && cartList.size() > 0) {
                                                        // The stored cart count changes only when the
                                                        // returned cart has products; a missing or empty
                                                        // cart leaves the old count in place.
                                                        objSharedPreferenceHandler.saveInt("cart_count", cartList.size());
                                                    }
                                                }
                                            }
                                            // The host refreshes its cart badge before any buy-now
                                            // redirect.
                                            if (mProductDetailInteraction != null) {
                                                mProductDetailInteraction.updateCartCount();
                                            }
                                            if (isBuyNow) {
                                                mProductDetailInteraction.buyNowRedirection();
                                            }

                                        } else {
                                            // A stock error from the server is shown as it is;
                                            // otherwise a generic error is shown.
                                            if (!TextUtils.isEmpty(addCartResponse.getErrorStock())) {
                                                showToast(addCartResponse.getErrorStock());
                                            } else {
                                                showToast(getString(R.string.api_error));
                                            }
                                        }
                                    } else {
                                        showToast(getString(R.string.api_error));
                                    }
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<AddCartResponse> call, Throwable t) {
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
     * Draws the product and builds the option pickers. The parameter shadows the field, so
     * everything here reads the passed product, which every caller has also stored in the field.
     * Images, price, name, description, stock, options, the size graphics button and the rating
     * are each set or hidden.
     */
    private void setProductUI(final Product mProductModel) {
        parent.setVisibility(View.VISIBLE);
        title = mProductModel.getName();
        // The host sets the screen title. Without a listener, the activity is cast to
        // MainActivity.
        if (mProductDetailInteraction != null) {
            mProductDetailInteraction.onFragmentCreated("Product Detail", mProductModel.getName());
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("Product Detail", mProductModel.getName());
        }

        // Every image path is relative and gets the stored base URL put in front of it.
        final String imageBaseUrl = SharedPreferenceHandler.getInstance(getContext()).getString("image base url");
        final List<ExtraImage> extra_image = mProductModel.getExtra_image();
        if (extra_image != null && extra_image.size() > 0) {
            // When there are extra images, the list is copied through Gson before the main image
            // is inserted first, so the model's own list stays unchanged. For extras a and b and
            // main image m, the pager shows m, a, b.
            String extraImageString = new Gson().toJson(extra_image);
            List<ExtraImage> extraImageList = new Gson().fromJson(extraImageString, new TypeToken<List<ExtraImage>>() {
            }.getType());
            ivpProductImage.setVisibility(View.GONE);
            vpProductImages.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mProductModel.getImage())) {
                extraImageList.add(0, new ExtraImage(mProductModel.getImage()));
            }
            vpProductImages.setAdapter(new ImagePagerAdapter(getContext(), imageBaseUrl, extraImageList));
            circlePageIndicator.setViewPager(vpProductImages);
        } else {
            // With no extras, a single image view shows the main image, and a tap opens the viewer
            // with a one-image list.
            if (!TextUtils.isEmpty(mProductModel.getImage())) {
                ivpProductImage.setVisibility(View.VISIBLE);
                vpProductImages.setVisibility(View.GONE);
                circlePageIndicator.setVisibility(View.GONE);
                Glide.with(getContext()).load(imageBaseUrl + mProductModel.getImage()).crossFade().placeholder(R.drawable.placeholder).into(ivpProductImage);
                ivpProductImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<ExtraImage> images = new ArrayList<>();
                        ExtraImage extraImage = new ExtraImage(mProductModel.getImage());
                        images.add(extraImage);
                        // The viewer receives the list through the application object, and the
                        // base URL and title as intent extras.
                        CoreApplication application = (CoreApplication) getActivity().getApplication();
                        application.setImages(images);
                        Intent intent = new Intent(getActivity(), ImageViewer.class);
                        intent.putExtra(ImageViewer.IMAGE_BASE_URL, imageBaseUrl);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                });

            } else {
                // A product with no image at all shows the placeholder.
                ivpProductImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.placeholder));
            }
        }
        currency = SharedPreferenceHandler.getInstance(getContext()).getString("currency symbol");
        try {
            // If the price text does not parse, both prices keep their earlier values, which are 0
            // on the first draw, and that value is what gets shown.
            defaulPrice = Float.parseFloat(mProductModel.getPriceWithoutCurrency());
            showPrice = Float.parseFloat(mProductModel.getPriceWithoutCurrency());
        } catch (Exception e) {

        }
        tvPrice.setText(currency + " " + Utils.decimalFormat("" + showPrice));
        tvModel.setText(Utils.singleHtmlConvert(mProductModel.getModel()));
        if (!TextUtils.isEmpty(mProductModel.getDescription())) {
            try {
                // The description is HTML and is loaded into the WebView as UTF-8 text. A load
                // error is ignored, and the block stays visible.
                tvDescription.loadData(Utils.singleHtmlConvert(mProductModel.getDescription()), "text/html; charset=UTF-8", null);
            } catch (Exception e) {

            }

        } else {
            tvDescriptionTitle.setVisibility(View.GONE);
            tvDescription.setVisibility(View.GONE);
        }
        tvName.setText(Utils.singleHtmlConvert(mProductModel.getName()));
        // Empty or "0" stock hides the quantity controls and shows out of stock. Otherwise the
        // count becomes the cap for the plus button.
        if (TextUtils.isEmpty(mProductModel.getQuantity()) || mProductModel.getQuantity().equalsIgnoreCase("0")) {
            llQuantityParent.setVisibility(View.GONE);
            tvInStock.setText(getString(R.string.out_of_stock));

        } else {
            try {
                mProductQuantity = Integer.parseInt(mProductModel.getQuantity());
            } catch (android.net.ParseException e) {
            }
            tvInStock.setText(getString(R.string.in_stock));
        }
        options = mProductModel.getOptions();
        if (options != null && options.size() > 0) {
                // Options are reduced to combined, color and size, in that order. Any other code
                // is dropped and never shown.
                options = rearrangeOptionsWithSizeSecond(options);
            Boolean isOptionsPResent = false;
            mSelectedProductOptions = new ArrayList<>();
            mProductOptions = new ArrayList<>();
            for (int i = 0; i < options.size(); i++) {
                ProductOptions productOptions = options.get(i);
                // A combined option is always sorted first, so finding one stops the loop at once,
                // and no separate size or color picker is built next to it.
                if (productOptions.getOptionCode().equalsIgnoreCase("colorsize")) {
                    mProductOptions.add(productOptions);
                    isSizeColorOptionPresent = true;
                    createOptionsViewForSizeColor(productOptions);
                    break;
                }
                if (productOptions.getOptionCode().equalsIgnoreCase("size")) {
                    mProductOptions.add(productOptions);
                    isOptionsPResent = true;
                    createOptionsView(productOptions, true);
                }
                if (productOptions.getOptionCode().equalsIgnoreCase("color")) {
                    mProductOptions.add(productOptions);
                    isOptionsPResent = true;
                    createOptionsView(productOptions, false);
                }
            }
            // The options block shows when any separate picker was built, and the combined block
            // forces it visible as well.
            if (!isOptionsPResent) {
                llOptionsParent.setVisibility(View.GONE);
            } else {
                llOptionsParent.setVisibility(View.VISIBLE);
            }
            if (!isSizeColorOptionPresent) {
                llSizeColorParent.setVisibility(View.GONE);
            } else {
                llOptionsParent.setVisibility(View.VISIBLE);
                llSizeColorParent.setVisibility(View.VISIBLE);
            }
            if (!isSizeColorOptionPresent && !isOptionsPResent) {
                tvOptionTitle.setVisibility(View.GONE);
            }
        }
        // The size graphics button needs both a graphic image and at least one measurement entry.
        // isValidProduct uses the same test.
        if (!TextUtils.isEmpty(mProductModel.getSizeGraphicsImage()) && mProductModel.getProductsizegraphics() != null && mProductModel.getProductsizegraphics().size() > 0) {
            btnSizeGraphics.setVisibility(View.VISIBLE);
        } else {
            btnSizeGraphics.setVisibility(View.GONE);
        }
        // A rating of zero or below hides both the number and the stars.
        if (mProductModel.getRating() <= 0) {
            tvRate.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
        } else {
            tvRate.setText("" + mProductModel.getRating());
            ratingBar.setRating(mProductModel.getRating());
            tvRate.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the combined picker from one option whose values each pair a color, held in the
     * fields ending in 2, with a size. Colors come from a de-duplicated copy with the first one
     * pre-selected. Sizes come from the option's own values, and only those for the selected color
     * are listed.
     */
    private void createOptionsViewForSizeColor(ProductOptions productOptions) {
        sizeColorOptionId = productOptions.getProductOptionId();
        llSizeColorParent.setVisibility(View.VISIBLE);
        // A required flag of "1" marks both halves as required.
        if (productOptions.getRequired().equalsIgnoreCase("1")) {
            tvSizeRequired.setVisibility(View.VISIBLE);
            tvColorRequired.setVisibility(View.VISIBLE);
        } else {
            tvColorRequired.setVisibility(View.GONE);
            tvSizeRequired.setVisibility(View.GONE);
        }
        // getColorOption must run before filterSizeOption, because it sets selectedColorValueId to
        // the first color, and that value picks the sizes shown first.
        final List<ProductOptionValue> colorOptions = getColorOption(productOptions.getProductOptionValue());
        final List<ProductOptionValue> sizeOptions = getSizeOption(productOptions.getProductOptionValue());
        try{
            // Sizes are ordered by their color id parsed as an integer. A non-numeric id makes the
            // sort throw, and the exception is ignored.
            Collections.sort(sizeOptions, new Comparator<ProductOptionValue>() {
                @Override
                public int compare(ProductOptionValue o1, ProductOptionValue o2) {
                    return Integer.parseInt(o1.getOptionValueId2()) - Integer.parseInt(o2.getOptionValueId2());
                }
            });
        }catch (Exception e){

        }

        List<ProductOptionValue> filteredSizeOptionList = filterSizeOption(sizeOptions,selectedColorValueId);
        scSizeoptionAdaper = new OptionAdapter(getContext(), filteredSizeOptionList, productOptions.getOptionCode(), new OptionAdapter.onOptionSelected() {
            @Override
            public void onOptionSelected(ProductOptionValue productOptionValue) {
                // Picking a size records its value id for the cart, makes its quantity the stock
                // cap, and discards any entered measurements, since a size and measurements
                // exclude each other.
                selectedProductOptionValueId = productOptionValue.getProductOptionValueId();
                try {
                    mProductQuantity = Integer.parseInt(productOptionValue.getQuantity());
                } catch (Exception e) {
                }
                removeSizeGraphics();

                try {
                    String pricePerfix = productOptionValue.getPricePrefix();
                    float price = Float.parseFloat(productOptionValue.getPriceWithoutCurrency());
                    // Undo the previous size with sizePrice, then apply this one and store its
                    // undo amount. With base 100, picking '+' 10 shows 110 and sets sizePrice to
                    // -10. Picking '+' 5 next gives 110 - 10 = 100, then 105, and sets sizePrice
                    // to -5.
                    if (sizePrice != 0) {
                        showPrice = showPrice + sizePrice;
                    }
                    sizePrice = price;
                    if (pricePerfix.equalsIgnoreCase("+")) {
                        showPrice = showPrice + price;

                        sizePrice = Float.parseFloat("-" + sizePrice);

                    } else {
                        showPrice = showPrice - price;
                    }
                    tvPrice.setText(currency + " " + Utils.decimalFormat("" + showPrice));
                } catch (Exception e) {

                }
                // Every option change resets the quantity to 1, so it cannot sit above a new,
                // smaller cap.
                mQuantity = 1;
                tvQuantity.setText("" + String.valueOf(mQuantity));
            }

            @Override
            public void onOptionRemove(ProductOptionValue productOptionValue) {
                // Deselecting a size clears the chosen id, restores the product's stock cap, and
                // reverses the size's surcharge according to its prefix.
                selectedProductOptionValueId = "";
                sizePrice = 0;
                try {
                    mProductQuantity = Integer.parseInt(mProductModel.getQuantity());
                    String pricePerfix = productOptionValue.getPricePrefix();
                    float price = Float.parseFloat(productOptionValue.getPriceWithoutCurrency());
                    if (pricePerfix.equalsIgnoreCase("+")) {
                        showPrice = showPrice - price;

                    } else {
                        showPrice = showPrice + price;
                    }
                    tvPrice.setText(currency + " " + Utils.decimalFormat("" + showPrice));

                } catch (Exception e) {

                }
                mQuantity = 1;
                tvQuantity.setText("" + String.valueOf(mQuantity));
            }
        });
        rvSIZE_sizeColor.setAdapter(scSizeoptionAdaper);
        scColorOptionAdaper = new OptionAdapter(getContext(), colorOptions, productOptions.getOptionCode(), new OptionAdapter.onOptionSelected() {
            @Override
            public void onOptionSelected(ProductOptionValue productOptionValue) {
              // Picking a color clears the chosen size, lists only that color's sizes, and resets
              // the price to the base price and the stock to the product's. In this layout only a
              // size carries a surcharge.
              selectedColorProductOptionValueId = productOptionValue.getProductOptionValueId();
                selectedProductOptionValueId = "";
                selectedColorValueId = productOptionValue.getOptionValueId();
                List<ProductOptionValue> sizeOptionList = filterSizeOption(sizeOptions,selectedColorValueId);
                scSizeoptionAdaper.setData(sizeOptionList);
                sizePrice = 0;
                try {
                    showPrice = Float.parseFloat(mProductModel.getPriceWithoutCurrency());
                    mProductQuantity = Integer.parseInt(mProductModel.getQuantity());
                    tvPrice.setText(currency + " " + Utils.decimalFormat("" + showPrice));

                } catch (Exception e) {

                }
                mQuantity = 1;
                tvQuantity.setText("" + String.valueOf(mQuantity));
            }

            @Override
            public void onOptionRemove(ProductOptionValue productOptionValue) {
            }
        });
        // A color can be changed but not deselected, so one color stays chosen.
        scColorOptionAdaper.setRemovable(false);
        rvCOLOR_sizeColor.setAdapter(scColorOptionAdaper);

    }

    /**
     * Returns the sizes whose color id equals the given one, ignoring case, each marked
     * unselected. The items are the shared objects, so the flag is cleared on them and not on
     * copies.
     */
    private List<ProductOptionValue>  filterSizeOption(List<ProductOptionValue> sizeOptions, String optionValueId) {
        List<ProductOptionValue> sizeList = new ArrayList<>();

        for (ProductOptionValue sizeOption : sizeOptions) {
            if(sizeOption.getOptionValueId2().equalsIgnoreCase(optionValueId)){
                sizeOption.setSelected(false);
                sizeList.add(sizeOption);
            }
        }
        return sizeList;
    }

    /**
     * Builds the color list from a Gson copy of the values, so the field changes below leave the
     * combined option's values untouched. One entry is kept per color id: the LinkedHashMap keeps
     * each id at its first position but holds the last value put for it. Ids 7, 7, 3 give two
     * colors, ordered 3 then 7 after the numeric sort.
     */
    private List<ProductOptionValue> getColorOption(List<ProductOptionValue> productOptionValue) {
        String productOptionValueString = new Gson().toJson(productOptionValue);
        List<ProductOptionValue> productOptionValueList = new Gson().fromJson(productOptionValueString, new TypeToken<List<ProductOptionValue>>() {
        }.getType());
        Map<String, ProductOptionValue> map = new LinkedHashMap<>();
        for (ProductOptionValue item : productOptionValueList) {
            map.put(item.getOptionValueId2(), item);
        }
        productOptionValueList.clear();
        productOptionValueList.addAll(map.values());
        try{
            Collections.sort(productOptionValueList, new Comparator<ProductOptionValue>() {
                @Override
                public int compare(ProductOptionValue o1, ProductOptionValue o2) {
                    return Integer.parseInt(o1.getOptionValueId2()) - Integer.parseInt(o2.getOptionValueId2());
                }
            });
        }catch (Exception e){

        }
        // The first color after sorting becomes the default selection, and its ids feed the first
        // size filter. Each entry copies its display name, id and image from its color fields, so
        // the adapter shows it as a color.
        for (int i = 0; i < productOptionValueList.size(); i++) {
            ProductOptionValue optionValue = productOptionValueList.get(i);
            if(i == 0) {
                selectedColorProductOptionValueId = optionValue.getProductOptionValueId();
                selectedColorValueId = optionValue.getOptionValueId2();
                optionValue.setSelected(true);
            }
            optionValue.setProductOptionValueName(optionValue.getProductOptionValueName2());
            optionValue.setOptionValueId(optionValue.getOptionValueId2());
            optionValue.setCodeImage(optionValue.getCodeImage2());
        }
        return productOptionValueList;
    }

    /**
     * Clears the image of every value in place and returns the same list, so sizes appear as text
     * without swatches.
     */
    private List<ProductOptionValue> getSizeOption(List<ProductOptionValue> productOptionValue) {
        for (int i = 0; i < productOptionValue.size(); i++) {
            ProductOptionValue optionValue = productOptionValue.get(i);
            optionValue.setCodeImage("");
        }
        return productOptionValue;
    }

    /**
     * Returns combined options first, then color, then size, keeping input order within each
     * group; options with any other code are left out. It also sets isSizeColorOptionPresent when
     * a combined option exists. An input of size, material, color gives color, size.
     */
    private List<ProductOptions> rearrangeOptionsWithSizeSecond(List<ProductOptions> options) {
        List<ProductOptions> rearrangedOptions = new ArrayList<>();
        List<ProductOptions> colorOptions = new ArrayList<>();
        List<ProductOptions> restOptions = new ArrayList<>();
        List<ProductOptions> sizeColorOptions = new ArrayList<>();
        for (ProductOptions option : options) {
           if("colorsize".equalsIgnoreCase(option.getOptionCode())){
               isSizeColorOptionPresent = true;
                sizeColorOptions.add(option);
            }
            if("color".equalsIgnoreCase(option.getOptionCode())){
                colorOptions.add(option);
            }
           if("size".equalsIgnoreCase(option.getOptionCode())){
                restOptions.add(option);
            }

        }
        if(sizeColorOptions.size() > 0){
            rearrangedOptions.addAll(sizeColorOptions);
        }
        if(colorOptions.size() > 0){
            rearrangedOptions.addAll(colorOptions);
        }
        if(restOptions.size() > 0){
            rearrangedOptions.addAll(restOptions);
        }
        return rearrangedOptions;
    }

    /**
     * Builds a picker row for one separate option and adds it to the options block. The size
     * branch keeps its adapter in a field so removeSizeOptions can refresh it; the color adapter
     * is local.
     */
    private void createOptionsView(final ProductOptions productOptions, Boolean isSize) {
        final View child = getActivity().getLayoutInflater().inflate(R.layout.cell_product_options, null);
        TextView tvTypeName = (TextView) child.findViewById(R.id.type_name);
        RecyclerView rvType = (RecyclerView) child.findViewById(R.id.rv_type);
        TextView tvTypeRequired = (TextView) child.findViewById(R.id.type_required);
        rvType.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        String name = productOptions.getName();
        // A required flag of "1" shows this row's required marker.
        if (productOptions.getRequired().equalsIgnoreCase("1")) {
            tvTypeRequired.setVisibility(View.VISIBLE);
        } else {
            tvTypeRequired.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            tvTypeName.setText(Html.fromHtml(name));
        } else {
            tvTypeName.setText(Html.fromHtml(name, Html.FROM_HTML_MODE_COMPACT));
        }
        tvTypeName.setText(productOptions.getName());
        if (isSize) {
            sizeOptionAdaper = new OptionAdapter(getContext(), productOptions.getProductOptionValue(), productOptions.getOptionCode(), new OptionAdapter.onOptionSelected() {
                @Override
                public void onOptionSelected(ProductOptionValue productOptionValue) {
                    ProductOptions selectedOption = new ProductOptions(productOptions);
                    ArrayList<ProductOptionValue> productOptionValues = new ArrayList<>();
                    productOptionValues.add(productOptionValue);
                    selectedOption.setProductOptionValue(productOptionValues);
                    // removeOption drops any earlier size selection, so only the new one remains.
                    mSelectedProductOptions = removeOption(mSelectedProductOptions, "size");
                    mSelectedProductOptions.add(selectedOption);
                    try {
                        mProductQuantity = Integer.parseInt(productOptionValue.getQuantity());
                    } catch (Exception e) {
                    }
                    // Choosing a size discards entered measurements, as in the combined picker.
                    removeSizeGraphics();
                    try {
                        String pricePerfix = productOptionValue.getPricePrefix();
                        float price = Float.parseFloat(productOptionValue.getPriceWithoutCurrency());
                        // This uses the same undo scheme as the combined picker: the previous size
                        // surcharge is removed through sizePrice, the new one is applied, and its
                        // negation is stored.
                        if (sizePrice != 0) {
                            showPrice = showPrice + sizePrice;
                        }
                        sizePrice = price;
                        if (pricePerfix.equalsIgnoreCase("+")) {
                            showPrice = showPrice + price;

                            sizePrice = Float.parseFloat("-" + sizePrice);

                        } else {
                            showPrice = showPrice - price;
                        }
                        tvPrice.setText(currency + " " + Utils.decimalFormat("" + showPrice));
                    } catch (Exception e) {

                    }
                    mQuantity = 1;
                    tvQuantity.setText("" + String.valueOf(mQuantity));
                }

                @Override
                public void onOptionRemove(ProductOptionValue productOptionValue) {
                    // Deselecting restores the product's stock cap, clears the size undo amount,
                    // removes the first selection with this option's id, and reverses the
                    // surcharge according to its prefix.
                    try {
                        mProductQuantity = Integer.parseInt(mProductModel.getQuantity());
                    } catch (Exception e) {
                    }
                    sizePrice = 0;
                    if (mSelectedProductOptions != null) {
                        for (int i = 0; i < mSelectedProductOptions.size(); i++) {
                            if (mSelectedProductOptions.get(i).getOptionId().equalsIgnoreCase(productOptions.getOptionId())) {
                                mSelectedProductOptions.remove(i);
                                break;
                            }
                        }
                    }
                    try {
                        String pricePerfix = productOptionValue.getPricePrefix();
                        float price = Float.parseFloat(productOptionValue.getPriceWithoutCurrency());
                        if (pricePerfix.equalsIgnoreCase("+")) {
                            showPrice = showPrice - price;

                        } else {
                            showPrice = showPrice + price;
                        }
                        tvPrice.setText(currency + " " + Utils.decimalFormat("" + showPrice));

                    } catch (Exception e) {

                    }
                    mQuantity = 1;
                    tvQuantity.setText("" + String.valueOf(mQuantity));
                }
            });
            rvType.setAdapter(sizeOptionAdaper);
        } else {
            OptionAdapter optionAdaper = new OptionAdapter(getContext(), productOptions.getProductOptionValue(), productOptions.getOptionCode(), new OptionAdapter.onOptionSelected() {
                @Override
                public void onOptionSelected(ProductOptionValue productOptionValue) {
                    // Unlike a size pick, a color pick leaves the measurements alone.
                    mIsColorSelected = true;
                    // As in the size branch, this is a copy of the option holding just the chosen
                    // value. The option shown in the adapter keeps its full value list.
                    ProductOptions selectedOption = new ProductOptions(productOptions);
                    ArrayList<ProductOptionValue> productOptionValues = new ArrayList<>();
                    productOptionValues.add(productOptionValue);
                    selectedOption.setProductOptionValue(productOptionValues);
                    mSelectedProductOptions = removeOption(mSelectedProductOptions, "color");
                    mSelectedProductOptions.add(selectedOption);
                    try {
                        mProductQuantity = Integer.parseInt(productOptionValue.getQuantity());
                    } catch (Exception e) {
                    }
                    try {
                        String pricePerfix = productOptionValue.getPricePrefix();
                        float price = Float.parseFloat(productOptionValue.getPriceWithoutCurrency());
                        // colorPrice plays the same undo role for color that sizePrice plays for
                        // size, so a size surcharge and a color surcharge stack. With base 100,
                        // size '+' 10 and color '-' 4 show 106.
                        if (colorPrice != 0) {
                            showPrice = showPrice + colorPrice;
                        }
                        colorPrice = price;
                        if (pricePerfix.equalsIgnoreCase("+")) {
                            showPrice = showPrice + price;
                            colorPrice = Float.parseFloat("-" + colorPrice);

                        } else {
                            showPrice = showPrice - price;
                        }
                        tvPrice.setText(currency + " " + Utils.decimalFormat("" + showPrice));
                    } catch (Exception e) {

                    }
                    mQuantity = 1;
                    tvQuantity.setText("" + String.valueOf(mQuantity));
                }

                @Override
                public void onOptionRemove(ProductOptionValue productOptionValue) {
                    // Deselecting a color restores the stock cap and reverses its surcharge.
                    // colorPrice is zeroed only after the price parses.
                    mIsColorSelected = false;
                    try {
                        mProductQuantity = Integer.parseInt(mProductModel.getQuantity());
                    } catch (Exception e) {
                    }
                    if (mSelectedProductOptions != null) {
                        for (int i = 0; i < mSelectedProductOptions.size(); i++) {
                            if (mSelectedProductOptions.get(i).getOptionId().equalsIgnoreCase(productOptions.getOptionId())) {
                                mSelectedProductOptions.remove(i);
                                break;
                            }
                        }
                    }
                    try {
                        String pricePerfix = productOptionValue.getPricePrefix();
                        float price = Float.parseFloat(productOptionValue.getPriceWithoutCurrency());
                        if (pricePerfix.equalsIgnoreCase("+")) {
                            showPrice = showPrice - price;

                        } else {
                            showPrice = showPrice + price;
                        }
                        tvPrice.setText(currency + " " + Utils.decimalFormat("" + showPrice));
                        colorPrice = 0;

                    } catch (Exception e) {

                    }
                    mQuantity = 1;
                    tvQuantity.setText("" + String.valueOf(mQuantity));
                }
            });
            rvType.setAdapter(optionAdaper);

        }
        // Each call appends one row, so the rows follow the rearranged order, with color before
        // size.
        llOptionsParent.addView(child);
    }

    /**
     * Returns a new list of the selections whose option code differs from type, ignoring case;
     * null or empty input gives an empty list. Callers assign the result back to the field, so the
     * field is a fresh, non-null list after each pick.
     */
    private List<ProductOptions> removeOption(List<ProductOptions> mSelectedProductOptions, String type) {
        List<ProductOptions> selectedProductOptions = new ArrayList<>();
        if (mSelectedProductOptions != null && mSelectedProductOptions.size() > 0) {
            for (ProductOptions mSelectedProductOption : mSelectedProductOptions) {
                if (!type.equalsIgnoreCase(mSelectedProductOption.getOptionCode())) {
                    selectedProductOptions.add(mSelectedProductOption);
                }
            }
        }
        return selectedProductOptions;
    }

    /**
     * Looks up every view, connects the buttons to onClick, and gives both combined pickers
     * horizontal layouts.
     */
    private void init(View view) {
        //Size - Color
        tvSizeRequired = (TextView) view.findViewById(R.id.type_size_required);
        tvColorRequired = (TextView) view.findViewById(R.id.type_color_required);
        llSizeColorParent = (LinearLayout) view.findViewById(R.id.size_color_parent);
        rvCOLOR_sizeColor = (RecyclerView) view.findViewById(R.id.rv_color_type);
        rvSIZE_sizeColor = (RecyclerView) view.findViewById(R.id.rv_size_type);
        rvCOLOR_sizeColor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvSIZE_sizeColor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        delDateProgress = (ProgressBar) view.findViewById(R.id.del_progress);
        tvExpectedDeliveryTitle = (TextView) view.findViewById(R.id.expected_delivery_title);
        parent = (RelativeLayout) view.findViewById(R.id.product_detail_parent);
        tvExpectedDelivery = (TextView) view.findViewById(R.id.expected_delivery);
        llQuantityParent = (LinearLayout) view.findViewById(R.id.quantity_parent);

        tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        tvDeliveryDate = (TextView) view.findViewById(R.id.tv_delivery);
        tvName = (TextView) view.findViewById(R.id.product_name);
        tvDescription = (WebView) view.findViewById(R.id.product_desc);
        tvDescriptionTitle = (TextView) view.findViewById(R.id.product_desc_title);
        tvModel = (TextView) view.findViewById(R.id.tv_small_desc);
        ImageView btnPlus = (ImageView) view.findViewById(R.id.btn_plus);
        btnPlus.setOnClickListener(this);
        ImageView btnMinus = (ImageView) view.findViewById(R.id.btn_minus);
        btnMinus.setOnClickListener(this);
        btnSizeGraphics = (Button) view.findViewById(R.id.size_graphics);
        btnSizeGraphics.setOnClickListener(this);
        circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        tvPrice = (TextView) view.findViewById(R.id.product_price);
        tvInStock = (TextView) view.findViewById(R.id.product_stock);
        vpProductImages = (RtlViewPager) view.findViewById(R.id.product_image_pager);
        ivpProductImage = (ImageView) view.findViewById(R.id.product_image);
        Button btnAddToCart = (Button) view.findViewById(R.id.btn_add_to_cart);
        Button btnBuyNow = (Button) view.findViewById(R.id.btn_buy_now);
        btnAddToCart.setOnClickListener(this);
        btnBuyNow.setOnClickListener(this);
        tvOptionTitle = (TextView) view.findViewById(R.id.tv_options_title);
        llOptionsParent = (LinearLayout) view.findViewById(R.id.ll_options_parent);
        view.findViewById(R.id.share_product).setOnClickListener(this);
        btnSizeGraphicsStatus = (ImageView) view.findViewById(R.id.size_graphics_status);
        ratingBar = (RatingBar) view.findViewById(R.id.product_rating);
        tvRate = (TextView) view.findViewById(R.id.tv_rating);
        RelativeLayout imageParent = (RelativeLayout) view.findViewById(R.id.image_parent);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // The image area is sized to 60% of the screen height; a 2000 px screen gives 1200 px.
        height = (int) (height * 0.6);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        imageParent.setLayoutParams(layoutParams);
        // When the language is Arabic, both button labels are replaced with fixed text.
        String lang = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
        if ("ARABIC".equalsIgnoreCase(lang)) {
            btnAddToCart.setText("أضف إلى السلة");
            btnBuyNow.setText("اشتري الآن");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_to_cart:
                // Validation runs first. It may copy the color value id into
                // selectedProductOptionValueId, which addToCartAPI then sends.
                if (isValidProduct()) {
                    addToCartAPI(false);
                }
                break;
            case R.id.btn_minus:
                // The quantity never drops below 1.
                if (mQuantity != 1) {
                    mQuantity--;
                }
                tvQuantity.setText("" + mQuantity);
                break;
            case R.id.btn_plus:
                // The plus button stops at the stock cap, except when measurements are entered and
                // no separate color is chosen; then it has no limit. At quantity 3 with a cap of
                // 3, it shows the not-available toast.
                if(!mIsSizeGraphicsAdded){
                    if (mQuantity < mProductQuantity) {
                        mQuantity++;
                        tvQuantity.setText("" + mQuantity);
                    } else {
                        showToast(getString(R.string.required_quantity_not_available));
                    }
                }else{
                    if(mIsColorSelected){
                        if (mQuantity < mProductQuantity) {
                            mQuantity++;
                            tvQuantity.setText("" + mQuantity);
                        } else {
                            showToast(getString(R.string.required_quantity_not_available));
                        }
                    }else {
                        mQuantity++;
                        tvQuantity.setText("" + mQuantity);
                    }
                }

                break;
            case R.id.size_graphics:
                // The host opens the size graphics screen with this fragment's copy of the
                // product.
                mProductDetailInteraction.sizeGraphicsFragment(mProductModel,true);
                break;
            case R.id.btn_buy_now:
                if (isValidProduct()) {
                    addToCartAPI(true);
                }
                break;
            case R.id.share_product:
                shareProduct(mProductModel.getProductId(), mProductModel.getName());
                break;
        }
    }

    /**
     * Fills the share text, with "PPP" becoming the product name and "URL" a product link built
     * from the id, then offers it to any app that accepts plain text.
     */
    private void shareProduct(String productId, String productname) {
        String message = getString(R.string.product_share_message).replace("PPP", productname);
        String url = "https://www.shop.example/index.php?route=product/product&product_id=XXXX".replace("XXXX", productId);
        message = message.replace("URL", url);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Checks the current choices before a cart call and shows a toast for the first problem found.
     * It reads which options are required, what is selected and whether measurements are complete,
     * then checks the quantity against stock. With no model, it returns false without a message.
     */
    private boolean isValidProduct() {
        boolean isValid = false;
        if (mProductModel == null) {
            isValid = false;
        } else {
            Boolean isSizeOptionPresent = false,isSizeColorOptionMandatory = false;
            Boolean isColorOptionMandatory=false,isSizeOptionMandatory = false,isSizeOptionSelected = false,isColorOptionPresent = false;
            Boolean isColorSelected = false;
            Boolean isSizeGraphicsPresent = false;
            if(mProductOptions != null) {
                for (int i = 0; i < mProductOptions.size(); i++) {
                    ProductOptions productOptions = mProductOptions.get(i);
                    if("colorsize".equalsIgnoreCase(productOptions.getOptionCode())){
                        isSizeColorOptionPresent = true;
                    }else if("size".equalsIgnoreCase(productOptions.getOptionCode())){
                        isSizeOptionPresent = true;
                    }else if("color".equalsIgnoreCase(productOptions.getOptionCode())){
                        isColorOptionPresent = true;
                    }
                    if (productOptions.getRequired().equalsIgnoreCase("1")) {
                        if("colorsize".equalsIgnoreCase(productOptions.getOptionCode())){
                            isSizeColorOptionMandatory = true;
                        }if("size".equalsIgnoreCase(productOptions.getOptionCode())){
                            isSizeOptionMandatory = true;
                        }if("color".equalsIgnoreCase(productOptions.getOptionCode())){
                            isColorOptionMandatory = true;
                        }
                        // When the combined option is required and no size is picked, complete
                        // measurements let the color's value id stand in as the option value,
                        // which is later sent to the cart. Otherwise validation fails.
                        if(isSizeColorOptionPresent){
                            if(isSizeColorOptionMandatory) {
                                if (TextUtils.isEmpty(selectedProductOptionValueId)) {
                                if(mIsSizeGraphicsAdded){
                                    selectedProductOptionValueId = selectedColorProductOptionValueId;
                                }
                                if(TextUtils.isEmpty(selectedProductOptionValueId)) {
                                    showToast(getString(R.string.please_choose_size));
                                    return false;
                                }
                                }

                            }
                        }else{
                            // In the separate layout, selections are scanned only while handling a
                            // required option. If no shown option is required, the size-selected
                            // and color-selected flags stay false.
                            for (int j = 0; j < mSelectedProductOptions.size(); j++) {
                                ProductOptions selectedProductOptions = mSelectedProductOptions.get(j);
                                if("size".equalsIgnoreCase(selectedProductOptions.getOptionCode())){
                                    isSizeOptionSelected = true;
                                }else if("color".equalsIgnoreCase(selectedProductOptions.getOptionCode())){
                                    isColorSelected = true;
                                }
                            }
                        }
                    }
                }
                // A required separate color must be chosen.
                if (!isColorSelected) {
                    if(isColorOptionPresent && isColorOptionMandatory){
                        showToast(getString(R.string.please_choose_color));
                        return false;
                    }
                }
            }

            if(mProductModel != null){
                if (!TextUtils.isEmpty(mProductModel.getSizeGraphicsImage()) && mProductModel.getProductsizegraphics() != null && mProductModel.getProductsizegraphics().size() > 0) {
                    isSizeGraphicsPresent = true;
                }
            }
            // Size rules: a separate size with measurements needs either a size or complete
            // measurements. A required separate size alone needs a size. A required combined
            // option with measurements needs measurements or a chosen size value. Measurements
            // alone must be complete.
            if(isSizeOptionPresent && isSizeGraphicsPresent){
                if(!isSizeOptionSelected && isSizeOptionMandatory){
                    if(!mIsSizeGraphicsAdded) {
                        showToast(getString(R.string.please_choose_size));
                        return false;
                    }
                }
                if(!mIsSizeGraphicsAdded && !isSizeOptionSelected){
                    showToast(getString(R.string.please_choose_size));
                    return false;
                }
            }else if(isSizeOptionPresent && isSizeOptionMandatory){
                if(!isSizeOptionSelected){
                    showToast(getString(R.string.please_choose_size));
                    return false;
                }
            }else if(isSizeGraphicsPresent && isSizeColorOptionMandatory){
                if(!mIsSizeGraphicsAdded && TextUtils.isEmpty(selectedProductOptionValueId)) {
                    showToast(getString(R.string.please_choose_size));
                    return false;
                }
            }else if(isSizeGraphicsPresent ){
                if(!mIsSizeGraphicsAdded) {
                    showToast(getString(R.string.size_graphics_message));
                    return false;
                }
            }

            // The quantity is read from the label and checked against the cap, unless measurements
            // are complete and no separate color was found selected above. A label of 4 with a cap
            // of 3 fails.
            if(!mIsSizeGraphicsAdded){
                if (Integer.parseInt(tvQuantity.getText().toString()) > mProductQuantity) {
                    showToast(getString(R.string.required_quantity_not_available));
                    isValid = false;
                }else{
                    isValid = true;
                }
            }else{
                if(isColorSelected){
                    if (Integer.parseInt(tvQuantity.getText().toString()) > mProductQuantity) {
                        showToast(getString(R.string.required_quantity_not_available));
                        isValid = false;
                    }else{
                        isValid = true;
                    }
                }else{
                    isValid = true;
                }
            }


        }
        return isValid;
    }

    /**
     * Pager adapter for the product images. Each page loads the base URL plus a relative path, and
     * a tap on any page opens the viewer on the whole list.
     */
    public class ImagePagerAdapter extends PagerAdapter {


        private Context context;
        private List<ExtraImage> IMAGES;
        private LayoutInflater inflater;
        private String imageUrl;

        public ImagePagerAdapter(Context context, String imageUrl, List<ExtraImage> IMAGES) {
            this.imageUrl = imageUrl;
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Pages are inflated without being attached, then added at index 0; isViewFromObject
            // matches each page to the view returned here.
            View imageLayout = inflater.inflate(R.layout.content_image_pager, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            // Glide first shows a half-size thumbnail, caches every form on disk, and shows the
            // placeholder on error.
            Glide.with(context).load(imageUrl + IMAGES.get(position).getImage()).thumbnail(0.5f)
                    .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.placeholder).into(imageView);

            view.addView(imageLayout, 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreApplication application = (CoreApplication) getActivity().getApplication();
                    application.setImages(IMAGES);
                    Intent intent = new Intent(getActivity(), ImageViewer.class);
                    intent.putExtra(ImageViewer.IMAGE_BASE_URL, imageUrl);
                    intent.putExtra("title", title);
                    startActivity(intent);

                }
            });
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No state is saved, so the pager rebuilds its pages instead of restoring them.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Decides whether the size measurements are complete and updates the tick and
     * mIsSizeGraphicsAdded. An empty or "0" value makes them incomplete, while a missing model or
     * list counts as complete. When complete, any chosen size is cleared through
     * removeSizeOptions.
     */
    public void checkSizeGraphics() {
        Boolean isSizeGraphicsComplete = true;
        Boolean isSaved = SharedPreferenceHandler.getInstance(getContext()).getBoolean("is size graphics saved");
        if (mProductModel != null && mProductModel.getProductsizegraphics() != null) {
            List<SizeGraphicsModel> productsizegraphics = mProductModel.getProductsizegraphics();
            for (int i = 0; i < productsizegraphics.size(); i++) {
                // When the saved flag is false, the current entry is blanked. It then reads as
                // empty and ends the loop, so the set counts as incomplete.
                if(!isSaved){
                    productsizegraphics.get(i).setImageSizeValue("");
                }
                if (TextUtils.isEmpty(productsizegraphics.get(i).getImageSizeValue())) {
                    isSizeGraphicsComplete = false;
                    break;
                }else if(productsizegraphics.get(i).getImageSizeValue().equalsIgnoreCase("0")){
                    isSizeGraphicsComplete = false;
                    break;
                }
            }
        }

        if (isSizeGraphicsComplete) {
            // Complete measurements replace any chosen size.
            removeSizeOptions();
            if (btnSizeGraphics != null) {
                btnSizeGraphicsStatus.setVisibility(View.VISIBLE);
            }
        } else {
            if (btnSizeGraphics != null) {
                btnSizeGraphicsStatus.setVisibility(View.GONE);
            }
        }
        mIsSizeGraphicsAdded = isSizeGraphicsComplete;


    }

    /**
     * Undoes a size choice once measurements are complete. In the combined layout, the size id is
     * cleared, every listed size is deselected, and the price is reset to base. In the separate
     * layout, the sizes are deselected, the size surcharge is reversed, and the size selection is
     * removed.
     */
    private void removeSizeOptions() {
        if (isSizeColorOptionPresent) {
            selectedProductOptionValueId = "";
            List<ProductOptionValue> sizeOptionList = scSizeoptionAdaper.getData();
            for (ProductOptionValue productOptionValue : sizeOptionList) {
                productOptionValue.setSelected(false);
            }
            scSizeoptionAdaper.setData(sizeOptionList);
            sizePrice = 0;
            showPrice = Float.parseFloat(mProductModel.getPriceWithoutCurrency());
            tvPrice.setText(currency + " " + Utils.decimalFormat("" + showPrice));
        } else {
            if (options != null) {
                for (ProductOptions productOptions : options) {
                    if ("size".equalsIgnoreCase(productOptions.getOptionCode())) {
                        List<ProductOptionValue> productOptionValue = productOptions.getProductOptionValue();
                        if (productOptionValue != null && productOptionValue.size() > 0) {
                            for (ProductOptionValue optionValue : productOptionValue) {
                                optionValue.setSelected(false);
                            }
                            sizeOptionAdaper.setData(productOptions.getProductOptionValue());
                        }
                    }
                }
                // Adding the stored negated surcharge removes the size's effect on the price, and
                // sizePrice is reset as in the combined layout.
                showPrice = showPrice + sizePrice;
                sizePrice = 0;
                tvPrice.setText(currency + " " + Utils.decimalFormat("" + showPrice));
                if (mSelectedProductOptions != null && mSelectedProductOptions.size() > 0) {
                    Map<String, String> options = new HashMap<>();
                    for (ProductOptions mSelectedProductOption : mSelectedProductOptions) {
                        if ("size".equalsIgnoreCase(mSelectedProductOption.getOptionCode())) {
                            // The loop breaks right after the removal, so iteration does not
                            // continue over the changed list.
                            mSelectedProductOptions.remove(mSelectedProductOption);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets every measurement to "0", which checkSizeGraphics treats as missing, hides the tick and
     * clears the complete flag. Every size pick calls this.
     */
    private void removeSizeGraphics() {
        if (mProductModel != null && mProductModel.getProductsizegraphics() != null) {
            List<SizeGraphicsModel> productsizegraphics = mProductModel.getProductsizegraphics();
            for (int i = 0; i < productsizegraphics.size(); i++) {
                productsizegraphics.get(i).setImageSizeValue("0");
            }
        }
        btnSizeGraphicsStatus.setVisibility(View.GONE);

        mIsSizeGraphicsAdded = false;
    }

    /**
     * Calls the fragment makes on its host beyond those inherited from the base listener: refresh
     * the cart badge, go to checkout after buy now, and open the size graphics screen for a
     * product.
     */
    public interface ProductDetailInteractionListener extends BaseFragment.BaseFragmentInteractionListener {
        void updateCartCount();

        void buyNowRedirection();

        void sizeGraphicsFragment(Product productModel, Boolean isMUlti);
    }

}
