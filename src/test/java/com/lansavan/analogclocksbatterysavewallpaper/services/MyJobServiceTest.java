package com.lansavan.analogclocksbatterysavewallpaper.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lansavan.analogclocksbatterysavewallpaper.views.LinksLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyJobServiceTest {

    private static Notification post(String from, String message) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, MyJobService.class).putExtra("from", from).putExtra("message", message);
        ServiceController<MyJobService> controller = Robolectric.buildService(MyJobService.class, intent).create().startCommand(0, 1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    private static String link(Notification notification) {
        // No content intent means no link; null tells apart the topics that give none.
        if (notification.contentIntent == null)
            return null;
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LinksLauncherActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("link");
    }

    @Test
    public void theJobPostsTheMessageAsANotification() {
        Notification notification = post("/topics/en_global", "New clock faces http://example.com/faces");

        assertEquals("Chic Chic Clocks Wallpaper Lite", notification.extras.getString(Notification.EXTRA_TITLE));
        // The URL is removed but the space before it stays.
        assertEquals("New clock faces ", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("New clock faces ", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertEquals("notifications_channel", notification.getChannelId());
        assertEquals("http://example.com/faces", link(notification));
    }

    @Test
    public void eachTopicGivesItsLink() {
        // The update topic links to the app's own store page as a path, which
        // LinksLauncherActivity prefixes with the store address.
        assertEquals("details?id=com.lansavan.chicchicclockswallpaperlite", link(post("/topics/en_update", "Update now")));

        Notification store = post("/topics/en_ads", "Try it https://play.google.com/store/apps/details?id=other");
        assertEquals("details?id=other", link(store));
        assertEquals("Try it ", store.extras.getString(Notification.EXTRA_TEXT));

        // New clock face and global messages without a URL carry no link.
        assertNull(link(post("/topics/en_new_clockface", "A new face")));
        assertNull(link(post("/topics/en_global", "Hello")));
    }
}
