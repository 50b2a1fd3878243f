/*
 * Receives Firebase Cloud Messaging data messages and token refreshes. A data message is passed to
 * a one-off job on MyJobService, with the sender and the "message" field as extras. A new token is
 * compared with the one stored in the "FCM" preferences. If it differs, the token is posted to a
 * push server as a form before it is saved. The locale-prefixed topic subscriptions are then
 * brought up to date, and the result is recorded as sentTokenToServer in "Settings".
 */
package com.lansavan.analogclocksbatterysavewallpaper.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lansavan.chicchicclockswallpaperlite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LansaVanFcmListenerService extends FirebaseMessagingService {
    /**
     * Each name is prefixed with a locale to form the topic, e.g. "en" gives "en_global" and
     * "en_ads".
     */
    public static final String[] topics = {"global", "update", "new_clockface", "ads"};

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> params = remoteMessage.getData();
        if (params.size() > 0) {
            Log.d("FcmListenerService", "Message data payload: " + params);
            // The sender goes through as the topic that MyJobService matches on; a missing
            // "message" key yields null.
            scheduleJob(remoteMessage.getFrom(), params.get("message"));
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("FcmListenerService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("FcmListenerService", "Refreshed token: " + token);
        storeToken(token);
    }

    public String postParams(String urlString, Map<String, String> params)
    {
        URL url;
        try
        {
            url = new URL(urlString);
        }
        catch (MalformedURLException e)
        {
            // Rethrown unchecked, so callers need not declare MalformedURLException.
            throw new IllegalArgumentException("URL invalid:" + urlString);
        }

        StringBuilder bodyBuilder = new StringBuilder();

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext())
        {
            Map.Entry<String, String> param = iterator.next();
            // Pairs are joined exactly as given, without URL encoding, in the map's iteration
            // order: action=add&tokenid=T.
            bodyBuilder.append(param.getKey()).append('=').append(param.getValue());

            // The separator goes only between pairs, so there is no trailing ampersand.
            if (iterator.hasNext())
            {
                bodyBuilder.append('&');
            }
        }

        String body = bodyBuilder.toString();

        Log.w("AccessService", "param:" + body);

        byte[] bytes = body.getBytes();

        try
        {
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The body length is known in advance, so the request is streamed with a fixed
            // Content-Length.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            int status = conn.getResponseCode();

            if (status != HttpURLConnection.HTTP_OK)
            {
                // Any status other than 200, including other 2xx codes, counts as a failure.
                throw new IOException("Post fail with error code:" + status);
            }

            //取得该连接的输入流，以读取响应内容
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null)
            {
                // Each line gets its terminator back, so a non-empty result ends with a newline.
                builder.append(line + "\n");
            }
            return builder.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Every failure, including the status check above, surfaces as an
            // IllegalStateException that wraps the cause.
            throw new IllegalStateException("Post fail:" + urlString, e);
        }
    }

    public final void registerToken(String token)
    {
        Map<String,String> map = new HashMap<String,String>();

        map.put("action", "add");
        map.put("tokenid", token);

        try
        {
            // Blocks the calling thread for the whole HTTP exchange.
            String response = this.postParams("http://push-server.example/gcm/gcm.php", map);
            Log.w("ServiceResponseMsg", response);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Rethrown so that storeToken catches it and records the token as not sent.
            throw ex;
        }
    }

    public final void scheduleJob(String from, String message) {

        Bundle data = new Bundle();
        data.putString("from", from);
        data.putString("message", message);

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // A one-shot job that runs immediately; with a fixed tag and setReplaceCurrent(false), a
        // pending job with the same tag is kept rather than replaced.
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("wallpaper-job-tag")
                .setRecurring(false)
                .setLifetime(1)
                .setTrigger(Trigger.NOW)
                .setReplaceCurrent(false)
                .setExtras(data)
                .build();
        try {
            dispatcher.mustSchedule(myJob);
        }
        catch (FirebaseJobDispatcher.ScheduleFailedException ex)
        {
            // A scheduling failure is only logged, and that message is not shown.
            ex.printStackTrace();
        }
    }

    /**
     * Sends a new token to the server, stores it and refreshes the locale topic subscriptions.
     *
     * @param token The new token.
     */
    public final void storeToken(String token) {

        SharedPreferences sharedPreferences =
                getSharedPreferences("FCM", Context.MODE_PRIVATE);
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String oldToken;
        try {
            // The empty default makes the first token ever received count as new.
            oldToken = sharedPreferences.getString("FcmListenerService", "");

            // An empty or unchanged token skips the server post.
            if (!"".equals(token) && !oldToken.equals(token)) {
                registerToken(token);
                // Saved only after the post succeeds, so a failed post keeps the old token and a
                // later refresh tries again.
                sharedPreferences.edit().putString("FcmListenerService", token).apply();
            } else {
                Log.w("FCMRegistrationService", "Old token");
            }

            // Runs even when the token is unchanged.
            checkLocaleTopics(sharedPreferences);

            if (prefs != null) {
                prefs.edit().putBoolean("sentTokenToServer", true).apply();
            }
        } catch (Exception e) {
            Log.e("FcmListenerService", "Failed to complete token refresh", e);
            if (prefs != null) {
                prefs.edit().putBoolean("sentTokenToServer", false).apply();
            }
        }
    }

    public final void subscribeTopics(FirebaseMessaging pubSub, String locale, boolean subscribe)
            throws IOException {
        if (subscribe)
            for (String topic : topics) {
                pubSub.subscribeToTopic(locale + "_" + topic);
            }
        else
            for (String topic : topics) {
                pubSub.unsubscribeFromTopic(locale + "_" + topic);
            }
    }

    public final void checkLocaleTopics(SharedPreferences sharedPreferences) throws IOException {
        String oldLocale = sharedPreferences.getString("locale", "");
        FirebaseMessaging pubSub = FirebaseMessaging.getInstance();
        String currentLocale = getString(R.string.locale);
        // First run: the current locale is stored, and nothing is unsubscribed.
        if (oldLocale.length() == 0) {
            oldLocale = currentLocale;
            sharedPreferences.edit().putString("locale", currentLocale).apply();
        } else if (!oldLocale.equals(currentLocale)) {
            // The locale has changed, so the old locale's topics are dropped before switching.
            subscribeTopics(pubSub, oldLocale, false);
            oldLocale = currentLocale;
            sharedPreferences.edit().putString("locale", currentLocale).apply();
        }
        // Resubscribes to the current locale's topics on every call, whichever branch ran.
        subscribeTopics(pubSub, oldLocale, true);
    }
}
