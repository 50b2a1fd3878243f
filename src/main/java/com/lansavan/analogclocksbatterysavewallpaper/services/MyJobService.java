/*
 * Runs the jobs scheduled for incoming push messages and turns each one into a notification.
 * onStartJob reads the sender and the message from the job extras and calls showNotification. That
 * method cuts a trailing link out of the message according to the topic and builds a
 * high-importance notification that opens LinksLauncherActivity with the link. The work finishes
 * synchronously, so the job reports nothing left pending.
 */
package com.lansavan.analogclocksbatterysavewallpaper.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.lansavan.analogclocksbatterysavewallpaper.views.LinksLauncherActivity;

import com.lansavan.chicchicclockswallpaperlite.R;

public class MyJobService extends JobService {
    /**
     * Used as the PendingIntent request code and as an intent extra, not as the id passed to
     * notify.
     */
    public static int notificationId = 10;

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.d("MyJobService", "Performing long running task in scheduled job");

        Bundle extras = params.getExtras();
        if (extras != null) {
            String from = extras.getString("from");
            String message = extras.getString("message");
            // Always posts with id 0, so each new notification replaces the previous one.
            showNotification(0, getString(R.string.app_name), from, message);
        }

        // false tells the dispatcher the work is already done.
        return false;
    }

    public void showNotification(int id, String title, String topic, String message)
    {
        String url = "";

        // Topics are matched by substring, so locale-prefixed names such as "en_ads" still match.
        boolean isStore = topic.contains("ads") || topic.contains("new_clockface");

        // Split the trailing link off the message text
        if (isStore) {
            // The text before the store prefix stays as the message. The url keeps only the part
            // after the prefix, and only when the prefix occurs exactly once.
            String[] splitter = message.split("https://play.google.com/store/apps/");
            if (splitter.length == 2)
                url = splitter[1];
            message = splitter[0];
        }
        else if (topic.contains("global")) {
            // Text followed by a single "http..." link gives that link as url; a second "http"
            // leaves url empty and keeps only the text before the first one.
            String[] splitter = message.split("http");
            if (splitter.length == 2)
                url = "http" + splitter[1];
            message = splitter[0];
        }

        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id here must match the one given to the builder below.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("notifications_channel", channelName, importance);
            manager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), "notifications_channel")
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentTitle(title)
                        .setContentText(message);

        Intent notificationIntent = new Intent(getApplicationContext(), LinksLauncherActivity.class);
        // Brings an existing activity instance to the front instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("notificationExtra", notificationId);

        builder.setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_LIGHTS);

        if (topic.contains("update")) {
            // Update messages always link to this app's own store details path and ignore any url
            // from the message.
            notificationIntent.putExtra("link", "details?id=com.lansavan.chicchicclockswallpaperlite");
            // FLAG_UPDATE_CURRENT replaces the extras of a pending intent that shares this request
            // code.
            PendingIntent intent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(intent);
        } else if (isStore) {
            // Without a link, the notification has no tap action.
            if (url.length() != 0)
            {
                notificationIntent.putExtra("link", url);
                PendingIntent intent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(intent);
            }
        } else {
            if (url.length() != 0)
            {
                notificationIntent.putExtra("link", url);
                PendingIntent intent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(intent);
            }
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.bigText(message);
        Notification mNotification = bigTextStyle.build();

        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        if (manager != null) {
            manager.notify(id, mNotification);
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means the dispatcher does not retry the job if it is stopped.
        return false;
    }
}
