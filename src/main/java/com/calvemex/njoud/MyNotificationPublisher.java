/*
 * Receives a broadcast that carries a ready-built Notification and an id, and posts that
 * notification only when the "remin login" preference is true. The sender must put the
 * notification under the NOTIFICATION key and the id under the NOTIFICATION_ID key.
 */
package com.calvemex.njoud;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvemex.njoud.core.sharedPrefHelper.SharedPreferenceHandler;

public class MyNotificationPublisher extends BroadcastReceiver
{
    public static String NOTIFICATION_ID = "notification_id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.e("NOTIFICATION","recieved");

        Boolean isRemindEnabled = SharedPreferenceHandler.getInstance(context).getBoolean("remin login");
        Log.e("NOTIFICATION",""+isRemindEnabled);
        if(isRemindEnabled){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = intent.getParcelableExtra(NOTIFICATION);
            // A missing id defaults to 0.
            int id = intent.getIntExtra(NOTIFICATION_ID, 0);
            // A new notification that reuses an id replaces the earlier one posted with that id
            // instead of adding a second one.
            notificationManager.notify(id, notification);
        }

    }

}
