package com.lansavan.analogclocksbatterysavewallpaper.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LansaVanFcmListenerServiceTest {

    private static Intent receive(Bundle message) {
        LansaVanFcmListenerService service = Robolectric.buildService(LansaVanFcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message));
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
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Only a notification");

        assertNull(receive(message));
        assertEquals("Message Notification Body: Only a notification", ShadowLog.getLogsForTag("FcmListenerService").get(0).msg);
    }
}
