/*
 * Builds SettingsActivity and checks its first three rows: a coloured row, an icon row, and a
 * seek-bar row for hand_width, stored as a string in the Settings preferences. The seek-bar tests
 * also drive SeekBarPreference directly through its value and outOfRange fields and applyRange to
 * pin its limits.
 */
package com.lansavan.analogclocksbatterysavewallpaper.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansavan.analogclocksbatterysavewallpaper.preferences.SeekBarPreference;
import com.lansavan.chicchicclockswallpaperlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity activity;

    private View row(int position) {
        // Each call builds a new activity and keeps it in the field, so findPreference afterwards
        // works on the activity whose row was returned.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return activity.getListView().getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int iconResource(View row) {
        // The shadow gives the resource id the drawable was loaded from, so icons are compared by
        // resource.
        return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    @Test
    public void colourfulRowShowsItsIconAndTitleOnItsColour() {
        View row = row(0);

        assertEquals(0xff336699, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(R.mipmap.ic_launcher, iconResource(row));
        assertEquals("Colours", text(row, android.R.id.title));
    }

    @Test
    public void iconRowShowsTheDrawableNamedAfterItsKey() {
        View row = row(1);

        assertEquals(R.drawable.clock_face, iconResource(row));
        assertEquals("Clock face", text(row, R.id.text));
    }

    @Test
    public void seekBarRowRestoresSavesAndResetsItsValue() {
        // Stored before the activity is built, so the row shows it on creation.
        settings().edit().putString("hand_width", "1.25").commit();
        View row = row(2);
        SeekBarPreference preference = (SeekBarPreference) activity.findPreference("hand_width");

        assertEquals("Hand width", text(row, R.id.seekTitle));
        assertEquals("1.25", text(row, R.id.textViewSeekVal));
        assertEquals("Reset", text(row, R.id.seekReset));

        SeekBar seekBar = row.findViewById(R.id.seekVal);
        seekBar.setProgress(180);
        // Progress 180 is saved as 1.8, so progress counts hundredths; the value is flagged as out
        // of range but kept.
        preference.onStopTrackingTouch(seekBar);
        assertEquals("1.8", settings().getString("hand_width", ""));
        assertTrue(preference.outOfRange);

        row.findViewById(R.id.seekReset).performClick();
        assertEquals("1.0", settings().getString("hand_width", ""));

        // From 1.0 after the reset, adding 0.6 would give 1.6, but 1.5 is saved.
        preference.adjustValue(0.6f);
        assertEquals("1.5", settings().getString("hand_width", ""));
    }

    @Test
    public void applyRangeCorrectsOrFlagsAgainstTheFreeOrFullLimits() {
        row(2);
        SeekBarPreference preference = (SeekBarPreference) activity.findPreference("hand_width");

        // Per these cases, applyRange's first argument chooses correcting (true) or only flagging,
        // its second the narrower limits (true) or the wider ones, and its result tells whether
        // the value lay outside them.
        preference.value = 1.7f;
        assertTrue(preference.applyRange(false, true));
        assertEquals(1.7f, preference.value, 0);
        assertTrue(preference.outOfRange);

        // 0.2 is raised to the narrower floor, 0.5, which also clears outOfRange.
        preference.value = 0.2f;
        assertTrue(preference.applyRange(true, true));
        assertEquals(0.5f, preference.value, 0);
        assertFalse(preference.outOfRange);

        // 2.5 is brought down to the wider ceiling, 2.
        preference.value = 2.5f;
        assertTrue(preference.applyRange(true, false));
        assertEquals(2f, preference.value, 0);

        // Without correcting, -1 is reported but kept.
        preference.value = -1f;
        assertTrue(preference.applyRange(false, false));
        assertEquals(-1f, preference.value, 0);

        preference.value = 1.7f;
        assertFalse(preference.applyRange(true, false));
        assertEquals(1.7f, preference.value, 0);
    }
}
