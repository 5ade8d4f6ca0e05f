/*
 * Turns incoming push messages into system notifications through two independent paths in
 * onMessageReceived, and both can fire for the same message. A data payload carrying a "sendbird"
 * JSON object produces a chat notification through the static sendNotification, followed by an
 * "ACTION_UPDATE_UNREAD_COUNT" broadcast. A notification payload is routed by its "type" data key
 * to an Intent for the birthday, main or splash screen, which is handed to
 * AppHelper.sendNotification. createOrOpenChannel registers a connection handler whose onConnected
 * creates a two-member distinct group channel through createGroupChannel and then notifies with an
 * Intent that opens it.
 */
package com.calvemex.njoud.firebase.sendbird;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calvemex.njoud.AppHelper;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.BirthdayScreen;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.activities.SplashActivity;
import com.calvemex.njoud.activities.sendbird.GroupChannelActivity;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.calvemex.njoud.core.utilities.Utils;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.GroupChannelParams;
import com.sendbird.android.SendBirdException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Key under which createOrOpenChannel registers its handler with ConnectionManager.
     */
    private static final String CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_MEMBER_LIST";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Log.e(TAG, "Message data payload: " + remoteMessage.getData());
        // The chat path runs only when the data map is non-empty; an empty map skips straight to
        // the notification-payload check.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
            String channelId = null;
            try{
                if(remoteMessage.getData().get("sendbird") != null){
                    // The "sendbird" value is itself a JSON string whose "channel" object holds
                    // "channel_url". JSONObject.get throws JSONException for a missing key, so a
                    // payload lacking either key ends up in the catch below with no notification
                    // and no broadcast.
                    JSONObject jsonChannel = (JSONObject) new JSONObject(remoteMessage.getData().get("sendbird")).get("channel");
                    if(jsonChannel.get("channel_url") != null){
                        channelId = (String) jsonChannel.get("channel_url");
                    }

                    if(remoteMessage.getData().get("sendbird") != null){
                        // The visible text comes from the separate "message" data key, not from
                        // the parsed JSON; the channel URL only selects which chat the
                        // notification opens.
                        this.sendNotification(this, remoteMessage.getData().get("message"), channelId);
                        // The Intent carries only an action string, so any receiver registered for
                        // that action is told to refresh unread counts; it is sent after the
                        // notification is posted.
                        Intent istartBroadcast = new Intent("ACTION_UPDATE_UNREAD_COUNT");
                        this.sendBroadcast(istartBroadcast);
                    }

                }


            }catch (JSONException ex){
                // A JSON failure is only printed, and the notification-payload branch below still
                // runs for the same message.
                ex.printStackTrace();
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            try {

                // Default target, kept when there is no data or no "type" key, or when an
                // "admin_online" message lacks "type_id".
                Intent currentintent = new Intent(MyFirebaseMessagingService.this, SplashActivity.class);

                if (remoteMessage.getData().size() > 0) {
                    Map<String, String> msgParam = remoteMessage.getData();

                    if (msgParam.containsKey("type")) {
                        String type = msgParam.get("type");
                        // The type is compared ignoring case, so "Birthday" also matches. A "type"
                        // key mapped to null throws here, and the outer catch drops the
                        // notification.
                        if (type.equalsIgnoreCase("birthday")) {
                            String discount = msgParam.get("discount");
                            currentintent = new Intent(this, BirthdayScreen.class);
                            currentintent.putExtra("discount", discount);
                        } else if(type.equalsIgnoreCase("admin_online")){
                            if(msgParam.get("type_id") != null){
                                currentintent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
                                currentintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                currentintent.putExtra("type_id", msgParam.get("type_id"));
                            }
                        } else {
                            // For any other type the data key "id" (not "type_id") is forwarded as
                            // the "type_id" extra, together with the type and discount, to the
                            // splash screen.
                            String typeId = msgParam.get("id");
                            String discount = msgParam.get("discount");

                            currentintent = new Intent(MyFirebaseMessagingService.this, SplashActivity.class);
                            currentintent.putExtra("type", type);
                            currentintent.putExtra("type_id", typeId);
                            currentintent.putExtra("discount", discount);
                        }
                    }
                }
                // The flags are ORed onto whichever Intent was chosen; for the "admin_online"
                // Intent they are already set, and ORing them again changes nothing.
                currentintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A message whose "type_id" is the current user's id is suppressed, so a user
                // is not notified about their own event.
                if(remoteMessage.getData().get("type_id") != null) {
                    if(!remoteMessage.getData().get("type_id").equals(PreferenceUtils.getUserId())) {
                        // Title and body both pass through Utils.singleHtmlConvert before being
                        // shown.
                        AppHelper.sendNotification(Utils.singleHtmlConvert(remoteMessage.getNotification().getTitle()), Utils.singleHtmlConvert(remoteMessage.getNotification().getBody()), MyFirebaseMessagingService.this, currentintent);
                    }
                } else {
                    AppHelper.sendNotification(Utils.singleHtmlConvert(remoteMessage.getNotification().getTitle()), Utils.singleHtmlConvert(remoteMessage.getNotification().getBody()), MyFirebaseMessagingService.this, currentintent);
                }
            } catch (Exception e){
                // Any runtime failure in building the Intent or posting the notification is
                // printed and the message produces no notification from this branch.
                e.printStackTrace();
            }
        }
    }


    /**
     * Each onConnected call, including reconnects since the flag is not read, builds the list
     * [memberName, current user id] and asks for a distinct channel between the two.
     */
    private void createOrOpenChannel(final String memberName, final RemoteMessage remoteMessage) {

        ConnectionManager.addConnectionManagementHandler(CONNECTION_HANDLER_ID, new ConnectionManager.ConnectionManagementHandler() {
            @Override
            public void onConnected(boolean reconnect) {
                final String userId = memberName;
                List<String> userIds = new ArrayList<>();
                userIds.add(userId);
                userIds.add(PreferenceUtils.getUserId());
                createGroupChannel(userIds, userId, true, remoteMessage);
            }
        });
    }


    private void createGroupChannel(final List<String> userIds, final String userId, boolean isDistinct,
                                    final RemoteMessage remoteMessage) {

        GroupChannelParams channelParams = new GroupChannelParams();
        // With distinct set, the request can return an existing channel for the same members
        // rather than a new one.
        channelParams.setDistinct(isDistinct);
        channelParams.addUserIds(userIds);
        channelParams.setCustomType("privateChannel");
        // The channel name joins the two ids with "&&", current user first, e.g. "42&&17" for
        // current user 42 and member 17.
        channelParams.setName(PreferenceUtils.getUserId() + "&&" + userId);

        GroupChannel.createChannel(channelParams, new GroupChannel.GroupChannelCreateHandler() {
            @Override
            public void onResult(GroupChannel groupChannel, SendBirdException e) {
                // On a SendBird error the callback returns and no notification is shown.
                if (e != null) {
                    // Error!
                    return;
                }

                // The channel URL is put under two extra keys, "EXTRA_NEW_CHANNEL_URL" and
                // "groupChannelUrl".
                Intent intent = new Intent(MyFirebaseMessagingService.this, GroupChannelActivity.class);
                intent.putExtra("EXTRA_NEW_CHANNEL_URL", groupChannel.getUrl());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("groupChannelUrl", groupChannel.getUrl());

                AppHelper.sendNotification(Utils.singleHtmlConvert(remoteMessage.getNotification().getTitle()), Utils.singleHtmlConvert(remoteMessage.getNotification().getBody()), MyFirebaseMessagingService.this, intent);
            }
        });
    }



    /**
     * Create and show a simple notification containing the received FCM message.
     */


    public static void sendNotification(Context context, String messageBody, String channelUrl) {
        // The id starts at 123 and is replaced by a random value in 100 to 999: nextInt(900)
        // returns 0 to 899, plus 100. Two notifications that draw the same id replace each other.
        int NOTIFICATION_ID = 123;
        try {
            Random rand = new Random();
            NOTIFICATION_ID = rand.nextInt(900) + 100;
        } catch (Exception e) {
        }

        Intent intent = new Intent(context, GroupChannelActivity.class);

        intent.putExtra("groupChannelUrl", channelUrl);

        // Only CLEAR_TOP is set here; launching through the PendingIntent needs no NEW_TASK flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id is also the request code, so each notification keeps its own
        // PendingIntent and opens its own channel.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The default notification ringtone is attached explicitly, besides the DEFAULT_ALL
        // defaults.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On API 24 and later the notification is built with a channel id; that id is only
        // honoured by the system from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "channel-01";
            String channelName = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
            // Channels exist only from API 26. Creating a channel whose id already exists does not
            // change its importance, so later edits to importance here do not reach installed
            // apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(channelId,
                        channelName, importance);
                notificationManager.createNotificationChannel(mChannel);
            }

            // PRIORITY_MAX applies below API 26; from API 26 the channel importance governs how
            // the notification is shown.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setSound(defaultSoundUri)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent);

            // The preview preference decides whether the real message body or a generic line is
            // displayed.
            if (PreferenceUtils.getNotificationsShowPreviews()) {
                mBuilder.setContentText(messageBody);
            } else {
                mBuilder.setContentText("Somebody sent you a message.");
            }
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);

            mBuilder.setContentIntent(pendingIntent);

            if (PreferenceUtils.getNotificationsShowPreviews()) {
                mBuilder.setContentText(messageBody);
            } else {
                mBuilder.setContentText("Somebody sent you a message.");
            }

            // Posting with the random id keeps earlier chat notifications visible unless the ids
            // coincide.
            notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }

        else if (android.os.Build.VERSION.SDK_INT>23){
            // Built without a channel id, using the compat builder and the primary colour as
            // accent.
            NotificationCompat.Builder builder=new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent);

            if (PreferenceUtils.getNotificationsShowPreviews()) {
                builder.setContentText(messageBody);
            } else {
                builder.setContentText("Somebody sent you a message.");
            }


            // The InboxStyle wraps the builder, so building the style yields the whole
            // notification with an expanded title and the message body as summary text.
            NotificationCompat.InboxStyle notification=new NotificationCompat.InboxStyle(builder);
            notification.setBigContentTitle(context.getResources().getString(R.string.app_name));
            notification.setSummaryText(messageBody);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(NOTIFICATION_ID,notification.build());

        }else{

            // Uses the platform Notification.Builder rather than the compat one, with the same
            // icon, sound, priority and content Intent.
            Notification.Builder builder=new Notification.Builder(context)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent);

            if (PreferenceUtils.getNotificationsShowPreviews()) {
                builder.setContentText(messageBody);
            } else {
                builder.setContentText("Somebody sent you a message.");
            }

            NotificationManager nManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            nManager.notify(NOTIFICATION_ID, builder.build());
        }



    }

}
