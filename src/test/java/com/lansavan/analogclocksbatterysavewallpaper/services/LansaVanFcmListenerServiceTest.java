/*
 * Runs LansaVanFcmListenerService under Robolectric against a loopback push server that each test
 * starts and the proxy properties point at. Tests read what reached the server, what the service
 * wrote to the FCM and Settings preferences, the topic operations Firebase queues, or the service
 * intent a message starts. Firebase keeps static instances, so each test clears them afterwards.
 */
package com.lansavan.analogclocksbatterysavewallpaper.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class LansaVanFcmListenerServiceTest {
    private PushServer server;

    @Before
    public void startPushServer() throws Exception {
        // Port 0 lets the system pick a free port, and plain HTTP connections made through
        // java.net then reach it through the proxy settings, whatever host they name.
        server = new PushServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void endProcess() throws Exception {
        server.stop();
        // The next test's process starts Firebase afresh, its topic store too
        FirebaseApp.clearInstancesForTest();
        // The topic store sits in a static weak reference; clearing it by reflection makes the
        // next test build a fresh store over its own preferences.
        Field topicsStore = Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredField("topicsStoreWeakReference");
        topicsStore.setAccessible(true);
        topicsStore.set(null, null);
    }

    private static LansaVanFcmListenerService start() {
        // Running the init provider first initialises FirebaseApp before the service is created.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lansavan.chicchicclockswallpaperlite.firebaseinitprovider");
        return Robolectric.buildService(LansaVanFcmListenerService.class).create().get();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // The topic operations that Firebase queues, once its executors and the main looper have run
    private static String queuedTopics(int count) throws InterruptedException {
        String queue = "";
        // At most 100 rounds of 50 ms, about five seconds, then whatever is queued is returned.
        // Entries end in a comma and split drops the trailing empty string, so
        // S!en_global,S!en_update, counts as two, and an empty queue counts as one.
        for (int i = 0; i < 100 && queue.split(",").length < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            queue = prefs("com.google.android.gms.appid").getString("topic_operation_queue", "");
        }
        return queue;
    }

    @Test
    public void aNewTokenIsRegisteredAndSaved() {
        start().onNewToken("token-1");

        assertTrue(server.tokens.contains("token-1"));
        assertEquals("token-1", prefs("FCM").getString("FcmListenerService", ""));
        assertTrue(prefs("Settings").getBoolean("sentTokenToServer", false));
    }

    @Test
    public void aTokenThatFailsToRegisterIsNotSaved() {
        LansaVanFcmListenerService service = start();
        // Stopping the server first makes the registration request fail.
        server.stop();

        service.onNewToken("token-1");

        assertEquals("", prefs("FCM").getString("FcmListenerService", ""));
        // A default of true lets the assert pass only if false was written.
        assertFalse(prefs("Settings").getBoolean("sentTokenToServer", true));
    }

    @Test
    public void theLocalesTopicsAreSubscribed() throws Exception {
        start().checkLocaleTopics(prefs("FCM"));

        // Robolectric's default locale is English, so four en topics are expected in this order.
        assertEquals("S!en_global,S!en_update,S!en_new_clockface,S!en_ads,", queuedTopics(4));
    }

    @Test
    public void tokenBranches() throws Exception {
        LansaVanFcmListenerService service = start();
        // Seeds the same token the next call passes and an old locale, fr, so nothing is
        // registered but the locale moves.
        prefs("FCM").edit().putString("FcmListenerService", "token-1").putString("locale", "fr").commit();

        service.onNewToken("token-1");
        assertTrue(server.tokens.isEmpty());
        // The fr topics are queued as U! entries ahead of the en ones as S!, eight in all.
        assertEquals("U!fr_global,U!fr_update,U!fr_new_clockface,U!fr_ads,S!en_global,S!en_update,S!en_new_clockface,S!en_ads,", queuedTopics(8));
        assertEquals("en", prefs("FCM").getString("locale", ""));

        // The key holds a string elsewhere; an int here makes reading it as a string fail, and the
        // service must then record the token as not sent.
        prefs("FCM").edit().putInt("FcmListenerService", 1).commit();
        service.onNewToken("token-2");
        assertFalse(prefs("Settings").getBoolean("sentTokenToServer", true));
    }

    private static Intent receive(Bundle message) {
        LansaVanFcmListenerService service = Robolectric.buildService(LansaVanFcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message));
        // Gives the next service started in the application, or null when the message started
        // none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void aPushMessageSchedulesAJob() {
        Bundle message = new Bundle();
        message.putString("from", "/topics/en_global");
        message.putString("message", "Hello http://example.com");

        Intent job = receive(message);

        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        assertEquals("/topics/en_global", job.getStringExtra("from"));
        assertEquals("Hello http://example.com", job.getStringExtra("message"));
    }

    @Test
    public void anEmptyPayloadSchedulesNothingAndANotificationIsLogged() {
        Bundle message = new Bundle();
        message.putString("from", "/topics/en_global");
        // The gcm.n keys give RemoteMessage a notification part but no data, so no job starts and
        // only the body is logged.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Only a notification");

        assertNull(receive(message));
        assertEquals("Message Notification Body: Only a notification", ShadowLog.getLogsForTag("FcmListenerService").get(0).msg);
    }
}
