/*
 * Fetches the user's order history and shows only orders that are still in progress, or an empty
 * view when there are none. When the view is created, onCreateView wires the views in init,
 * reports the screen title, then calls callOrderListApi. That method checks the network, reads the
 * token, language and currency from shared preferences, and queues an asynchronous Retrofit call.
 * The callback routes a 403 to session-out and an app-error payload to the version handler.
 * Otherwise it filters the orders through filterOrderList and switches between the RecyclerView
 * and the empty layout. The listener field carries title, snackbar and go-home calls to the host.
 */
package com.calvemex.njoud.fragments.staticIcons;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.adapters.DeliveryAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.Order.OrderHistoryResponse;
import com.calvemex.njoud.models.response.Order.OrderModel;
import com.calvemex.njoud.models.response.Order.SuccessDetails;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen fragment that lists in-progress delivery orders; its own button is the only click source
 * it handles.
 */
public class DeliveryFragment extends BaseFragment  implements View.OnClickListener {

    /**
     * Paired with rlEmptyView: each branch of the response handler shows one of the two and hides
     * the other.
     */
    private RecyclerView rvOrderList;
    private RelativeLayout rlEmptyView;
    private DeliveryAdapter adapter;
    /**
     * Listener set by newInstance, or taken from the hosting activity when it implements the
     * interface. It is null if neither applies.
     */
    private DeliveryFragmentInteraction mDeliveryFragmentInteraction;

    /**
     * Stores the listener in a field rather than in the arguments bundle, so the bundle
     * stays empty.
     */
    public static DeliveryFragment newInstance(DeliveryFragmentInteraction deliveryFragmentInteraction) {
        DeliveryFragment fragment = new DeliveryFragment();
        Bundle args = new Bundle();
        fragment.mDeliveryFragmentInteraction = deliveryFragmentInteraction;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment re-created by the system starts with this field null, so this fallback is
        // then the only way to get the listener back.
        if (mDeliveryFragmentInteraction == null && getActivity() instanceof DeliveryFragmentInteraction) {
            mDeliveryFragmentInteraction = (DeliveryFragmentInteraction) getActivity();
        }
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_delivery, container, false);
        init(view);
        // The first argument is a fixed key and the second the localized title; without a listener
        // the host is assumed to be MainActivity, and the cast fails if it is not.
        if (mDeliveryFragmentInteraction != null) {
            mDeliveryFragmentInteraction.onFragmentCreated("Delivery", getString(R.string.delivery));
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("Delivery", getString(R.string.delivery));
        }
        // Runs on every view creation, so coming back to this screen fetches the list again.
        callOrderListApi();
        return view;
    }

    private void callOrderListApi() {

        if (!Utils.isNetWorkAvailable(getActivity())) {
            // Shows nothing when no listener is set.
            if (mDeliveryFragmentInteraction != null) {
                mDeliveryFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
            }
        } else {
            // The progress dialog opened here is dismissed in both onResponse and onFailure.
            showDialog();
            API service = ApiClient.getClient().create(API.class);
            SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
            String accessToken = sharedPreferenceHandler.getString("token");
            // Defaults to Arabic; "ARABIC" matches in any case, "ENGLISH" only in exact upper
            // case, and any other stored value keeps "ar".
            String headerLang = "ar";
            String lang = sharedPreferenceHandler.getString("com.calvemex.njoud.language");
            if ("ARABIC".equalsIgnoreCase(lang)) {
                headerLang = "ar";
            } else if ("ENGLISH".equals(lang)) {
                headerLang = "en-gr";
            }
            String currencyCode = sharedPreferenceHandler.getString("currency");
            // App version, OS version, token, language and currency are all sent with the request,
            // so a stale token surfaces as the 403 handled below.
            Call<OrderHistoryResponse> call = service.getOrderHistory(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, headerLang, currencyCode);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers both
            // callbacks on the main thread, so views can be touched directly.
            call.enqueue(new Callback<OrderHistoryResponse>() {
                @Override
                public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {
                    try {
                        if (response != null) {
                            dismissDialog();
                            // A 403 is treated as an expired session; no list update or toast
                            // follows.
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                            } else {
                                // An app-error payload takes precedence over any order data in the
                                // same body.
                                if (response.body() != null && response.body().getApperror() != null) {
                                    dismissDialog();
                                    AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                                } else if (response.body() != null) {
                                    OrderHistoryResponse orderHistoryResponse = response.body();
                                    if (orderHistoryResponse.getSuccess()) {
                                        SuccessDetails successDetails = orderHistoryResponse.getSuccessDetails();
                                        if (successDetails != null) {
                                            List<OrderModel> orderModelList = successDetails.getOrder();
                                            // An empty or null list shows the empty view here; the
                                            // check after filtering then confirms it.
                                            if (orderModelList != null && orderModelList.size() > 0) {
                                                // Example: three orders, two of them shipped and one
                                                // with another status, leave two rows; if none
                                                // match, the next check switches to the empty view.
                                                orderModelList = filterOrderList(orderModelList);
                                            } else {
                                                rvOrderList.setVisibility(View.GONE);
                                                rlEmptyView.setVisibility(View.VISIBLE);
                                            }
                                            // When the list ends up empty the adapter is not given
                                            // new data, so it keeps whatever it held before, but
                                            // the RecyclerView is hidden.
                                            if (orderModelList != null && orderModelList.size() > 0) {
                                                adapter.setData(orderModelList, orderHistoryResponse.getImageBaseUrl());
                                                rvOrderList.setVisibility(View.VISIBLE);
                                                rlEmptyView.setVisibility(View.GONE);
                                            } else {
                                                rvOrderList.setVisibility(View.GONE);
                                                rlEmptyView.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            rvOrderList.setVisibility(View.GONE);
                                            rlEmptyView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // Reached when the server answers but flags the request as
                                        // unsuccessful.
                                        showToast(getString(R.string.api_error));
                                    }
                                } else {
                                    showToast(getString(R.string.api_error));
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
                public void onFailure(Call<OrderHistoryResponse> call, Throwable t) {
                    try {
                        dismissDialog();
                        // The failure message is logged and toasted only in debug builds; release
                        // users see the dialog close with no message.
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
     * Builds a new list and leaves the input untouched; order is kept. An order is kept when its
     * status id text equals, ignoring case, the decimal text of the NEW, PREPARED or SHIPPED
     * constant.
     */
    private List<OrderModel> filterOrderList (List<OrderModel> orderModelList){
        List<OrderModel> orderModelListFiltered = new ArrayList<>();
        for(OrderModel orderModel : orderModelList){
            if(orderModel.getCurrentOrderStatusId().equalsIgnoreCase(""+Constant.DELIVERY_STATUS_ID.NEW) ||
                    orderModel.getCurrentOrderStatusId().equalsIgnoreCase(""+Constant.DELIVERY_STATUS_ID.PREPARED) ||
                    orderModel.getCurrentOrderStatusId().equalsIgnoreCase(""+Constant.DELIVERY_STATUS_ID.SHIPPED)){
                orderModelListFiltered.add(orderModel);
            }
        }
        return orderModelListFiltered;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                // Without a listener the button does nothing.
                if (mDeliveryFragmentInteraction != null) {
                    mDeliveryFragmentInteraction.goHome();
                }
                break;

        }
    }

    private void init(View view) {
        rvOrderList = (RecyclerView) view.findViewById(R.id.rv_delivery_items);
        rvOrderList.setLayoutManager(new LinearLayoutManager(getContext()));
        rlEmptyView = (RelativeLayout) view.findViewById(R.id.empty_parent);
        adapter = new DeliveryAdapter(getContext());
        // Starts the adapter with no rows and an empty base URL, so the RecyclerView has an
        // adapter before the response arrives.
        adapter.setData(new ArrayList<>(), "");
        rvOrderList.setAdapter(adapter);
        Button btnContinueShopping = (Button) view.findViewById(R.id.btn_return);
        btnContinueShopping.setOnClickListener(this);
    }

    /**
     * Declares no methods of its own; onFragmentCreated, showSnackBar and goHome, which this
     * fragment calls, come from the base listener.
     */
    public interface DeliveryFragmentInteraction extends BaseFragment.BaseFragmentInteractionListener {
    }

}
