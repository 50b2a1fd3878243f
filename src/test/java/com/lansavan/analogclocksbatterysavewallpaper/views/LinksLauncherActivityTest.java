/*
 * Opens LinksLauncherActivity with a link extra and checks that it finishes at once after starting
 * a view intent on that link.
 */
package com.lansavan.analogclocksbatterysavewallpaper.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinksLauncherActivityTest {

    private static String open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinksLauncherActivity.class).putExtra("link", link);
        LinksLauncherActivity activity = Robolectric.buildActivity(LinksLauncherActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // The started intent is recorded, not run, so its data string shows the final link.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void theNotificationsLinkOpens() {
        // A relative path such as details?id=other gets the store prefix; a link starting with
        // http passes through unchanged.
        assertEquals("https://play.google.com/store/apps/details?id=other", open("details?id=other"));
        assertEquals("http://example.com/faces", open("http://example.com/faces"));
    }
}
