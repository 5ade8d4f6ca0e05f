/*
 * Static helper that keeps the signed-in session and engagement state in step. It saves and clears
 * user details and a JSON address in SharedPreferenceHandler, posts notifications right away or
 * through an alarm, and drives the QuickBlox chat login chain and SendBird push-token
 * registration. The friendship-level calculator reads thresholds that setFriendshipDataInShared
 * stores in preferences. It also reads per-day LoginHistory counts and a LastOrderDate from Realm,
 * and returns a level from 1 to 5 that the id/name mapping methods translate. Many methods cast
 * the Context to Activity or BaseActivity, so they must be given an activity. logout and
 * sessionOut end by running removeUserDetail, unsubscribeNotifications and startLoginActivity.
 */
package com.calvemex.njoud;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.calvemex.njoud.activities.LoginActivity;
import com.calvemex.njoud.activities.SplashActivity;
import com.calvemex.njoud.chatUtils.ChatHelper;
import com.calvemex.njoud.chatUtils.ResourceUtils;
import com.calvemex.njoud.chatUtils.qb.QbDialogHolder;
import com.calvemex.njoud.chatUtilsSendBird.PreferenceUtils;
import com.calvemex.njoud.core.base.BaseActivity;
import com.calvemex.njoud.core.sendbird.ConnectionManager;
import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;
import com.calvemex.njoud.core.utilities.Utils;
import com.calvemex.njoud.models.ChatUser;
import com.calvemex.njoud.models.FriendshipLevelCount;
import com.calvemex.njoud.models.FriendshipLevelDB;
import com.calvemex.njoud.models.Friendshiplevel;
import com.calvemex.njoud.models.LastOrderDate;
import com.calvemex.njoud.models.LoginHistory;
import com.calvemex.njoud.models.request.UpdateAddressRequest;
import com.calvemex.njoud.models.response.AppError;
import com.calvemex.njoud.models.response.NotificationModel;
import com.calvemex.njoud.models.response.address.Address;
import com.calvemex.njoud.models.response.profile.ProfileModel;
import com.calvemex.njoud.models.response.profile.UserDetails;
import com.calvemex.njoud.models.response.register.SigninResponse;
import com.calvemex.njoud.realmHelper.RealmController;
import com.quickblox.auth.QBAuth;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.chat.model.QBPrivacyListItem;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AppHelper {

    private static final String notificationChannelId = "njoud_notification";

    /**
     * Whitelist scanned by containsAlphaLetterApostopheDot: the 26 upper-case and 26 lower-case
     * ASCII letters plus one space character, 53 characters in all.
     */
    private static final String FIRSTNAME_LASTNAME_VALIDATION = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz ";
    /**
     * Tag for the SendBird push-token logs in unregisterPushNotification, registerPushNotification
     * and sessionOut.
     */
    private static final String LOG_TAG ="AppHelper";
    /**
     * Tag for the QuickBlox login and sign-up logs.
     */
    private static final  String TAG ="TAG";
    /**
     * Returns true as soon as any code point falls in U+0600..U+06E0 inclusive, so one such letter
     * among Latin text is enough: "abc" followed by one such letter gives true at its index. An
     * empty string gives false, and a null string throws on s.length().
     */
    public static boolean isProbablyArabic(String s) {
        // The index is advanced by hand at the end of the body, not in the for header, because the
        // step size depends on the code point just read.
        for (int i = 0; i < s.length();) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            // charCount is 2 for a supplementary code point, so the index skips both halves of a
            // surrogate pair and never reads a low surrogate on its own.
            i += Character.charCount(c);
        }
        return false;
    }

    /**
     * Linear search of the 53-character whitelist. For example, 'a', 'Z' and ' ' give true, while
     * '-', a digit or an accented letter give false.
     */
    public static boolean containsAlphaLetterApostopheDot(char currentCharacter) {
        for (int i = 0; i < FIRSTNAME_LASTNAME_VALIDATION.length(); i++) {
            char ch = FIRSTNAME_LASTNAME_VALIDATION.charAt(i);
            if (ch == currentCharacter) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the sign-in user details into preferences under fixed keys; the keys are the ones
     * removeUserDetail later blanks. Null or empty fields are written as they come, so they
     * overwrite older values. If the response has no user details, nothing is written, not even
     * the token.
     */
    public static void saveUserDetails(SharedPreferenceHandler sharedPreferenceHandler, SigninResponse responseModel) {
        UserDetails userDetails = responseModel.getUserDetails();
        if (userDetails != null) {
            sharedPreferenceHandler.saveString("email", userDetails.getEmail());
            sharedPreferenceHandler.saveString("country_code", userDetails.getCountryCode());
            sharedPreferenceHandler.saveString("dob", userDetails.getBirthday());
            sharedPreferenceHandler.saveString("id", userDetails.getCustomerId());
            // Names pass through Utils.doubleHtmlConvert before storage, so the stored firstname,
            // lastname and username are the converted form, not the raw server text.
            sharedPreferenceHandler.saveString("firstname", Utils.doubleHtmlConvert(userDetails.getFirstname()));
            sharedPreferenceHandler.saveString("lastname", Utils.doubleHtmlConvert(userDetails.getLastname()));
            sharedPreferenceHandler.saveString("gender", userDetails.getGender());
            sharedPreferenceHandler.saveString("username", Utils.doubleHtmlConvert(userDetails.getUsername()));
            sharedPreferenceHandler.saveString("telephone", userDetails.getTelephone());
            sharedPreferenceHandler.saveString("address_id", userDetails.getAddressId());
            // Stays null when the date-added text fails to parse, which makes the block below skip
            // and leaves any earlier "register date" in place.
            Date registeredDate=null;
            try {
                // The server value carries a time of day; it is parsed with the full pattern here
                // and re-formatted below to day precision.
                registeredDate=Utils.convertStringToDate(userDetails.getDateAdded(),"yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (registeredDate !=null){

                // If re-formatting fails, an empty string is saved. isLevelStatisfied treats an
                // empty "register date" as no registration date and skips the second friendship
                // rule.
                String registerDateString="";
                try {
                    registerDateString=Utils.convertDateToString(registeredDate,"yyyy-MM-dd");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Stored as yyyy-MM-dd because checkFriendshipLevelSecondLogic parses it back with
                // exactly that pattern.
                sharedPreferenceHandler.saveString("register date",registerDateString);
            }

            // Saved last and only inside the null check, so a response without user details never
            // replaces the stored token.
            sharedPreferenceHandler.saveString("token", responseModel.getToken());

        }
    }

    /**
     * Profile variant: unlike the sign-in variant, each field is written only when non-empty, so a
     * partial profile keeps the older stored values. No token or register date is written here.
     */
    public static void saveUserDetails(SharedPreferenceHandler sharedPreferenceHandler, ProfileModel profileModel) {
        if (!TextUtils.isEmpty(profileModel.getEmail())) {
            sharedPreferenceHandler.saveString("email", profileModel.getEmail());
        }
        if (!TextUtils.isEmpty(profileModel.getCountryCode())) {
            sharedPreferenceHandler.saveString("country_code", profileModel.getCountryCode());
        }
        if (!TextUtils.isEmpty(profileModel.getBirthday())) {
            sharedPreferenceHandler.saveString("dob", profileModel.getBirthday());
        }
        if (!TextUtils.isEmpty(profileModel.getCustomerId())) {
            sharedPreferenceHandler.saveString("id", profileModel.getCustomerId());
        }
        if (!TextUtils.isEmpty(profileModel.getFirstname())) {
            sharedPreferenceHandler.saveString("firstname", Utils.doubleHtmlConvert(profileModel.getFirstname()));
        }
        if (!TextUtils.isEmpty(profileModel.getGender())) {
            sharedPreferenceHandler.saveString("gender", profileModel.getGender());
        }
        if (!TextUtils.isEmpty(profileModel.getUsername())) {
            sharedPreferenceHandler.saveString("username", Utils.doubleHtmlConvert(profileModel.getUsername()));
        }
        if (!TextUtils.isEmpty(profileModel.getLastname())) {
            sharedPreferenceHandler.saveString("lastname", Utils.doubleHtmlConvert(profileModel.getLastname()));
        }
        if (!TextUtils.isEmpty(profileModel.getTelephone())) {
            sharedPreferenceHandler.saveString("telephone", profileModel.getTelephone());
        }
        if (!TextUtils.isEmpty(profileModel.getAddressId())) {
            sharedPreferenceHandler.saveString("address_id", profileModel.getAddressId());
        }
    }


    /**
     * Resets the session keys to empty, false or 0, then clears the user-specific Realm data.
     * "gcm_token", "fingerprint_linked", "chat_notification", "is logged out tried" and the
     * friendship threshold keys are not touched, so they survive this reset.
     */
    public static void removeUserDetail(SharedPreferenceHandler sharedPreferenceHandler, Activity activity) {
        // Turning auto_login off first means a later launch does not sign in again with the
        // blanked values.
        sharedPreferenceHandler.saveBoolean("auto_login", false);
        sharedPreferenceHandler.saveString("email", "");
        sharedPreferenceHandler.saveString("country_code", "");
        sharedPreferenceHandler.saveString("dob", "");
        sharedPreferenceHandler.saveString("id", "");
        sharedPreferenceHandler.saveString("firstname", "");
        sharedPreferenceHandler.saveString("lastname", "");
        sharedPreferenceHandler.saveString("gender", "");
        sharedPreferenceHandler.saveString("username", "");
        sharedPreferenceHandler.saveString("telephone", "");
        sharedPreferenceHandler.saveString("address_id", "");
        sharedPreferenceHandler.saveString("token", "");
        sharedPreferenceHandler.saveString("address_json", "");
        sharedPreferenceHandler.saveString("profile_image", "");
        sharedPreferenceHandler.saveString("current seen", "");
        sharedPreferenceHandler.saveString("last login", "");
        sharedPreferenceHandler.saveString("profile_image", "");
        sharedPreferenceHandler.saveBoolean("is fcm reg", false);
        sharedPreferenceHandler.saveInt("cart_count", 0);
        sharedPreferenceHandler.saveBoolean("noti first", false);
        sharedPreferenceHandler.saveString("qa_friendship_date", "");
        sharedPreferenceHandler.saveBoolean("is_chat_admin", false);
        // An empty list makes isBlockedUser return false for every sender until
        // updateBlockedUsersInPref stores a new list.
        sharedPreferenceHandler.saveString("blocked user ids", "");
        // RealmController.with takes an Activity, which is why this method needs one and not a
        // plain Context.
        RealmController.with(activity).clearUserSpecificDb();



    }


    /**
     * Builds an Address from the request fields and stores its Gson JSON under "address_json",
     * replacing the whole stored address. Fields of Address not copied here keep whatever default
     * Address gives them.
     */
    public static void saveUserAddress(SharedPreferenceHandler sharedPreferenceHandler,UpdateAddressRequest updateAddressRequest) {
        Address address=new Address();
        address.setAddress1(updateAddressRequest.getAddress());
        address.setCity(updateAddressRequest.getCity());
        address.setAddressId(updateAddressRequest.getAddressId());
        address.setCountryId(updateAddressRequest.getCountryId());
        address.setCountryName(updateAddressRequest.getCountryName());
        address.setZoneId(updateAddressRequest.getZoneId());
        address.setZoneName(updateAddressRequest.getZoneName());
        address.setFirstname(updateAddressRequest.getFirstname());
        address.setLastname(updateAddressRequest.getLastname());
        address.setPostcode(updateAddressRequest.getPostcode());
        address.setTelephone(updateAddressRequest.getTelephone());
        address.setCountryCode(updateAddressRequest.getCountryCode());
        address.setPostcode(updateAddressRequest.getPostcode());

        // Serialised with a default Gson so that getUserAddress can read it back into the same
        // Address class.
        String addressString=new Gson().toJson(address);

        sharedPreferenceHandler.saveString("address_json", addressString);

    }

    /**
     * Stores the given Address as JSON as it is, replacing any earlier "address_json".
     */
    public static void saveUserAddress(SharedPreferenceHandler sharedPreferenceHandler,Address address) {

        String addressString=new Gson().toJson(address);

        sharedPreferenceHandler.saveString("address_json", addressString);

    }

    /**
     * Returns null when nothing is stored, including after removeUserDetail has saved an empty
     * string. Malformed JSON makes Gson throw JsonSyntaxException to the caller.
     */
    public static Address getUserAddress(SharedPreferenceHandler sharedPreferenceHandler) {
        String address=sharedPreferenceHandler.getString("address_json");
        if (!TextUtils.isEmpty(address)){
            Address addressObject=new Gson().fromJson(address,Address.class);
            return addressObject;
        }
        return null;

    }






    /**
     * Makes a blocking HTTP request, so it has to run off the main thread, where Android throws
     * NetworkOnMainThreadException. Only status 200 counts as online; 404 or 301 give false. A
     * connection failure throws IOException to the caller.
     */
    public static boolean isImageOnline(String image_url) throws IOException {
        URL url = new URL(image_url);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        try {
            int code = connection.getResponseCode();
            boolean isImageOnline = false;
            if (code == 200) {
                isImageOnline = true;
            }
            return isImageOnline;
        } finally {
            // Runs on every path, including a thrown getResponseCode, so the connection is always
            // released.
            connection.disconnect();
        }
    }



    /**
     * Posts a notification with a random id so that successive calls usually show separate entries
     * rather than replacing each other. Two calls pick the same id with a chance of 1 in 900, and
     * the later one then replaces the earlier. Any failure is printed and swallowed.
     */
    public static void sendNotification(String title, String body, Context context, Intent targetIntent) {
        int NOTIFICATION_ID = 123;
        try {

            Random random = new Random();
            // nextInt(900) yields 0..899, so adding 100 gives an id from 100 to 999.
            NOTIFICATION_ID = random.nextInt(900) + 100;
        } catch (Exception e) {

        }
        try {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The millisecond clock truncated to int serves as request code. Different request
            // codes give distinct PendingIntents, so a new notification does not reuse an older
            // one's intent and extras.
            int requestID = (int) System.currentTimeMillis();
            PendingIntent contentIntent = PendingIntent.getActivity(context, requestID,
                    targetIntent, 0);

            // Chooses the builder by API level: the channel-based NotificationCompat builder on 24
            // and above, and the framework Notification.Builder in the final else.
            if (Build.VERSION.SDK_INT >= 24) {


                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                String notificationChannelId = "channel-01";
                String notificationChannelName = "Channel Name";
                int notificationImportance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level

                // A channel must exist from Android O on or the notification is not shown.
                // Creating it on every call is harmless because an existing channel keeps its
                // user-changed settings.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(notificationChannelId, notificationChannelName, notificationImportance);
                    notificationManager.createNotificationChannel(mChannel);
                }

                // Uses the same channel id as the other notification methods, so all app
                // notifications share one channel.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,notificationChannelId)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setSound(notificationSound)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(body)
                        .setChannelId(notificationChannelId);


                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // Adds the back stack
                stackBuilder.addNextIntent(targetIntent);
                mBuilder.setContentIntent(contentIntent);

                // notify with an id already on screen replaces that notification instead of adding
                // another one.
                notificationManager.notify(NOTIFICATION_ID, mBuilder.build());


            } else if (Build.VERSION.SDK_INT > 23) {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setColor(ContextCompat.getColor(context,R.color.colorPrimary))
                        .setContentTitle(title)
                        .setContentText(body)
                        .setSound(notificationSound)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);
                // The InboxStyle wraps the builder, so build() is called on the style, with the
                // title as expanded title and the body as summary.
                NotificationCompat.InboxStyle notification = new NotificationCompat.InboxStyle( notificationBuilder );
                notification.setBigContentTitle(title);
                notification.setSummaryText(body);

                NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nManager.notify(NOTIFICATION_ID, notification.build());
            } else {
                Notification.Builder notificationBuilder = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setColor(ContextCompat.getColor(context,R.color.colorPrimary))
                        .setSound(notificationSound)
                        .setAutoCancel(true)
                        .setContentText(body);
                // Here the request code is the notification id. FLAG_ONE_SHOT lets the tap fire
                // once, and FLAG_UPDATE_CURRENT replaces extras of a matching earlier intent.
                PendingIntent notifIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, targetIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(notifIntent);
                NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }

        } catch (Exception e) {

            e.printStackTrace();
        }




    }

    /**
     * Variant where the caller picks the id, so repeated calls with one id update a single entry.
     * The body goes through setContentTextForNotificationBuilder in the compat branches, but not
     * in the final framework branch. Unlike the random-id variant, exceptions are not caught here.
     */
    public static void sendNotification(String title, String body,int NOTIFICATION_ID, Context context, Intent targetIntent) {

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int requestID = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestID,
                targetIntent, 0);

        if (Build.VERSION.SDK_INT >= 24) {


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String notificationChannelId = "channel-01";
            String notificationChannelName = "Channel Name";
            int notificationImportance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(notificationChannelId, notificationChannelName, notificationImportance);
                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,notificationChannelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setSound(notificationSound)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentText(body);


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the back stack
            stackBuilder.addNextIntent(targetIntent);
            mBuilder.setContentIntent(contentIntent);
            // Must come after the builder chain, because it overrides the setContentText value set
            // there.
            setContentTextForNotificationBuilder(mBuilder, body);
            notificationManager.notify(NOTIFICATION_ID, mBuilder.build());


        } else if (Build.VERSION.SDK_INT > 23) {
            String channelId = "channel-01";
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setColor(ContextCompat.getColor(context,R.color.colorPrimary))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSound(notificationSound)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            NotificationCompat.InboxStyle notification = new NotificationCompat.InboxStyle( notificationBuilder );
            notification.setBigContentTitle(title);
            notification.setSummaryText(body);
            // Applies the preview rule to the wrapped builder before the style builds the
            // notification.
            setContentTextForNotificationBuilder(notificationBuilder, body);
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nManager.notify(NOTIFICATION_ID, notification.build());
        } else {
            Notification.Builder notificationBuilder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(title)
                    .setColor(ContextCompat.getColor(context,R.color.colorPrimary))
                    .setSound(notificationSound)
                    .setAutoCancel(true)
                    .setContentText(body);
            // Same one-shot, update-current PendingIntent keyed by the caller's id as in the
            // random-id variant.
            PendingIntent notifIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, targetIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(notifIntent);
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }


    }

    /**
     * When PreferenceUtils reports previews off, a fixed generic sentence replaces the message
     * body, so the text never reaches the notification shade.
     */
    private static void setContentTextForNotificationBuilder(NotificationCompat.Builder mBuilder, String body) {
        if (PreferenceUtils.getNotificationsShowPreviews()) {
            mBuilder.setContentText(body);
        } else {
            mBuilder.setContentText("Somebody sent you a message.");
        }
    }


    /**
     * Connects to SendBird as the stored user and removes every push token of that user. The
     * unregister call runs inside onConnected whatever the connect error is, and the outcome is
     * only logged. Unlike registerPushNotification, it does not disconnect afterwards.
     */
    public static void unregisterPushNotification() {
        ConnectionManager.login(PreferenceUtils.getUserId(), new SendBird.ConnectHandler() {
            @Override
            public void onConnected(com.sendbird.android.User user, SendBirdException e) {
                SendBird.unregisterPushTokenAllForCurrentUser(new SendBird.UnregisterPushTokenHandler() {
                    @Override
                    public void onUnregistered(SendBirdException e) {
                        if (e != null) {

                            Log.e(LOG_TAG, "onUnregistered e = " + e.getMessage());

                        } else {

                            Log.e(LOG_TAG, "onUnregistered success ");

                        }
                    }
                });
            }
        });
    }

    /**
     * Registers the stored "gcm_token" with SendBird for the stored user. On success it
     * disconnects again; on failure the connection opened here stays up.
     */
    public static void registerPushNotification(Context context) {
        SharedPreferenceHandler sharedPreferenceHandler=SharedPreferenceHandler.getInstance(context);
        // Read before the asynchronous login starts, so the token registered is the one stored at
        // call time.
        String gcmToken=sharedPreferenceHandler.getString("gcm_token");
        ConnectionManager.login(PreferenceUtils.getUserId(), new SendBird.ConnectHandler() {
            @Override
            public void onConnected(com.sendbird.android.User user, SendBirdException e) {
                SendBird.registerPushTokenForCurrentUser(gcmToken, true,new SendBird.RegisterPushTokenWithStatusHandler() {
                    @Override
                    public void onRegistered(SendBird.PushTokenRegistrationStatus pushTokenRegistrationStatus, SendBirdException e) {
                        if (e != null) {

                            Log.e(LOG_TAG, "onRegistered e = "+e.getMessage() );

                        } else {
                            Log.e(LOG_TAG, "onRegistered success " );
                            // Disconnects only after a successful registration; the handler is
                            // empty because nothing else depends on the disconnect.
                            ConnectionManager.logout(new SendBird.DisconnectHandler() {
                                @Override
                                public void onDisconnected() {

                                }
                            });

                        }
                    }
                });
            }
        });



    }

    /**
     * Entry point of the chat login chain. On login success it saves the QuickBlox user and calls
     * success then idismissDialog. On error it either reports failure, once "is logged out tried"
     * is set, or falls back to signUpAndSignIn. That path can come back here through
     * signUpAndSignIn or logoutFromChat.
     */
    public static void loginInChat(QBChatService chatService, final String userName, final String password, Context context, ChatHelperListener chatHelperListener) {
        SharedPreferenceHandler sharedPreferenceHandler=SharedPreferenceHandler.getInstance(context);


        final QBUser qbUser = new QBUser();
        qbUser.setLogin(userName);
        qbUser.setPassword(password);
        QBAuth.createSession(qbUser);

        // The login result is asynchronous; the listener is called only from these callbacks,
        // never directly from this method.
        ChatHelper.getInstance().login(qbUser, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                String profilePic=sharedPreferenceHandler.getString("profile_image");
                qbUser.setCustomData(profilePic);
                // The same fixed value that logoutFromChat uses as its retry password is set as
                // old password for the profile update below.
                qbUser.setOldPassword("12345678");

                      if(sharedPreferenceHandler.getBoolean("chat_notification"))
                            {
                            }


                               // The update runs asynchronously and is not awaited: success()
                               // below fires before it finishes, and its result is only logged.
                               QBUsers.updateUser(qbUser).performAsync(new QBEntityCallback<QBUser>() {
                            @Override
                            public void onSuccess(QBUser user, Bundle args) {
                                Log.e("Custom Data",user.getCustomData());
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                Log.e("Custom Data",e.getLocalizedMessage());
                            }
                        });
                // Stores the user with the password this attempt used, which is the fixed fallback
                // when the call came from logoutFromChat. logout later removes it with
                // removeQbUser.
                SharedPreferenceHandler.getInstance(context).saveQbUser(qbUser);

                // success comes before idismissDialog; the failure branch keeps the same order, so
                // the dialog always closes after the outcome is reported.
                chatHelperListener.success();
                chatHelperListener.idismissDialog();
            }

            @Override
            public void onError(QBResponseException e) {
                Log.d(TAG, "Error");
                // signUp with all the details and login again
                Boolean isLogoutTried=SharedPreferenceHandler.getInstance(context).getBoolean("is logged out tried");
                if(isLogoutTried){
                    // return failed if logout is tried but again the exception happened

                    chatHelperListener.failed();
                    chatHelperListener.idismissDialog();

                }else{

                    // First error with the flag unset: try to create the account and sign in,
                    // which leads back to loginInChat or on to logoutFromChat.
                    signUpAndSignIn(chatService,userName, password, context, chatHelperListener);
                }

            }
        });

    }


    /**
     * Builds a QuickBlox user from the login name and password plus the stored phone and profile
     * image, then signs it up and in. Success retries loginInChat with the same credentials;
     * failure goes to logoutFromChat.
     */
    public static void signUpAndSignIn(QBChatService chatService,final  String userName, final String password, Context context, ChatHelperListener chatHelperListener) {

        SharedPreferenceHandler sharedPreferenceHandler=SharedPreferenceHandler.getInstance(context);

        String firstName=sharedPreferenceHandler.getString("firstname");
        String lastName=sharedPreferenceHandler.getString("lastname");
        String phone=sharedPreferenceHandler.getString("telephone");
        String profilePic=sharedPreferenceHandler.getString("profile_image");

        final QBUser user = new QBUser(userName, password);
        user.setPhone(phone);
        user.setPassword(password);
        user.setCustomData(profilePic);
        // Asynchronous; this method returns at once and the chain continues in the callbacks.
        QBUsers.signUpSignInTask(user).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle args) {
                Log.i(TAG, ">>> User was successfully signed up and signed in, " + user);
                loginInChat(chatService,userName, password, context, chatHelperListener);

            }

            @Override
            public void onError(QBResponseException errors) {
                // A failed sign-up usually means the account already exists, so the chain moves to
                // the logout-and-retry path.
                logoutFromChat(chatService,userName, context, chatHelperListener);

            }
        });

    }

    /**
     * Logs out through QBChatService.getInstance(), not through the passed chatService. Both
     * outcomes set "is logged out tried" and retry the login with the fixed fallback password, so
     * one more login error ends the chain with failed().
     */
    public static void logoutFromChat(QBChatService chatService,final String userName,  Context context, ChatHelperListener chateHelperListener) {
        QBChatService.getInstance().logout(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                // The flag is set before the retry so that loginInChat's error branch stops the
                // chain. removeUserDetail does not reset this flag, so it stays true across
                // sign-outs.
                SharedPreferenceHandler.getInstance(context).saveBoolean("is logged out tried",true);
                loginInChat(chatService,userName, "12345678", context, chateHelperListener);

            }

            @Override
            public void onError(QBResponseException e) {
                SharedPreferenceHandler.getInstance(context).saveBoolean("is logged out tried",true);
                loginInChat(chatService,userName, "12345678", context, chateHelperListener);

            }
        });
    }

    /**
     * Plays the default notification sound once. Any exception is printed and ignored, including
     * the NullPointerException thrown when getRingtone returns null.
     */
    public static void playMessageSound(Context context) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
      }

    /**
     * Builds the notification now and hands it, with its id, to MyNotificationPublisher through a
     * broadcast that AlarmManager fires after delay milliseconds. Calling again with the same id
     * cancels the earlier pending broadcast, so only the latest schedule for that id fires.
     */
    public static void scheduleNotification(Context context,long delay,String text,int notificationId) {//delay is after how much time(in millis) from current time you want to schedule the notification

        String channelId = "channel-01";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Channel Name", NotificationManager.IMPORTANCE_HIGH));
        }
        // The title is always the app name; only the text comes from the caller.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_icon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Tapping the delivered notification opens SplashActivity.
        Intent intent = new Intent(context, SplashActivity.class);
        // FLAG_CANCEL_CURRENT with the id as request code drops any older tap intent for this id,
        // so the newest one is used.
        PendingIntent activity = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(activity);
        Notification notification = builder.build();

        // The built Notification travels as a Parcelable extra, so the receiver only has to post
        // it.
        Intent notificationIntent = new Intent(context, MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION, notification);
        // Request code and intent match earlier calls with the same id, and FLAG_CANCEL_CURRENT
        // cancels the earlier PendingIntent along with its alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // elapsedRealtime counts from boot, deep sleep included, and ignores wall-clock changes. A
        // delay of 3600000 fires one hour of elapsed time later.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device; an alarm due while asleep is delivered at the
        // next wake-up.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, futureInMillis, pendingIntent);
    }


    /**
     * Checks levels from high to low and returns the first that holds: 5 if the last order is
     * recent, else 4, 3 or 2 by the preference thresholds, else 1. Context must be an Activity,
     * and a bad stored date throws ParseException.
     */
    public static Integer handleFriendshipLevel(Context context,String customerId) throws ParseException {


        //**************************************************************
        // Exceptional level if lastOrderDate exists and is less than 90 days old


        Integer friendshipLevel=1;


        // Activity cast: RealmController.with needs an Activity.
        RealmController realmController = RealmController.with((Activity) context);
        SharedPreferenceHandler sharedPreferenceHandler=SharedPreferenceHandler.getInstance(context);
        // Exceptional status wins over all login-based rules, so login history is not read for it.
        if(isExecptionalStatus(realmController,customerId)){
            friendshipLevel=5;
        }else {

            // With no login history at all, the dear, supporter and fan checks are skipped and the
            // result is 1.
            RealmResults<LoginHistory> loginDates=realmController.getLoginHistory();

            //**************************************************************

            if(loginDates.size()>0){


                //**************************************************************

                // dear level logic
                //**************************************************************
               int XTimes=  sharedPreferenceHandler.getInt("DEAR_X_TIMES");
                // Only the dear threshold is raised by one before checking: a stored 2 demands at
                // least 3 logins on each day. Supporter and fan use their stored values as they
                // are.
                XTimes=XTimes+1;
               int lastXDays= sharedPreferenceHandler.getInt("DEAR_LAST_X_DAYS");

                int registerDateCondition=sharedPreferenceHandler.getInt("DEAR_REG_MONTHS");
                int secondXTimes=sharedPreferenceHandler.getInt("DEAR_REG_LAST_X_TIMES");
                int secondLastXDays=sharedPreferenceHandler.getInt("DEAR_REG_LAST_X_DAYS");

                // Either the daily-minimum rule or the registration-age rule satisfies the level;
                // see isLevelStatisfied.
                boolean isStatisfied =isLevelStatisfied(context,XTimes,lastXDays,
                        registerDateCondition,secondXTimes,secondLastXDays);
               if(isStatisfied){
                   return 4;// return as if one condition is satisfied then we can move on to next friendship level, no need to again go on

               }
                //**************************************************************
                // supporter level logic
                //**************************************************************
               int XTimesS= sharedPreferenceHandler.getInt("SUPPORTER_X_TIMES");
               // Supporter thresholds come from the keys setFriendshipDataInShared fills from the
               // supporter list.
               int lastXDaysS= sharedPreferenceHandler.getInt("SUPPORTER_LAST_X_DAYS");

               int registerDateConditionS=sharedPreferenceHandler.getInt("SUPPORTER_REG_MONTHS");
                int secondXTimesS=sharedPreferenceHandler.getInt("SUPPORTER_REG_LAST_X_TIMES");
                int secondLastXDaysS=sharedPreferenceHandler.getInt("SUPPORTER_REG_LAST_X_DAYS");

                boolean isSupporterStatisfied =isLevelStatisfied(context,XTimesS,lastXDaysS,
                        registerDateConditionS,secondXTimesS,secondLastXDaysS);
                if(isSupporterStatisfied){
                    return 3;// return as if one condition is satisfied then we can move on to next friendship level, no need to again go on

                }

                //**************************************************************
                // fan level logic
                //**************************************************************
                int XTimesF= sharedPreferenceHandler.getInt("FAN_X_TIMES");
                // Fan thresholds, same layout as dear and supporter.
                int lastXDaysF= sharedPreferenceHandler.getInt("FAN_LAST_X_DAYS");

                int registerDateConditionF=sharedPreferenceHandler.getInt("FAN_REG_MONTHS");
                int secondXTimesF=sharedPreferenceHandler.getInt("FAN_REG_LAST_X_TIMES");
                int secondLastXDaysF=sharedPreferenceHandler.getInt("FAN_REG_LAST_X_DAYS");

                boolean isFanStatisfied =isLevelStatisfied(context,XTimesF,lastXDaysF,
                        registerDateConditionF,secondXTimesF,secondLastXDaysF);
                if(isFanStatisfied){
                    return 2;// return as if one condition is satisfied then we can move on to next friendship level, no need to again go on

                }
                //**************************************************************




            }


        }


        return friendshipLevel;

    }


    /**
     * Tries the per-day minimum rule first. If that fails and a "register date" is stored, it
     * tries the cumulative rule for accounts old enough. An empty register date means the level
     * fails.
     */
    private static boolean isLevelStatisfied(Context context, int XTimes, int lastXDays,int registerDateCondition
            , int secondXTimes, int secondXDays) throws ParseException {


        RealmController realmController = RealmController.with((Activity) context);
        SharedPreferenceHandler sharedPreferenceHandler=SharedPreferenceHandler.getInstance(context);

        String customerId=sharedPreferenceHandler.getString("id");

        // Short-circuits, so the second rule and its date parsing run only when the first rule
        // fails.
        boolean isFirstLogicStatisfied=checkFriendshipLevelFirstLogic(realmController,XTimes,lastXDays);

        if(isFirstLogicStatisfied){
            return true;
        }else {

            String registeredDateString=sharedPreferenceHandler.getString("register date");
            // The register date is empty when sign-in never stored one or removeUserDetail cleared
            // it.
            if(!TextUtils.isEmpty(registeredDateString)) {
                return checkFriendshipLevelSecondLogic(realmController, registeredDateString,
                        registerDateCondition, secondXTimes, secondXDays);
            } else {
                return false;
            }

        }


    }

    /**
     * First the account must be at least registerDateCondition days old (months × 30, as stored).
     * Then login counts are summed from today backwards over lastXDays days, returning true once
     * the sum reaches XTimes. Example: condition 180, lastXDays 7, XTimes 10; counts 4, 3, 5 from
     * today give sums 4, 7 and 12, so the third day returns true.
     */
    private static boolean checkFriendshipLevelSecondLogic(RealmController realmController, String registeredDateString,
                                                           int registerDateCondition, int XTimes, int lastXDays) throws ParseException {


        Date registeredDate=Utils.convertStringToDate(registeredDateString,"yyyy-MM-dd");

        // Day count since registration, compared directly with the stored months × 30 value.
        long daysAgo=Utils.getDateAgo(registeredDate);
        // An account exactly registerDateCondition days old passes; one day younger fails.
        if(daysAgo<registerDateCondition){
            return false;
        }else{


            Calendar cal = Calendar.getInstance();

            Integer repeatCount=0;
            // Walks back from today; a lastXDays of 0 or less skips the loop and the rule fails.
            for(int i=0;i< lastXDays;i++) {
                // Lookups use the yyyy-MM-dd form of each day, so LoginHistory records must be
                // keyed in that format.
                String calDateString=Utils.convertDateToString(cal.getTime(),"yyyy-MM-dd");
                LoginHistory logDate = realmController.getLoginHistoryByPrimaryKey(calDateString);
                if (logDate != null) {

                    // Days without a record add nothing; the sum is only checked after a record
                    // adds to it, so XTimes 0 with no records still fails.
                    repeatCount=repeatCount+logDate.getCount();
                    if(repeatCount>=XTimes){
                        Log.e("Friendship second",repeatCount+"");
                        return true;

                    }

                }
                // Steps back one calendar day, crossing month and year boundaries correctly.
                cal.add(Calendar.DAY_OF_YEAR, -1);

            }
                Log.e("Friendship second",repeatCount+"");

        }

        return false;
    }


    /**
     * Each of the lastXDays consecutive days ending today must have a record with count at least
     * times. A missing day or a low count fails at once. Example: lastXDays 3, times 2, counts 2,
     * 5, 1 fails on the third day. A lastXDays of 0 or less passes because the loop never runs.
     */
    private static boolean checkFriendshipLevelFirstLogic(RealmController realmController, int times, int lastXDays) throws ParseException {

        Calendar cal = Calendar.getInstance();


        for(int i=0;i< lastXDays;i++) {
            String calDateString=Utils.convertDateToString(cal.getTime(),"yyyy-MM-dd");
            // Same yyyy-MM-dd key lookup as the cumulative rule.
            LoginHistory logDate = realmController.getLoginHistoryByPrimaryKey(calDateString);
            if (logDate != null) {
                Integer repeatCount = logDate.getCount();
                if (repeatCount < times) {
                    //stop now as one of the day is not repeated minimum required
                    return false;
                }
            } else {
                // A day with no login record breaks the streak.
                return false;
            }

            cal.add(Calendar.DAY_OF_YEAR, -1);

        }
        // Reached only if every day in the window met the minimum.
        return true;
    }

    /**
     * True only when a last-order record exists for this customer and it is fewer than 90 days
     * old: 89 days gives true, 90 gives false. An unparsable stored date throws ParseException to
     * handleFriendshipLevel.
     */
    private static boolean isExecptionalStatus(RealmController realmController, String customerId) throws ParseException {
        // No record for this customer gives false, and the login-based levels are checked next.
        LastOrderDate lastOrderDate=realmController.getLastOrderDate(customerId);
            if(lastOrderDate!=null ){
                String lastOrderDateString=lastOrderDate.getDate();
                Log.e("last order",lastOrderDateString);
                // The stored date must be yyyy-MM-dd, the format both setLastOrderDate variants
                // write.
                Date lastOrderDateObject=Utils.convertStringToDate(lastOrderDateString,"yyyy-MM-dd");

                long daysAgo=Utils.getDateAgo(lastOrderDateObject);
                Log.e("Days Ago",daysAgo+"");

                if (daysAgo<90){
                    //the order is ordered in last 3 months so return exception ok;
                    return true;
                }
            }


        return false;
    }




    /**
     * Records today as the last order date for the customer, in yyyy-MM-dd, always under id 1,
     * inside its own Realm transaction.
     */
    public static void setLastOrderDate(RealmController realmController, String customerId) {
        LastOrderDate saveDate=new LastOrderDate();
        saveDate.setId(1);
        saveDate.setUserId(customerId);
        Calendar cal=Calendar.getInstance();
        // Formatted as yyyy-MM-dd to match the pattern isExecptionalStatus parses.
        String dateString= Utils.changeDateFormat(cal.getTime(),"yyyy-MM-dd");
        saveDate.setDate(dateString);

        // Begin, insertOrUpdate and commit must stay in this order on the same Realm instance.
        realmController.getRealm().beginTransaction();
        realmController.getRealm().insertOrUpdate(saveDate);
        realmController.getRealm().commitTransaction();
    }

    /**
     * Same as the other variant but with a caller-given date, which must already be yyyy-MM-dd or
     * the next isExecptionalStatus call throws ParseException.
     */
    public static void setLastOrderDate(RealmController realmController, String dateString, String customerId) {

        LastOrderDate saveDate=new LastOrderDate();
        saveDate.setId(1);
        saveDate.setUserId(customerId);

        saveDate.setDate(dateString);

        realmController.getRealm().beginTransaction();
        realmController.getRealm().insertOrUpdate(saveDate);
        realmController.getRealm().commitTransaction();
    }

    /**
     * Writes the default counts for level ids 1 to 5, follower 1 and the rest 0, in one
     * transaction. The ids match those used by the level mapping methods.
     */
    public static void insertFriendshipLevels(RealmController realmController) {
        Realm realm =realmController.getRealm();
        realm.beginTransaction();
        //insert default levels

        FriendshipLevelDB follower=new FriendshipLevelDB();
        follower.setId(1);
        follower.setCount(1);

        FriendshipLevelDB fan=new FriendshipLevelDB();
        fan.setId(2);
        fan.setCount(0);

        FriendshipLevelDB supporter=new FriendshipLevelDB();
        supporter.setId(3);
        supporter.setCount(0);

        FriendshipLevelDB dear=new FriendshipLevelDB();
        dear.setId(4);
        dear.setCount(0);

        FriendshipLevelDB exceptional=new FriendshipLevelDB();
        exceptional.setId(5);
        exceptional.setCount(0);

        // All five rows are written before the single commit, so readers see either all of the
        // defaults or none.
        realm.insertOrUpdate(follower);
        realm.insertOrUpdate(fan);
        realm.insertOrUpdate(supporter);
        realm.insertOrUpdate(dear);
        realm.insertOrUpdate(exceptional);

        realm.commitTransaction();

    }
    /**
     * Writes the server's per-level counts under ids 1 to 5 in one transaction. Only the follower
     * count gets a floor: zero becomes 1, while the other levels may be stored as 0.
     */
    public static void insertFriendshipLevels(RealmController realmController, FriendshipLevelCount friendshipLevelCount ) {
        Realm realm =realmController.getRealm();
        realm.beginTransaction();

        FriendshipLevelDB follower=new FriendshipLevelDB();
        follower.setId(1);
        if(friendshipLevelCount.getFollowerCount()==0){
            // a zero follower count is stored as 1
            follower.setCount(1);
        }else{
            //else take the value given by the Friendship level api
            follower.setCount(friendshipLevelCount.getFollowerCount());
        }


        FriendshipLevelDB fan=new FriendshipLevelDB();
        fan.setId(2);
        // Fan, supporter, dear and exceptional counts are copied as given, with no floor.
        fan.setCount(friendshipLevelCount.getFanCount());
        FriendshipLevelDB supporter=new FriendshipLevelDB();
        supporter.setId(3);
        supporter.setCount(friendshipLevelCount.getSupporterCount());

        FriendshipLevelDB dear=new FriendshipLevelDB();
        dear.setId(4);
        dear.setCount(friendshipLevelCount.getDearCount());

        FriendshipLevelDB exceptional=new FriendshipLevelDB();
        exceptional.setId(5);
        exceptional.setCount(friendshipLevelCount.getExceptionalCount());

        realm.insertOrUpdate(follower);
        realm.insertOrUpdate(fan);
        realm.insertOrUpdate(supporter);
        realm.insertOrUpdate(dear);
        realm.insertOrUpdate(exceptional);


        realm.commitTransaction();

    }


    /**
     * Upserts the given record inside executeTransaction, which commits on return and cancels if
     * the block throws. The caller must already have set the day key and the count; nothing is
     * incremented here.
     */
    public static void addLoginHistory(LoginHistory data, RealmController realmController) throws ParseException {

        Realm realm =realmController.getRealm();

        final LoginHistory finalLoginHistory =data;



        // The record goes through a final local because the anonymous Transaction reads it later,
        // inside the transaction.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(finalLoginHistory);
            }
        });


    }


    /**
     * Parses the server's threshold lists into preference ints. Each level list needs at least 5
     * entries: X times, last X days, registration months, second X times and second last X days.
     * Returns false if any level list is missing or short, or any entry fails to parse. The
     * exceptional list is optional and only its first entry is used.
     */
    public static Boolean setFriendshipDataInShared(Friendshiplevel friendship,SharedPreferenceHandler sharedPreferenceHandler) {
        Boolean isSuccess=true;
        List<String> exception=friendship.getArrExceptional();
        // A missing or empty exceptional list is not counted as a failure, unlike the three level
        // lists below.
        if(exception!=null && exception.size()>0){
            //null check
            try {
                // A non-numeric entry makes parseInt throw NumberFormatException; it is caught and
                // the result becomes false.
                sharedPreferenceHandler.saveInt("excep_order_diff",Integer.parseInt(exception.get(0)));

            }catch (Exception e){
                isSuccess=false;
            }

        }


        List<String> dear=friendship.getArrDear();
        // Keys written before a parse error keep their new values, so a list with a bad third
        // entry leaves DEAR_X_TIMES and DEAR_LAST_X_DAYS updated.
        if(dear!=null && dear.size()>=5){
            try {

                sharedPreferenceHandler.saveInt("DEAR_X_TIMES", Integer.parseInt(dear.get(0)));
                sharedPreferenceHandler.saveInt("DEAR_LAST_X_DAYS",Integer.parseInt(dear.get(1)));

                int month=Integer.parseInt(dear.get(2));
                // Months become days at 30 each, for example 6 becomes 180.
                // checkFriendshipLevelSecondLogic compares this with days since registration.
                month=month*30;

                sharedPreferenceHandler.saveInt("DEAR_REG_MONTHS",month);
                sharedPreferenceHandler.saveInt("DEAR_REG_LAST_X_TIMES",Integer.parseInt(dear.get(3)));
                sharedPreferenceHandler.saveInt("DEAR_REG_LAST_X_DAYS",Integer.parseInt(dear.get(4)));

            }catch (Exception e){
                isSuccess=false;
            }

        }else{
            // A list with fewer than 5 entries writes no keys for that level, so its older
            // thresholds stay in preferences.
            isSuccess=false;
        }

        List<String> supporter=friendship.getArrSupporter();

        // Same five-entry layout and months-to-days step as the dear list.
        if(supporter!=null && supporter.size()>=5){
            //null check
            try {
                sharedPreferenceHandler.saveInt("SUPPORTER_X_TIMES",Integer.parseInt(supporter.get(0)));

                sharedPreferenceHandler.saveInt("SUPPORTER_LAST_X_DAYS",Integer.parseInt(supporter.get(1)));

                int month=Integer.parseInt(supporter.get(2));
                month=month*30;

                sharedPreferenceHandler.saveInt("SUPPORTER_REG_MONTHS",month);
                sharedPreferenceHandler.saveInt("SUPPORTER_REG_LAST_X_TIMES",Integer.parseInt(supporter.get(3)));
                sharedPreferenceHandler.saveInt("SUPPORTER_REG_LAST_X_DAYS",Integer.parseInt(supporter.get(4)));

            }catch (Exception e){
                isSuccess=false;
            }

        }else{
            isSuccess=false;
        }

        List<String> fan=friendship.getArrFan();
        // Same five-entry layout for the fan level.
        if(fan!=null && fan.size()>=5){
            //null check
            try {
                sharedPreferenceHandler.saveInt("FAN_X_TIMES",Integer.parseInt(fan.get(0)));

                sharedPreferenceHandler.saveInt("FAN_LAST_X_DAYS",Integer.parseInt(fan.get(1)));

                int month=Integer.parseInt(fan.get(2));
                month=month*30;

                sharedPreferenceHandler.saveInt("FAN_REG_MONTHS",month);
                sharedPreferenceHandler.saveInt("FAN_REG_LAST_X_TIMES",Integer.parseInt(fan.get(3)));
                sharedPreferenceHandler.saveInt("FAN_REG_LAST_X_DAYS",Integer.parseInt(fan.get(4)));

            }catch (Exception e){
                isSuccess=false;
            }

        }else{
            isSuccess=false;
        }

        // True only if all three level lists were complete and every entry parsed.
        return isSuccess;
    }

    /**
     * Maps a level id to its localised display name. Any id outside 1 to 5 shows as follower, and
     * a null id throws on unboxing in the switch.
     */
    public static String getFriendShipLevelFromId(Integer currentId,Context context) {
        String level;


        switch (currentId){


            case 1 :{
                level= context.getString(R.string.follower);
                break;
            }case 2 :{
                level= context.getString(R.string.fan);
                break;
            }
                case 3 :{
                level= context.getString(R.string.supporter);
                break;
            }
            case 4 :{
                level=context.getString(R.string.dear);
                break;
            }
            case 5 :{
                level=context.getString(R.string.exceptional);
                break;
            }

            // Unknown ids fall back to the lowest level's name.
            default:level=context.getString(R.string.follower);

        }
        return level;
    }

    /**
     * Maps a level id to a fixed lower-case English key, the inverse of
     * getFriendShipLevelIdFromStatus for ids 1 to 5. The default case returns the localised
     * follower string, not the literal key.
     */
    public static String getFriendShipFromId(Integer currentId,Context context){
        String status;
        switch (currentId){


            case 1 :{
                status= "follower";
                break;
            }case 2 :{
                status= "fan";
                break;
            }
            case 3 :{
                status= "supporter";
                break;
            }
            case 4 :{
                status="dear";
                break;
            }
            case 5 :{
                status="exceptional";
                break;
            }

            default:status =context.getString(R.string.follower);

        }
        return status;

    }

    /**
     * Maps a status string to its level id in any letter case, for example "Dear" gives 4. Unknown
     * text gives 1, and null throws NullPointerException on toLowerCase.
     */
    public static Integer getFriendShipLevelIdFromStatus(String currentStatus){
        Integer level;

        // Make sure status is in lowercase before comparing
        switch (currentStatus.toLowerCase()){

            case "follower" :
                level=1;
                break;
            case "fan" :
                level=2;
                break;
            case "supporter":
                level=3;
                break;
            case "dear":
                level=4;
                break;
            case "exceptional" :
                level=5;
                break;
            // Unrecognised statuses are treated as the lowest level.
            default : {
                level=1;
                break;
            }

        }
        return level;

    }

    /**
     * Finds the first chat user whose id equals the occupant id when both are turned into strings,
     * and returns that user's picture URL. Returns an empty string when nothing matches.
     */
    public static String getChatUserProfilePic(Integer occupantId, RealmResults<ChatUser> chatUsers) {
        String profile="";


        for (ChatUser user:chatUsers) {
            // A null occupantId becomes the text "null" and then matches no id.
            if(String.valueOf(occupantId).equalsIgnoreCase(String.valueOf(user.getId()))){
                profile=user.getPorfilePictureUrl();
                break;// we found the profilePic URL for current QuickBlox User Id
            }
        }
        // empty string if not found
        return profile;
    }

    /**
     * Unsubscribes Firebase messaging from the topic named by each stored notification's action,
     * skipping empty actions. Context must be an Activity.
     */
    public static void unsubscribeNotifications(Context context) {
        RealmController realmController = RealmController.with((Activity) context);
        RealmResults<NotificationModel> notifications = realmController.getNotifications();
        // A null or empty result leaves every topic subscription as it is.
        if (notifications!=null){
            if (notifications.size()>0){
                NotificationModel mNotificationModel = null;
                for (int i = 0; i < notifications.size(); i++) {
                    mNotificationModel = notifications.get(i);
                    // Only non-empty actions are used as topic names.
                    if (!TextUtils.isEmpty(mNotificationModel.getNotificationAction())) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(mNotificationModel.getNotificationAction());
                    }
                    if (mNotificationModel.getNotiifcationId()==3){
                    }

                }
            }
        }




    }

    /**
     * Opens the login screen and finishes the calling activity. Context must be an Activity or the
     * cast throws.
     */
    public static void startLoginActivity(Context context) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP removes activities above an existing LoginActivity in the task instead of
        // stacking another copy.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(loginIntent);
        ((Activity) context).finish();

    }

    /**
     * Signs the user out locally in a fixed order: drop the stored QuickBlox user and dialogs, log
     * out of chat, clear or keep stored details, unsubscribe topics, then show the login screen
     * with a fade.
     */
    public static void logout(Context context) {

        SharedPreferenceHandler sharedPreferenceHandler = SharedPreferenceHandler.getInstance(context);
        // Removing the stored chat user first means nothing later finds stale QuickBlox
        // credentials.
        sharedPreferenceHandler.removeQbUser();
        QbDialogHolder.getInstance().clear();
        QBChatService.getInstance().logout(null);
        // With fingerprint linked, only auto-login is turned off, so the saved details stay for
        // the next fingerprint sign-in; otherwise everything is cleared.
        if (sharedPreferenceHandler.getBoolean("fingerprint_linked")) {
            sharedPreferenceHandler.saveBoolean("auto_login", false);
        } else {
            removeUserDetail(SharedPreferenceHandler.getInstance(context), (Activity) context);
        }

        unsubscribeNotifications(context);

        // startLoginActivity finishes the current activity; the transition override below sets the
        // animation for that change.
        startLoginActivity(context);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.stay);
    }

    /**
     * Handles a rejected API call: connects to SendBird, removes every push token, then shows the
     * unauthorized toast and runs logout. On unregister failure it logs out at once; on success it
     * first disconnects and marks PreferenceUtils disconnected.
     */
    public static void sessionOut(final Context context) {

        ConnectionManager.login(PreferenceUtils.getUserId(), new SendBird.ConnectHandler() {
            @Override
            public void onConnected(com.sendbird.android.User user, SendBirdException e) {
                // Unregistering runs inside onConnected whatever the connect error is; only the
                // unregister result picks the branch.
                SendBird.unregisterPushTokenAllForCurrentUser(new SendBird.UnregisterPushTokenHandler() {
                    @Override
                    public void onUnregistered(SendBirdException e) {
                        if (e != null) {

                            Log.d(LOG_TAG, "onUnregistered e = " + e.getMessage());

                            // The toast and dismissDialog are wrapped so that a context that is
                            // not a BaseActivity still goes on to logout.
                            try {
                                Toast.makeText(context, context.getString(R.string.unauthorized_api_call), Toast.LENGTH_LONG).show();
                                ((BaseActivity) context).dismissDialog();
                            } catch (Exception exx) {
                                exx.printStackTrace();
                            }
                            AppHelper.logout(context);

                        } else {

                            Log.d(LOG_TAG, "onUnregistered success ");

                            // Disconnects before the local logout, so the connection state is
                            // updated first.
                            ConnectionManager.logout(new SendBird.DisconnectHandler() {
                                @Override
                                public void onDisconnected() {
                                    // Marked disconnected before logout, so later code does not
                                    // assume a live SendBird session.
                                    PreferenceUtils.setConnected(false);
                                    try {
                                        Toast.makeText(context, context.getString(R.string.unauthorized_api_call), Toast.LENGTH_LONG).show();
                                        ((BaseActivity) context).dismissDialog();
                                    } catch (Exception exx) {
                                        exx.printStackTrace();
                                    }
                                    AppHelper.logout(context);

                                }

                            });


                        }
                    }
                });
            }
        });

    }

    /**
     * Exact, case-sensitive match of the sender id against the comma-separated list from
     * updateBlockedUsersInPref. With "12,34," the id "34" gives true, but "3" gives false. An
     * empty sender id gives false.
     */
    public static boolean isBlockedUser(String fromId, Context context) {
        if (!TextUtils.isEmpty(fromId)) {
            String blockedId = SharedPreferenceHandler.getInstance(context).getString("blocked user ids");
            // The trailing comma written by updateBlockedUsersInPref adds no extra item, because
            // split drops trailing empty strings.
            String[] blockUser = blockedId.split(",");
            // The length check handles an empty stored list, where split returns one empty item.
            if (blockUser != null && blockedId.length() > 0) {
                for (int i = 0; i < blockUser.length; i++) {
                    if (!TextUtils.isEmpty(blockUser[i])) {
                        // Only whole items match, so an id that is a prefix of a blocked id is not
                        // treated as blocked.
                        if (blockUser[i].equals(fromId)) {
                            return true;
                        }
                    }
                }
            }

        }
        return false;

    }

    /**
     * Rebuilds the whole "blocked user ids" value from the privacy list's user-id items, for
     * example "12,34,". Other item types are skipped, and an empty or null item list stores an
     * empty string, which unblocks everyone.
     */
    public static void updateBlockedUsersInPref(QBPrivacyList privacyLists, Context context) {
        List<QBPrivacyListItem> items=privacyLists.getItems();
        String blockedList="";
        if(items!=null && items.size()>0){
            for (QBPrivacyListItem item:items) {
                // Only USER_ID items become part of the stored list.
                if(item.getType().equals(QBPrivacyListItem.Type.USER_ID)){
                    // Each id is followed by a comma, which is the format isBlockedUser splits on.
                    blockedList=blockedList+item.getValueForType()+",";
                }
            }
        }
        // Overwrites, never merges, so removing an item from the privacy list unblocks that user
        // locally.
        SharedPreferenceHandler.getInstance(context).saveString("blocked user ids",blockedList);

    }
    /**
     * Shows the server's warning in a dialog, and every button closes the app's activities with
     * finishAffinity. Code 1002 gives a dialog that cannot be cancelled, with Update and Cancel.
     * Any other code gives a cancelable OK dialog, so pressing back dismisses it and leaves the
     * app open. Context must be an Activity.
     */
    public static void handleAppVersionChange(final Context context, AppError appError) {


        // Only code 1002 offers the store update; all other codes only inform.
        if (appError.getCode()==1002){
            try {
                new AlertDialog.Builder(context)
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage(appError.getWarning()).setPositiveButton(context.getString(R.string.update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                            // The store listing is looked up by this app's own package name.
                            String appPackageName = context.getPackageName();
                        // The store app is tried first; if no app handles that intent,
                        // ActivityNotFoundException switches to the web listing.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        // The dialog is dismissed before finishAffinity so the window is not left
                        // attached to a finishing activity.
                        dialog.dismiss();
                        ((Activity) context).finishAffinity();

                    }
                }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) context).finishAffinity();
                    }
                }).setCancelable(false)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }

       }else{
            // Exceptions while building or showing the dialog, such as a finishing activity, are
            // printed and the call returns without closing anything.
            try {
                new AlertDialog.Builder(context)
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage(appError.getWarning()).setPositiveButton(ResourceUtils.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK closes the task's activities just as the update path does.
                        dialog.dismiss();
                        ((Activity) context).finishAffinity();
                    }
                })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the installed versionCode as decimal text, or the fixed number below when this
     * package's info cannot be found.
     */
    public static String getAppVersion(Context context) {

        // Fallback returned only when getPackageInfo throws NameNotFoundException.
        int version=20180607;
        try{
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;

        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        // String concatenation turns the int into plain decimal text, for example versionCode 42
        // gives "42".
        return version+"";
    }
}
