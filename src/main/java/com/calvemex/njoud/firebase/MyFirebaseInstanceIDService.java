/*
 * Reacts to a new Firebase push token by passing it to three places: SendBird's push registration
 * for the current user, the app's own backend through a Retrofit call, and the QuickBlox parent
 * service through super.onTokenRefresh. The shared-preference flag "is fcm reg" is cleared first
 * and set back to true only when the backend replies with a successful body, so it tracks whether
 * the backend has accepted the current token. When no session token is stored, the backend call is
 * skipped and the flag stays false.
 */
package com.calvemex.njoud.firebase;

import com.calvemex.njoud.core.utilities.Constant;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.models.request.UpdateFCMKey;
import com.calvemex.njoud.models.response.UpdatePushNotificationResponse;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.quickblox.messages.services.fcm.QBFcmPushInstanceIDService;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseInstanceIDService extends QBFcmPushInstanceIDService {



    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("ContentValues", "Refreshed token received");
        // Cleared before any network work so that a failed or skipped backend update leaves the
        // flag false instead of still describing the previous token.
        SharedPreferenceHandler.getInstance(this).saveBoolean("is fcm reg", false);
        sendRegistrationToServer(refreshedToken);
        updateFCMTokeAPI(refreshedToken);
        // The parent runs last; both calls above are asynchronous, so they may still be in flight
        // at this point.
        super.onTokenRefresh();



    }

    //region UPDATE FCM TOKE API
    private void updateFCMTokeAPI(final String refreshedToken) {

        final API service = ApiClient.getClient().create(API.class);
        String accessToken = SharedPreferenceHandler.getInstance(this).getString("token");
        // No request is made while the stored session token is null or empty, for example before
        // login.
        if (!TextUtils.isEmpty(accessToken)) {

            final UpdateFCMKey request = new UpdateFCMKey(refreshedToken);


            // The app version, the OS constant and the session token go in as call arguments next
            // to the body wrapping the new push token; enqueue sends it in the background and
            // delivers the callbacks later.
            final Call<UpdatePushNotificationResponse> call = service.updatePushNotificationToken(AppHelper.getAppVersion(this),
                    Constant.OS_VERSION, accessToken, request);

            call.enqueue(new Callback<UpdatePushNotificationResponse>() {
                @Override
                public void onResponse(Call<UpdatePushNotificationResponse> call, Response<UpdatePushNotificationResponse> response) {
                    if (response != null) {
                        try {

                            // 403 means the session has expired
                            if (response.code() == 403) {
                                // The session is ended through AppHelper, and the flag stays
                                // false.
                                AppHelper.sessionOut(MyFirebaseInstanceIDService.this);
                            } else if (response.body() != null) {
                                UpdatePushNotificationResponse body = response.body();
                                // Only a non-null body whose success is true marks the token as
                                // registered; any other status or a false success leaves the flag
                                // false.
                                if (body.getSuccess()) {
                                    SharedPreferenceHandler.getInstance(MyFirebaseInstanceIDService.this).saveBoolean("is fcm reg", true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<UpdatePushNotificationResponse> call, Throwable t) {
                    try {
                        // Failures are only logged, and only when ConfigFile.isDebug is set; no
                        // retry is scheduled, so the flag stays false.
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
    //endregion

    /**
     * Registers the FCM token with SendBird for the current user.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        // Registration runs asynchronously and reports through the handler; nothing here waits for
        // it, and the backend update starts right after.
        SendBird.registerPushTokenForCurrentUser(token, true,
                new SendBird.RegisterPushTokenWithStatusHandler() {
                    @Override
                    public void onRegistered(SendBird.PushTokenRegistrationStatus pushTokenRegistrationStatus, SendBirdException e) {
                        if (e != null) {
                            return;
                        }

                        if (pushTokenRegistrationStatus != SendBird.PushTokenRegistrationStatus.PENDING) {
                        } else {
                        }
                    }
                });
    }

}
