/*
 * Handles incoming push messages after the QuickBlox parent service has seen them, in two passes.
 * A data payload with both a sender and a message counts as a chat message: it is dropped while
 * the chat screen is open or the sender is blocked; otherwise a broadcast announces it and a
 * notification that opens MainActivity is shown. Anything else with a notification part becomes a
 * notification whose tap target depends on the optional type field, such as a birthday screen
 * carrying a discount. The second pass runs only when the chat path did not return.
 */
package com.calvemex.njoud.firebase;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.BirthdayScreen;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.activities.SplashActivity;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Utils;
import com.quickblox.messages.services.fcm.QBFcmPushListenerService;

import java.util.Map;

public class MyFirebaseMessagingService extends QBFcmPushListenerService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("FCM", "MY FIREBASE");
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            String from = remoteMessage.getFrom();
            Map data = remoteMessage.getData();
            String message = (String) data.get("message");
            // blockId is never null at the blocked-user check: a missing or empty from_id ends up
            // as an empty string.
            String blockId = "";
            if(data.containsKey("from_id"))
            {
                blockId = (String) data.get("from_id");
            }

            if(TextUtils.isEmpty(blockId))
            {
                blockId = "";
            }



            Log.e("ContentValues", "data: " + data);
            Log.e("ContentValues", "From: " + from);
            Log.e("ContentValues", "Message: " + message);
            // Both the sender and the message text must be non-empty to take the chat path;
            // otherwise control falls through to the notification check below, even when there is
            // a data payload.
            if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(message)) {

                // Returning here shows nothing and sends no broadcast; the flag is read from
                // shared preferences, so whichever screen sets it controls the suppression.
                if(SharedPreferenceHandler.getInstance(MyFirebaseMessagingService.this).getBoolean("is in chat screen") || AppHelper.isBlockedUser(blockId, MyFirebaseMessagingService.this))
                {
                    return;
                } else {
                    // The broadcast carries only an action and no extras, so receivers learn that
                    // a message arrived but not which one.
                    Intent intent = new Intent();
                    intent.setAction("com.calvemex.njoud.qb_newmessage");
                    sendBroadcast(intent);
                }



                Intent targetIntentChat = new Intent(this, MainActivity.class);
                // Every chat notification uses the app name as title and the same id argument,
                // 4124.
                AppHelper.sendNotification(getString(R.string.app_name), message, 4124, this, targetIntentChat);

                // Returning here keeps a chat message that also has a notification part from being
                // shown a second time.
                return;
            }
        }




        if (remoteMessage.getNotification() != null) {

            try {

                // Default target when there is no data or no type key: SplashActivity with no
                // extras.
                Intent target = new Intent(MyFirebaseMessagingService.this, SplashActivity.class);

                if(remoteMessage.getData().size() > 0)
                {
                    Map<String, String> data = remoteMessage.getData();

                    if(data.containsKey("type"))
                    {
                        String type = data.get("type");
                       // The type is compared ignoring case, so "Birthday" also opens
                       // BirthdayScreen, and only the discount is forwarded; any other type goes
                       // to SplashActivity with type, id and discount, and missing keys become
                       // null extras.
                       if(type.equalsIgnoreCase("birthday"))
                       {
                           String discountFromServer = data.get("discount");
                           target = new Intent(MyFirebaseMessagingService.this, BirthdayScreen.class);
                           target.putExtra("discount", discountFromServer);
                       } else {
                           String typeId = data.get("id");
                           String discountFromServer = data.get("discount");
                           target = new Intent(MyFirebaseMessagingService.this, SplashActivity.class);
                           target.putExtra("type", type);
                           target.putExtra("type_id", typeId);
                           target.putExtra("discount", discountFromServer);
                       }

                    }
                }

                // NEW_TASK lets the intent start an activity from outside an activity, and
                // CLEAR_TOP brings an existing instance of the target to the top instead of
                // stacking a new copy.
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Title and body pass through Utils.singleHtmlConvert; any exception while
                // building or posting is swallowed, so the message then shows nothing.
                AppHelper.sendNotification(
                        Utils.singleHtmlConvert(remoteMessage.getNotification().getTitle()),
                        Utils.singleHtmlConvert(remoteMessage.getNotification().getBody()),
                        MyFirebaseMessagingService.this, target);
            } catch (Exception e) {

            }

        }


    }

}
