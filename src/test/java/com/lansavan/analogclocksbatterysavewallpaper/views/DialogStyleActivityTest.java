/*
 * Checks that DialogStyleActivity, once set up, floats like a dialog and shows one LinearLayout as
 * its content.
 */
package com.lansavan.analogclocksbatterysavewallpaper.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogStyleActivityTest {

    @Test
    public void showsItsLayoutAsADialog() {
        DialogStyleActivity activity = Robolectric.buildActivity(DialogStyleActivity.class).setup().get();

        assertTrue(activity.getWindow().isFloating());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame holds only the inflated layout, so its single child is that layout's
        // root.
        assertEquals(1, content.getChildCount());
        assertEquals(LinearLayout.class, content.getChildAt(0).getClass());
    }
}
