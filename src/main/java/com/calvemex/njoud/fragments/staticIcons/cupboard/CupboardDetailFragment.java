/*
 * Shows the orders in one cupboard category. newInstance stores the category id and title in the
 * arguments. onCreateView inflates the list, reports the title to the interaction listener or to
 * the host activity, and then calls getCupboardDetails with that id. The request runs
 * asynchronously through Retrofit behind a progress dialog, and its callback either fills the
 * shared adapter or shows the empty message. The adapter calls back into onRate, which posts a
 * rating for an order, and into showStatusDialog, which opens a dialog listing the delivery
 * history; both network calls read the token, language and currency from shared preferences.
 */
package com.calvemex.njoud.fragments.staticIcons.cupboard;

import com.calvemex.njoud.core.utilities.Constant;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.adapters.CupboardListAdapter;
import com.calvemex.njoud.adapters.DeliveryStatusAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.models.request.CupboardRequest;
import com.calvemex.njoud.models.request.WriteReviewRequest;
import com.calvemex.njoud.models.response.CupBoardResponse;
import com.calvemex.njoud.models.response.Order.History;
import com.calvemex.njoud.models.response.Order.OrderModel;
import com.calvemex.njoud.models.response.Order.SuccessDetails;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CupboardDetailFragment extends BaseFragment implements CupboardListAdapter.CupboardIteListener {

    /**
     * Argument keys: newInstance writes them and onCreateView reads them, so both sides must use
     * the same constants.
     */
    private static final String ID = "id";
    private static final String TITLE = "TITLE";
    /**
     * This is set per instance by newInstance. It is not kept in the arguments, so after the
     * fragment is recreated it is null and the host activity is used instead.
     */
    private CupboardDetailFragmentInteraction mCupboardDetailFragmentInteraction;
    private RecyclerView rvCupboard;
    private CupboardListAdapter adapter;
    private TextView tvEmpty;

    public CupboardDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The id and title survive recreation because they are in the arguments, but the listener is
     * only kept on this instance. The id is later sent as text, for example 3 becomes "3".
     */
    public static CupboardDetailFragment newInstance(CupboardDetailFragmentInteraction CupboardDetailFragmentInteraction, int id, String title) {
        CupboardDetailFragment fragment = new CupboardDetailFragment();
        Bundle args = new Bundle();
        fragment.mCupboardDetailFragmentInteraction = CupboardDetailFragmentInteraction;
        args.putInt(ID, id);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cupboard_detail, container, false);
        // init must run before getCupboardDetails, because the callback writes to rvCupboard,
        // tvEmpty and adapter, which init assigns.
        init(view);
        if (mCupboardDetailFragmentInteraction != null) {
            // When no listener was given, the host activity must be a MainActivity, or the cast in
            // the else branch throws ClassCastException.
            mCupboardDetailFragmentInteraction.onFragmentCreated("Cupboard Detail", getArguments().getString(TITLE));
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("Cupboard Detail", getArguments().getString(TITLE));
        }


        // The fetch starts every time the view is created, so a view rebuilt from the back stack
        // loads the list again.
        getCupboardDetails(getArguments().getInt(ID));
        return view;
    }

    private void init(View view) {
        rvCupboard = (RecyclerView) view.findViewById(R.id.rv_cupboard);
        rvCupboard.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CupboardListAdapter(this, getContext());
        // The adapter starts with an empty list and an empty image base URL, so the RecyclerView
        // has something to bind before the response arrives.
        adapter.setData(new ArrayList<OrderModel>(), "");
        rvCupboard.setAdapter(adapter);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
    }

    /**
     * Sends the category id with the app version, OS version, token, language and currency, and
     * updates the list from the reply. Every path through both callbacks closes the progress
     * dialog that is opened here.
     */
    public void getCupboardDetails(final int id) {
        API api = ApiClient.getClient().create(API.class);
        showDialog();
        final SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        String user_token = sharedPreferenceHandler.getString("token");

        String language = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
        // Only the stored values "ARABIC" (in any case) and exactly "ENGLISH" are recognised; any
        // other value, including null, keeps "ar". For example "ENGLISH" gives "en-gr".
        String customLanguage = "ar";
        if ("ARABIC".equalsIgnoreCase(language)) {
            customLanguage = "ar";
        } else if ("ENGLISH".equals(language)) {
            customLanguage = "en-gr";
        }
        final CupboardRequest cupboardRequest = new CupboardRequest();
        cupboardRequest.setCategoryId(id + "");
        String currency = sharedPreferenceHandler.getString("currency");
        Call<CupBoardResponse> cupboardResponse = api.getCupboardDetails(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, user_token, customLanguage, currency, cupboardRequest);
        cupboardResponse.enqueue(new Callback<CupBoardResponse>() {
            @Override
            public void onResponse(Call<CupBoardResponse> call, Response<CupBoardResponse> response) {
                // The dialog is dismissed first so that it also closes on the early returns below.
                dismissDialog();
                try {
                    if (response == null) return;
                    // The checks run in a fixed order: 403 ends the session even if the body
                    // carries an app error, and an app error in the body is handled before the
                    // status code is checked for 200.
                    if (response.code() == 403) {
                        AppHelper.sessionOut(getContext());
                        return;
                    } else if (response.body() != null && response.body().getApperror() != null) {
                        dismissDialog();
                        AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        return;
                    } else if (response.code() == 200) {
                        CupBoardResponse cupBoardResponse = response.body();
                        if (cupBoardResponse != null) {
                            // When success is false, nothing changes and the list and empty text
                            // keep their current visibility.
                            if (cupBoardResponse.getSuccess()) {
                                SuccessDetails successDetails = cupBoardResponse.getSuccessDetails();
                                if (successDetails != null) {
                                    List<OrderModel> ordersList = successDetails.getOrder();
                                    // A null or empty order list, like a missing successDetails,
                                    // hides the list and shows tvEmpty instead.
                                    if (ordersList != null && ordersList.size() > 0) {
                                        rvCupboard.setVisibility(View.VISIBLE);
                                        tvEmpty.setVisibility(View.GONE);
                                        // The image base URL goes along with the orders; setData
                                        // replaces the initial empty list.
                                        adapter.setData(ordersList, cupBoardResponse.getImageBaseUrl());
                                    } else {
                                        rvCupboard.setVisibility(View.GONE);
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    rvCupboard.setVisibility(View.GONE);
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // This runs only for a 200 reply with no body; other status codes show
                            // nothing.
                            showToast(getString(R.string.api_error));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<CupBoardResponse> call, Throwable t) {
                dismissDialog();
                try {
                    // A failed call is only logged, and only when ConfigFile.isDebug is set; the
                    // user sees just the dialog closing.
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
     * Called by the adapter when an order is rated. It posts a review with the given rating and an
     * empty text, using the same headers as getCupboardDetails.
     */
    @Override
    public void onRate(OrderModel order, Float value) {
        API api = ApiClient.getClient().create(API.class);
        showDialog();
        final SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
        String user_token = sharedPreferenceHandler.getString("token");

        String language = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
        String customLanguage = "ar";
        if ("ARABIC".equalsIgnoreCase(language)) {
            customLanguage = "ar";
        } else if ("ENGLISH".equals(language)) {
            customLanguage = "en-gr";
        }
        final WriteReviewRequest writeReviewsRequest = new WriteReviewRequest();
        writeReviewsRequest.setRating(value);
        writeReviewsRequest.setProduct_id(order.getProductId());
        writeReviewsRequest.setText("");
        writeReviewsRequest.setOrderId(order.getOrderId());
        // The customer name comes from the "username" preference, not from the order.
        writeReviewsRequest.setCustomerName(sharedPreferenceHandler.getString("username"));
        String currency = sharedPreferenceHandler.getString("currency");
        Call<String> addressResponse = api.writeReview(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, user_token, customLanguage, currency, writeReviewsRequest);
        addressResponse.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismissDialog();
                try {
                    if (response == null) return;
                    if (response.code() == 403) {
                        AppHelper.sessionOut(getContext());
                        return;
                    } else if (response.code() == 200) {
                        showToast(getString(R.string.product_rated_successfully));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissDialog();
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
     * Called by the adapter with an order's history. A null or empty list opens nothing; otherwise
     * a new dialog is built each time and closed only by its close button.
     */
    @Override
    public void showStatusDialog(final List<History> historyList) {

        if ((historyList == null) || (historyList.size() == 0)) {
        } else {
            final Dialog confirm = new Dialog(getActivity(), R.style.DialogTheme);
            confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            confirm.setContentView(R.layout.dialog_delivery_status_message);
            LinearLayout mLinearLayoutParent = confirm.findViewById(R.id.fav_parent);
            ImageView closeBtn = confirm.findViewById(R.id.btn_fav_close);
            RecyclerView rvDeliveryStatus = confirm.findViewById(R.id.delivery_status_list);
            rvDeliveryStatus.setLayoutManager(new LinearLayoutManager(getActivity()));
            // This local adapter hides the field of the same name, so the order list adapter is
            // left untouched.
            DeliveryStatusAdapter adapter = new DeliveryStatusAdapter(historyList);
            rvDeliveryStatus.setAdapter(adapter);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirm.dismiss();
                }
            });
            confirm.show();
        }
    }

    private List<History> removeEmptyCommentsFromHistoryList(List<History> historyList) {
        List<History> newHistoryList = new ArrayList<>();
        for (int i = 0; i < historyList.size(); i++) {
            History history = historyList.get(i);
            if (!TextUtils.isEmpty(history.getComment())) {
                newHistoryList.add(history);
            }
        }
        return newHistoryList;

    }


    /**
     * Adds no methods of its own, so implementers only provide what
     * BaseFragmentInteractionListener requires.
     */
    public interface CupboardDetailFragmentInteraction extends BaseFragmentInteractionListener {

    }


}
