/*
 * A slider preference that keeps a float value between min and max, shown on a SeekBar with a step
 * of 0.01 (progress = (value - min) * 100) and saved as a string under the key in the "Settings"
 * shared preferences. onCreateView must run first: it opens prefs, loads any stored value and
 * binds the views that applyRange, updateSeekBar, updateValueText and saveValue use. Releasing the
 * slider flags an out-of-range value without clamping it. refresh, adjustValue and the reset label
 * clamp the value and save it.
 */
package com.lansavan.analogclocksbatterysavewallpaper.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansavan.chicchicclockswallpaperlite.R;

import java.util.Locale;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public float value, defaultValue;
    public float min, max;
    /**
     * Optional narrower limits that default to min and max; free range is enabled when either one
     * is tighter.
     */
    public float minFree, maxFree;
    public boolean freeRangeEnabled = true;
    public boolean showDefaultMarker = false;
    /**
     * Set by applyRange only when it checks the value without correcting it.
     */
    public boolean outOfRange = false;
    public LinearLayout container;
    public SeekBar seekBar;
    public TextView valueText, resetView;
    public String title, resetWord;
    public SharedPreferences prefs;
    /**
     * 1 shows the raw value with two decimals; any other value shows value times 100 as a whole
     * percentage.
     */
    public byte valueFormat;


    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.min = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "min", 0.0f);
        // With the defaults of 0 and 99 the seek bar gets 9900 steps.
        this.max = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "max", 99.0f);
        this.minFree = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "minFree", min);
        this.maxFree = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "maxFree", max);
        this.valueFormat = (byte) attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "textValueFormat", 0);
        this.freeRangeEnabled = minFree > min || maxFree < max;
        this.defaultValue = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "defaultValue", 0.0f);
        this.value = defaultValue;
        this.showDefaultMarker = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "defaultMarker", false);
        this.resetWord = context.getString(R.string.reset_word);
    }

    public void adjustValue(float delta) {
        // delta is a fraction of the full span: with min 0 and max 2, delta 0.1 adds 0.2, and
        // refresh then clamps the result to the active range.
        float change = delta * (max - min);
        value += change;
        refresh();
    }

    public void resetToDefault() {
        value = defaultValue;
        // Clamped to the full range even when free range is enabled.
        applyRange(true, false);
    }

    // Clamps the value to the free or full range when correct is set; returns whether it was out of range
    public final boolean applyRange(boolean correct, boolean freeLimits) {
        boolean correctionMade = false;
        if (freeLimits) {
            if (value > maxFree) {
                if (correct)
                    value = maxFree;
                correctionMade = true;
            } else if (value < minFree) {
                if (correct)
                    value = minFree;
                correctionMade = true;
            }
        } else {
            if (value > max) {
                if (correct)
                    value = max;
                correctionMade = true;
            } else if (value < min) {
                if (correct)
                    value = min;
                correctionMade = true;
            }
        }
        // After a correction the value lies inside the limits, so the flag is cleared; otherwise
        // it records whether a limit was crossed.
        if (correct)
            outOfRange = false;
        else
            outOfRange = correctionMade;

        // Runs on every call, whether or not a correction was made, so prefs and valueText from
        // onCreateView must already exist.
        updateSeekBar(value);
        saveValue(value);
        notifyChanged();
        return correctionMade;
    }

    public void setFreeRangeEnabled(boolean enabled) {
        freeRangeEnabled = enabled;
    }

    public final void updateSeekBar(float value) {

        // Looks the bar up lazily from container when only the container is known.
        if (seekBar == null && this.container != null)
            seekBar = (SeekBar) container.findViewById(R.id.seekVal);
        if (seekBar != null) {
            // For example, min 0.5 and value 1.25 give progress 75.
            seekBar.setProgress((int) ((value - min) * 100));
            updateValueText(value * 100 / 100);
        }
    }


    public void refresh() {
        applyRange(true, freeRangeEnabled);
    }

    public final void updateValueText(float value) {

        // For example, 0.5 displays as "50%", and with format 1 as "0.50".
        if (valueFormat != 1)
            valueText.setText(String.format(Locale.getDefault(), "%d%%", (int) (value * 100)));
        else
            valueText.setText(String.format(Locale.getDefault(), "%.2f", value));
    }

    public final void saveValue(float value) {

        SharedPreferences.Editor editor = prefs.edit();
        // Saved as a string because onCreateView reads it back with getString and
        // Float.parseFloat.
        editor.putString(this.getKey(), String.valueOf(value));
        // commit writes synchronously before the change is announced by notifyChanged.
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        resetToDefault();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        prefs = getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        LinearLayout result = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.progress, null);

        // The in-memory value, the XML default at first, serves as the fallback when nothing is
        // stored.
        String valueStoredStr = Float.toString(value);
        if (prefs.contains(this.getKey())) {
            valueStoredStr = prefs.getString(this.getKey(), valueStoredStr);
            value = Float.parseFloat(valueStoredStr);
        }
        title = this.getTitle().toString();
        TextView tv = (TextView) result.findViewById(R.id.seekTitle);
        tv.setText(title);
        valueText = (TextView) result.findViewById(R.id.textViewSeekVal);
        seekBar = (SeekBar) result.findViewById(R.id.seekVal);
        seekBar.setOnSeekBarChangeListener(this);
        // For example, min 0 and max 1 give 100 steps of 0.01 each.
        seekBar.setMax((int) ((max - min) * 100));
        updateSeekBar(value);
        resetView = (TextView) result.findViewById(R.id.seekReset);
        resetView.setText(resetWord);
        resetView.setClickable(true);

        resetView.setOnClickListener(this);
        return result;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Previews the mapped value while dragging without changing value: progress 75 with min
        // 0.5 gives (int)(75 + 50) / 100 = 1.25.
        updateValueText((int) (progress + min * 100) / 100f);
        valueText.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Inverts the mapping in updateSeekBar: progress 75 with min 0.5 gives 1.25.
        value = (float) seekBar.getProgress() / 100 + min;
        // Not corrected, so a value outside the free range is kept and saved, and only sets
        // outOfRange.
        applyRange(false, freeRangeEnabled);
    }
}
