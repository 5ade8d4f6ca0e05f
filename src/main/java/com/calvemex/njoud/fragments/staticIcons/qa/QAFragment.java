/*
 * Lists question-and-answer items fetched from the server in a RecyclerView, and can open one
 * item's detail right after the list is requested. newInstance records the listener and a static
 * id. onCreateView binds the list, reports the title and starts callQAAPI; for a non-empty id it
 * also saves that id and asks the listener to show its detail. The Retrofit callback fills the
 * adapter or shows the empty text, and hands a 403 or an app-version error to AppHelper. Taps in
 * the adapter come back through onQASelected, and updateQA repeats the request.
 */
package com.calvemex.njoud.fragments.staticIcons.qa;

import com.calvemex.njoud.core.utilities.Constant;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.adapters.MainQuestionAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.response.MainQAModel;
import com.calvemex.njoud.models.response.MainQAResponse;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Use the {@link QAFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QAFragment extends BaseFragment implements MainQuestionAdapter.MainQAClickListener {
    /**
     * The listener is set by newInstance, or taken from the hosting activity in onCreate when the
     * fragment is recreated; held by this instance only. The id to open is static, shared by all
     * instances and set by the most recent newInstance call; it is cleared once its detail has
     * been opened.
     */
    private QAFragmentInteraction mQAFragmentInteraction;
    /**
     * Static, so a later newInstance call replaces a pending id from an earlier one before that id
     * is shown.
     */
    private static String qaId = "";
    private RecyclerView rvQA;
    private TextView tvEmptyText;
    private MainQuestionAdapter adapter;

    /**
     * Raised before a request is sent; onResponse lowers it only after handling the reply without
     * an early return or exception.
     */
    private boolean mIsLoading = false;

    public QAFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment QAFragment.
     */
    public static QAFragment newInstance(QAFragmentInteraction QAFragmentInteraction) {
        QAFragment fragment = new QAFragment();
        Bundle args = new Bundle();
        fragment.mQAFragmentInteraction = QAFragmentInteraction;
        // Clears any id left by an earlier call, so this fragment opens no detail.
        qaId = "";
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstance(QAFragmentInteraction QAFragmentInteraction, String id) {
        QAFragment fragment = new QAFragment();
        Bundle args = new Bundle();
        fragment.mQAFragmentInteraction = QAFragmentInteraction;
        // A non-empty id makes onCreateView save it and open that item's detail straight away,
        // once.
        qaId = id;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fills a missing listener, so one passed to newInstance is kept.
        if (mQAFragmentInteraction == null && getActivity() instanceof QAFragmentInteraction) {
            mQAFragmentInteraction = (QAFragmentInteraction) getActivity();
        }
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_qa, container, false);
        init(view);
        if (mQAFragmentInteraction != null) {
            mQAFragmentInteraction.onFragmentCreated("QA", getString(R.string.q_a));
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("QA", getString(R.string.q_a));
        }
        // The request is only queued here, so the detail below is opened without waiting for the
        // list.
        callQAAPI();
        if (!TextUtils.isEmpty(qaId)) {
            // Stores the id under "qa main" before the detail is requested; clearing the static id
            // afterwards keeps a rebuilt view from opening it again.
            SharedPreferenceHandler.getInstance(getContext()).saveString("qa main", qaId);
            if (mQAFragmentInteraction != null) {
                mQAFragmentInteraction.showQADetail(qaId);
            }
            qaId = "";
        }
        return view;
    }

    /**
     * Without a network, only a snackbar is shown, and only when a listener is set. Otherwise it
     * shows the progress dialog and queues the list request with the app version, OS version,
     * token and language header.
     */
    private void callQAAPI() {
        if (!Utils.isNetWorkAvailable(getActivity())) {
            if (mQAFragmentInteraction != null) {
                mQAFragmentInteraction.showSnackBar(getString(R.string.no_internet_connection));
            }
        } else {
            mIsLoading = true;
            showDialog();
            API service = ApiClient.getClient().create(API.class);
            SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
            String accessToken = sharedPreferenceHandler.getString("token");
            String lang = sharedPreferenceHandler.getString("com.calvemex.njoud.language");
            // The header defaults to "ar". Only an exact "ENGLISH" gives "en-gr", while "ARABIC"
            // matches in any case, so "english" or any other value stays "ar".
            String langHeader = "ar";
            if ("ARABIC".equalsIgnoreCase(lang)){
                langHeader = "ar";
            }else if("ENGLISH".equals(lang)){
                langHeader = "en-gr";
            }

            Call<MainQAResponse> call = service.getQAList(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, langHeader);
            call.enqueue(new Callback<MainQAResponse>() {
                @Override
                public void onResponse(Call<MainQAResponse> call, Response<MainQAResponse> response) {
                    try {
                        if (response != null) {
                            dismissDialog();
                            // A 403 ends the session and returns before the body is read.
                            if (response.code() == 403) {
                                AppHelper.sessionOut(getContext());
                                return;
                            }
                            // An app-version error in the body takes priority over the result and
                            // goes to AppHelper instead of the list.
                            if (response.body() != null && response.body().getApperror() != null) {
                                dismissDialog();
                                AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                                return;
                            }
                            if (response.body() != null) {
                                MainQAResponse mainQAResponse = response.body();
                                List<MainQAModel> data = mainQAResponse.getResult();
                                // A successful reply with items swaps the empty text for the list;
                                // a successful reply with none does the reverse. An unsuccessful
                                // reply leaves both views as they were and shows a toast.
                                if (mainQAResponse.getSucess() ){
                                    if (data != null && data.size() > 0) {
                                        tvEmptyText.setVisibility(View.GONE);
                                        rvQA.setVisibility(View.VISIBLE);
                                        // The image base URL from the same reply is passed along
                                        // with the rows.
                                        adapter.setData(data, mainQAResponse.getImagebaseurl());
                                    } else {
                                        //Empty Text
                                        tvEmptyText.setVisibility(View.VISIBLE);
                                        rvQA.setVisibility(View.GONE);
                                    }
                                }else {
                                    showToast(getString(R.string.api_error));
                                }

                            }
                        }
                        mIsLoading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<MainQAResponse> call, Throwable t) {
                    // A failed call hides the dialog; the message is logged and toasted only when
                    // ConfigFile.isDebug is set, and any exception raised here is dropped.
                    try {
                        dismissDialog();
                        if (ConfigFile.isDebug){
                            Log.e("API ERROR", t.getLocalizedMessage());
                            showToast(t.getLocalizedMessage());
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    private void init(View view) {
        rvQA = (RecyclerView)view.findViewById(R.id.rv_qa);
        tvEmptyText = (TextView)view.findViewById(R.id.tv_empty_text);
        rvQA.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list so the RecyclerView has an adapter before the reply arrives.
        adapter = new MainQuestionAdapter(getContext(), new ArrayList<MainQAModel>(), this);
        rvQA.setAdapter(adapter);
    }

    /**
     * Called by the adapter for a tapped item; the model goes to the listener, and without a
     * listener the tap is ignored.
     */
    @Override
    public void onQASelected(MainQAModel model) {
        if (mQAFragmentInteraction != null) {
            mQAFragmentInteraction.showQADetail(model);
        }
    }

    /**
     * Public entry point that repeats the full request, including the network check and progress
     * dialog.
     */
    public void updateQA() {
        Log.e("QA", "Update");
        callQAAPI();
    }


    /**
     * The overload taking a model serves list taps; the String overload serves the id passed to
     * newInstance.
     */
    public interface QAFragmentInteraction extends BaseFragmentInteractionListener {
        void showQADetail(MainQAModel mainQAModel);

        void showQADetail(String qaId);
    }
}
