/*
 * Shows the products of one icon's path as an endlessly scrolling grid or list and rebuilds the
 * query from the sort, order, filter, price and search controls. Every change calls reload, which
 * clears the list and asks for page 1; scrolling to the last item asks for the next page.
 * callProductsAPI sends the current paging and query fields, and its callback appends the page,
 * replaces the filter options on page 1, stores the image base URL that the adapter reads, and
 * marks the end when a page comes back short. Only the newest call's answer is used, identified by
 * the mCall field, and page is rolled back when a later page fails.
 */
package com.calvemex.njoud.fragments.pages;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.adapters.FilterAdapter;
import com.calvemex.njoud.adapters.ProductAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Product.FilterOptions;
import com.calvemex.njoud.models.response.Product.Product;
import com.calvemex.njoud.models.response.Product.ProductListResponse;
import com.calvemex.njoud.models.response.icons.Icons;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.calvemex.njoud.widgets.BottomListDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged product list for one icon path: grid or list, sort and order, filter options from the
 * response with a price range, and search. The icon is static like the siblings', so the newest
 * newInstance call wins; the listener is held per instance, or taken from the hosting activity.
 */
public class ProductFragment extends BaseFragment implements ProductAdapter.ProductInteraction, View.OnClickListener {

    /**
     * Static, so every ProductFragment reads the icon given to the latest newInstance call, and it
     * stays set across fragment recreation.
     */
    private static Icons mSelectedIcon;
    private ProductFragmentInteraction mProductFragmentInteraction;

    /**
     * Indexed by the sort dialog's row: 0 newest, 1 price, 2 rating, in the same order as the
     * dialog's strings.
     */
    private static final String[] SORTS = {Constant.PRODUCT.SORT.DATE, Constant.PRODUCT.SORT.PRICE, Constant.PRODUCT.SORT.RATING};

    private RecyclerView rvProducts;
    private GridLayoutManager mLayoutManager;
    private ProductAdapter adapter;
    private FilterAdapter filterAdapter;
    /**
     * The list handed to ProductAdapter; it survives view recreation, which is why onCreateView
     * skips the request when it is not empty.
     */
    private ArrayList<Product> mData = new ArrayList<>();
    private List<FilterOptions> mFilterOptions = new ArrayList<>();
    private EditText etSearch, etPriceMin, etPriceMax;
    private TextView tvEmptyText, tvOrder, tvLayoutType;
    private View llFilter;
    private Call<ProductListResponse> mCall;
    /**
     * True from the start of a request until its answer or failure; it blocks the scroll listener
     * from asking for another page meanwhile.
     */
    private boolean mIsLoading = false;
    /**
     * Set when a page comes back shorter than the limit; reload clears it.
     */
    private boolean mAllListed = false;
    private boolean mIsList = false;
    /**
     * The page last requested; it is raised before a next-page request and lowered again when that
     * request fails.
     */
    private int page = 1;
    private String sort = Constant.PRODUCT.SORT.DATE, order = Constant.PRODUCT.ORDER.DESC;
    /**
     * Empty strings mean no filter, no price range and no search, and they are sent to the server
     * as is.
     */
    private String filter = "", priceFilter = "", search = "";

    public ProductFragment() {
        // Required empty public constructor
    }

    /**
     * The listener is not stored in the arguments, so a fragment recreated by the system has a
     * null listener until onCreate falls back to the activity.
     */
    public static ProductFragment newInstance(Icons selectedIcon, ProductFragmentInteraction listener) {
        ProductFragment fragment = new ProductFragment();
        mSelectedIcon = selectedIcon;
        fragment.mProductFragmentInteraction = listener;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only needed when the fragment was not built through newInstance with a listener, such as
        // after recreation.
        if (mProductFragmentInteraction == null && getActivity() instanceof ProductFragmentInteraction) {
            mProductFragmentInteraction = (ProductFragmentInteraction) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        init(view);
        if (mProductFragmentInteraction != null) {
            // Depends on mSelectedIcon having been set by newInstance.
            mProductFragmentInteraction.onFragmentCreated(Constant.FRAGMENT_KEY.PRODUCT, mSelectedIcon.getName());
        }
        // Back from a product's detail the list kept so far is shown again, not loaded anew.
        if (mData.isEmpty()) {
            callProductsAPI();
        }
        return view;
    }

    private void init(View view) {
        rvProducts = (RecyclerView) view.findViewById(R.id.rv_products);
        tvEmptyText = (TextView) view.findViewById(R.id.tv_empty_text);
        tvOrder = (TextView) view.findViewById(R.id.tv_order);
        tvLayoutType = (TextView) view.findViewById(R.id.tv_layout_type);
        llFilter = view.findViewById(R.id.ll_filter);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        etPriceMin = (EditText) view.findViewById(R.id.et_price_min);
        etPriceMax = (EditText) view.findViewById(R.id.et_price_max);
        // Spans are 2 for the grid and 1 for the list, restored from mIsList when the view is
        // rebuilt.
        mLayoutManager = new GridLayoutManager(getContext(), mIsList ? 1 : 2);
        rvProducts.setLayoutManager(mLayoutManager);
        adapter = new ProductAdapter(mData, this);
        adapter.setType(mIsList ? ProductAdapter.LayoutType.LIST : ProductAdapter.LayoutType.GRID);
        rvProducts.setAdapter(adapter);
        tvLayoutType.setText(mIsList ? R.string.grid_view : R.string.list_view);
        // The label shows the current order, while the layout label above names the layout a tap
        // switches to.
        tvOrder.setText(Constant.PRODUCT.ORDER.ASC.equals(order) ? R.string.order_ascending : R.string.order_descending);
        RecyclerView rvFilter = (RecyclerView) view.findViewById(R.id.rv_filter);
        rvFilter.setLayoutManager(new LinearLayoutManager(getContext()));
        filterAdapter = new FilterAdapter(getContext());
        filterAdapter.setData(mFilterOptions);
        rvFilter.setAdapter(filterAdapter);
        view.findViewById(R.id.tv_sort).setOnClickListener(this);
        view.findViewById(R.id.tv_filter).setOnClickListener(this);
        view.findViewById(R.id.btn_apply_filter).setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvLayoutType.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // Other editor actions fall through to the default handling; only the search key
                // runs a new query.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                search = etSearch.getText().toString().trim();
                reload();
                return true;
            }
        });
        // The next page is asked for once the last loaded product is on screen.
        rvProducts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Triggers when the last loaded item is visible, while no request is running and
                // the end has not been reached.
                if (!mIsLoading && !mAllListed && mData.size() > 0
                        && mLayoutManager.findLastVisibleItemPosition() >= mData.size() - 1) {
                    page++;
                    callProductsAPI();
                    // callProductsAPI returns without setting mIsLoading when offline, so the page
                    // raised above is undone and the same page is asked for next time.
                    if (!mIsLoading) page--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sort:
                BottomListDialog dialog = BottomListDialog.newInstance(getString(R.string.sort), getString(R.string.cancel),
                        new String[]{getString(R.string.sort_newest), getString(R.string.sort_price), getString(R.string.sort_rating)});
                dialog.setListener(new BottomListDialog.OnClickListener() {
                    @Override
                    public void click(int position) {
                        // The row maps straight onto SORTS, and reload starts again from page 1
                        // with the new sort.
                        sort = SORTS[position];
                        reload();
                    }
                });
                dialog.show(getChildFragmentManager(), "sort");
                break;
            case R.id.tv_order:
                // asc is true when the current order is descending, so each tap flips the order
                // and its label.
                boolean asc = Constant.PRODUCT.ORDER.DESC.equals(order);
                order = asc ? Constant.PRODUCT.ORDER.ASC : Constant.PRODUCT.ORDER.DESC;
                tvOrder.setText(asc ? R.string.order_ascending : R.string.order_descending);
                reload();
                break;
            case R.id.tv_layout_type:
                // Setting the adapter again replaces the holders, so the cells take the new layout.
                mIsList = !mIsList;
                adapter.setType(mIsList ? ProductAdapter.LayoutType.LIST : ProductAdapter.LayoutType.GRID);
                mLayoutManager.setSpanCount(mIsList ? 1 : 2);
                tvLayoutType.setText(mIsList ? R.string.grid_view : R.string.list_view);
                rvProducts.setAdapter(adapter);
                break;
            case R.id.tv_filter:
                llFilter.setVisibility(llFilter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_apply_filter:
                List<String> names = new ArrayList<>();
                for (FilterOptions option : mFilterOptions) {
                    if (option.getSelected()) names.add(option.getName());
                }
                // Names of the ticked options joined by commas, such as "Red,Blue", or "" when
                // none is ticked.
                filter = TextUtils.join(",", names);
                String min = etPriceMin.getText().toString().trim(), max = etPriceMax.getText().toString().trim();
                // Either side may be empty: min 10 with no max gives "10-", and both empty gives
                // no price filter.
                priceFilter = min.isEmpty() && max.isEmpty() ? "" : min + "-" + max;
                llFilter.setVisibility(View.GONE);
                reload();
                break;
        }
    }

    /**
     * Every query change resets paging and the end flag and empties the list before page 1 is
     * asked for.
     */
    private void reload() {
        page = 1;
        mAllListed = false;
        mData.clear();
        // The adapter must learn of the cleared list before new items are inserted by range in the
        // callback.
        adapter.notifyDataSetChanged();
        callProductsAPI();
    }

    private void callProductsAPI() {
        // With no network nothing is requested and mIsLoading stays false, which the scroll
        // listener uses to undo its page increment.
        if (!Utils.isNetWorkAvailable(getActivity())) {
            mProductFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
            return;
        }
        mIsLoading = true;
        showDialog();
        API service = ApiClient.getClient().create(API.class);
        final SharedPreferenceHandler objSharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        String accessToken = objSharedPreferenceHandler.getString("token");
        String lang = objSharedPreferenceHandler.getString("com.calvemex.njoud.language");
        // Arabic is the default; "ARABIC" matches in any case, while "ENGLISH" must match exactly
        // to get "en-gr".
        String langHeader = "ar";
        if ("ARABIC".equalsIgnoreCase(lang)) {
            langHeader = "ar";
        } else if ("ENGLISH".equals(lang)) {
            langHeader = "en-gr";
        }
        String currency = objSharedPreferenceHandler.getString("currency");
        // Replacing mCall here is what makes the callback below drop answers from earlier
        // requests.
        mCall = service.getProducts(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, langHeader, currency,
                mSelectedIcon.getPath(), Constant.PRODUCT_LIMIT, page, sort, order, filter, priceFilter, search);
        mCall.enqueue(new Callback<ProductListResponse>() {
            @Override
            public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                // An answer to a request made before the last sort, filter or search change is dropped.
                if (call != mCall || getContext() == null) return;
                try {
                    dismissDialog();
                    mIsLoading = false;
                    // A 403 ends the session and leaves the list as it is.
                    if (response.code() == 403) {
                        AppHelper.sessionOut(getContext());
                        return;
                    } else if (response.body() != null && response.body().getApperror() != null) {
                        AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        return;
                    } else if (response.body() == null || !response.body().getSucess()) {
                        // Lowering page makes the next scroll ask again for the page that failed.
                        if (page > 1) page--;
                        showToast(getString(R.string.api_error));
                        return;
                    }
                    ProductListResponse productListResponse = response.body();
                    // ProductAdapter reads the image base URL from preferences.
                    objSharedPreferenceHandler.saveString("image base url", productListResponse.getImagebaseurl());
                    // Options are only replaced from the first page, so loading more pages does
                    // not reset them.
                    if (page == 1 && productListResponse.getFilterOptions() != null) {
                        mFilterOptions.clear();
                        mFilterOptions.addAll(productListResponse.getFilterOptions());
                        filterAdapter.notifyDataSetChanged();
                    }
                    List<Product> productList = productListResponse.getData();
                    if (productList != null && productList.size() > 0) {
                        // Items are appended and inserted by range, so the rows already shown keep
                        // their place.
                        int start = mData.size();
                        mData.addAll(productList);
                        adapter.notifyItemRangeInserted(start, productList.size());
                    }
                    // A page shorter than PRODUCT_LIMIT is the last one.
                    if (productList == null || productList.size() < Constant.PRODUCT_LIMIT) {
                        mAllListed = true;
                    }
                    // The empty text shows only when nothing has been loaded at all, including
                    // after a search with no matches.
                    tvEmptyText.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                    rvProducts.setVisibility(mData.isEmpty() ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ProductListResponse> call, Throwable t) {
                // Failures of replaced requests are ignored like their answers; the newer request
                // manages the dialog and the flags.
                if (call != mCall) return;
                try {
                    mIsLoading = false;
                    // Undoes the page increment of a failed next-page request so scrolling retries
                    // it.
                    if (page > 1) page--;
                    dismissDialog();
                    // The error text is only shown in debug builds; release users get no message
                    // for a failed request.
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
    public void onProductSelected(Product product, ImageView imageView) {
        if (mProductFragmentInteraction != null) {
            // Passes the icon with the product so the host knows which product list the selection
            // came from; the image view is not used.
            mProductFragmentInteraction.onProductSelected(mSelectedIcon, product);
        }
    }

    /**
     * The snack bar and onFragmentCreated calls on the listener come from
     * BaseFragmentInteractionListener, which this interface extends.
     */
    public interface ProductFragmentInteraction extends BaseFragment.BaseFragmentInteractionListener {
        void onProductSelected(Icons selectedIcon, Product product);
    }
}
