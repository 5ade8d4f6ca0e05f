/*
 * Reacts to a new Firebase push token by storing it locally under "gcm_token", registering it with
 * SendBird for the current user and sending it to the app's backend through a Retrofit call. It
 * extends the plain FirebaseInstanceIdService, so unlike the QuickBlox-based service of the same
 * name it does not clear the "is fcm reg" flag first and calls no parent refresh. This class only
 * ever sets that flag to true, after a successful backend reply, and skips the backend step when
 * no session token is stored.
 */
package com.calvemex.njoud.firebase.sendbird;

import com.calvemex.njoud.core.utilities.Constant;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.ConfigFile;
import com.calvemex.njoud.models.request.UpdateFCMKey;
import com.calvemex.njoud.models.response.UpdatePushNotificationResponse;
import com.calvemex.njoud.webservice.API;
import com.calvemex.njoud.webservice.ApiClient;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");

        try {
            // Any exception while saving is ignored, so both registrations below still run.
            SharedPreferenceHandler.getInstance(MyFirebaseInstanceIDService.this).saveString("gcm_token", refreshedToken);
        }catch (Exception e)
        {

        }


        // Both registrations start asynchronously in this order, and neither waits for the other,
        // so they may finish in either order.
        sendRegistrationToServer(refreshedToken);

        updateFCMTokeAPI(refreshedToken);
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
                                // The session is ended through AppHelper, and the flag is left
                                // untouched.
                                AppHelper.sessionOut(MyFirebaseInstanceIDService.this);
                            } else if (response.body() != null) {
                                UpdatePushNotificationResponse body = response.body();
                                // Only a non-null body whose success is true sets the flag; any
                                // other outcome leaves it as it was.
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
                        // retry is scheduled.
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

    private void sendRegistrationToServer(String token) {

        // Registration runs asynchronously and reports through the handler; an error makes the
        // handler return early, and nothing here waits for the result.
        SendBird.registerPushTokenForCurrentUser(token, true,
                new SendBird.RegisterPushTokenWithStatusHandler() {
                    @Override
                    public void onRegistered(SendBird.PushTokenRegistrationStatus pushTokenRegistrationStatus, SendBirdException e) {
                        if (e != null) {
                            return;
                        }

                        if (pushTokenRegistrationStatus == SendBird.PushTokenRegistrationStatus.PENDING) {
                        } else {
                        }
                    }
                });

    }
}
