/*
 * Shows the user's notification settings, loaded from Realm for the current app language, as a
 * list whose adapter reports each toggle back to this fragment. A toggle goes through three steps
 * in order. First the new status is posted to the server without waiting for the reply. Then the
 * status is copied onto every stored row with the same notification id. Finally each row's
 * Firebase topic subscription and any id-specific side effect are adjusted. The language id is "2"
 * when the saved language is "ARABIC" in any case, and "1" otherwise.
 */
package com.calvemex.njoud.fragments.menus;

import com.calvemex.njoud.core.utilities.Constant;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.adapters.NotificationAdapter;
import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.models.NotificationStatus;
import com.calvemex.njoud.models.response.CommonResponse;
import com.calvemex.njoud.models.response.NotificationModel;
import com.calvemex.njoud.realmHelper.RealmController;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends BaseFragment implements NotificationAdapter.NotificationChangeListener {

    private RecyclerView rvNotification;
    private boolean mIsLoading = false;
    private TextView tvEmptyText;
    private NotificationAdapter adapter;

    public NotificationFragment() {
        // Required empty public constructor
    }

    /**
     * Listener given to newInstance, held by this instance only; it is not kept when the system
     * recreates the fragment.
     */
    private NotificationFragmentInteraction mNotificationFragmentInteraction;

    /**
     * Arguments stay empty; only the listener field is set, so a fragment recreated by the system
     * relies on the MainActivity fallback in onCreateView.
     */
    public static NotificationFragment newInstance(NotificationFragmentInteraction notificationFragmentInteraction) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        fragment.mNotificationFragmentInteraction = notificationFragmentInteraction;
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_qa, container, false);
        init(view);
        // Without a listener the host is cast to MainActivity, so this fragment must then be
        // hosted by MainActivity or the cast throws ClassCastException.
        if (mNotificationFragmentInteraction != null) {
            mNotificationFragmentInteraction.onFragmentCreated("Notification", getString(R.string.notifications));
        } else {
            ((MainActivity) getActivity()).onFragmentCreated("Notification", getString(R.string.notifications));
        }
        return view;
    }

    private void init(View view) {

        rvNotification = (RecyclerView) view.findViewById(R.id.rv_qa);
        rvNotification.setLayoutManager(new LinearLayoutManager(getContext()));
        // A missing or null language falls to id "1", because the constant's
        // equalsIgnoreCase(null) is false; for example "arabic" gives "2" and "ENGLISH" gives "1".
        String lang = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
        String langId = "1";
        if ("ARABIC".equalsIgnoreCase(lang)) {
            langId = "2";
        }
        List<NotificationModel> notificationModelList = RealmController.with(getActivity()).getNotifications(langId);
        // If Realm returns null no adapter is set and the list stays blank.
        if (notificationModelList != null) {
            // The adapter receives the raw language string, not the numeric id computed above.
            adapter = new NotificationAdapter(getContext(), notificationModelList, SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language"), this);
            rvNotification.setAdapter(adapter);
        }
    }

    @Override
    public void onNoficationChanged(NotificationModel modelNotification, Boolean isChecked) {

        // The server call is asynchronous; the local Realm writes and topic changes below run at
        // once, whatever the server later answers.
        updateNotificationStatus(modelNotification);
        // Several rows can share one notification id; the loop compares each row's language id
        // with the current one.
        RealmResults<NotificationModel> notificationById = RealmController.with(getActivity()).getNotificationById(modelNotification.getNotiifcationId());
        String lang = SharedPreferenceHandler.getInstance(getContext()).getString("com.calvemex.njoud.language");
        String langId = "1";
        if ("ARABIC".equalsIgnoreCase(lang)) {
            langId = "2";
        }
        if (notificationById != null) {
            for (int i = 0; i < notificationById.size(); i++) {
                NotificationModel model = notificationById.get(i);
                // Each row's status change is committed in its own Realm transaction, and the
                // value is copied from the toggled model.
                RealmController.with(getActivity()).getRealm().beginTransaction();
                model.setStatus(modelNotification.getStatus());
                RealmController.with(getActivity()).getRealm().commitTransaction();

                if (!TextUtils.isEmpty(model.getNotificationAction())) {
                    // With status "1" only the row in the current language is subscribed and
                    // other-language rows are unsubscribed; any other status unsubscribes all. For
                    // example, status "1" with langId "2" subscribes the row with language "2" and
                    // unsubscribes the row with language "1".
                    if (modelNotification.getStatus().equalsIgnoreCase("1")) {
                        if(model.getLanguageId().equalsIgnoreCase(langId)) {
                            FirebaseMessaging.getInstance().subscribeToTopic(model.getNotificationAction());
                        }else{
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(model.getNotificationAction());
                        }
                    } else {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(model.getNotificationAction());
                    }
                }
                // This runs once per matching row, so with two language rows the case body runs
                // twice.
                switch (model.getNotiifcationId()) {
                    case 3:
                        // Id 3 follows the isChecked flag from the adapter rather than the status
                        // string.
                        if (isChecked) {
                            AppHelper.registerPushNotification(getActivity());
                        } else {
                            AppHelper.unregisterPushNotification();
                        }
                        break;
                    case 6:
                        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(getContext());
                        // Id 6 stores the "remin login" preference as true only when the row's
                        // status is exactly "1" (ignoring case).
                        if (model.getStatus().equalsIgnoreCase("1")) {
                            sharedPreferenceHandler.saveBoolean("remin login", true);
                        } else {
                            sharedPreferenceHandler.saveBoolean("remin login", false);
                        }
                        break;
                }
            }
        }
    }

    public interface NotificationFragmentInteraction extends BaseFragmentInteractionListener {

    }

    /**
     * Logs out of the QuickBlox chat service; both callbacks do the same app logout, toast and
     * dialog dismissal, so the local logout happens even if the chat logout fails.
     */
    private void sessionOut() {
        QBChatService.getInstance().logout(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle arg1) {
                AppHelper.logout(getContext());
                showToast(getString(R.string.unauthorized_api_call));
                dismissDialog();
            }

            @Override
            public void onError(QBResponseException e) {
                AppHelper.logout(getContext());
                showToast(getString(R.string.unauthorized_api_call));
                dismissDialog();
            }
        });
    }

    /**
     * Sends one NotificationStatus entry, built from the model's id and status, together with the
     * app version, OS version and saved token. It shows a progress dialog that each callback
     * closes.
     */
    private void updateNotificationStatus(NotificationModel model) {
        showDialog();
        API service = ApiClient.getClient().create(API.class);
        String accessToken = SharedPreferenceHandler.getInstance(getContext()).getString("token");
        List<NotificationStatus> notificationStatusList = new ArrayList<>();

        NotificationStatus notificationStatus = new NotificationStatus();
        notificationStatus.setId(model.getNotiifcationId());
        notificationStatus.setStatud(model.getStatus());
        notificationStatusList.add(notificationStatus);

        Call<CommonResponse> call = service.setNotificationStatus(AppHelper.getAppVersion(getContext()), Constant.OS_VERSION, accessToken, notificationStatusList);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // Exceptions raised while handling the reply are printed and swallowed, so they
                // never escape the Retrofit callback.
                try {
                    dismissDialog();
                    if (response != null) {
                        dismissDialog();
                        // A 403 is checked before the body and ends the session; a body carrying
                        // an app error goes to version-change handling instead.
                        if (response.code() == 403) {
                            AppHelper.sessionOut(getContext());
                        } else if (response.body() != null && response.body().getApperror() != null) {
                            dismissDialog();
                            AppHelper.handleAppVersionChange(getContext(), response.body().getApperror());
                        } else {
                            CommonResponse commonResponse = response.body();
                            if (commonResponse != null && commonResponse.getSucess()) {

                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                try {
                    dismissDialog();
                    // Network errors reach the user as a toast only in debug builds; otherwise the
                    // dialog simply closes.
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
