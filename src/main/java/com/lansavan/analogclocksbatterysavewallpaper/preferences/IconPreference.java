/*
 * Shows a preference row with an icon and a title from a custom layout. onCreateView inflates the
 * empty row, and onBindView fills it on each bind. The icon comes from iconRes or, when that is
 * zero, from a drawable whose name is the lower-cased key.
 */
package com.lansavan.analogclocksbatterysavewallpaper.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavan.chicchicclockswallpaperlite.R;

public class IconPreference extends Preference {

    /**
     * Public so a caller can set it before the row is bound; 0 selects the key-based lookup.
     */
    public int iconRes = 0;

    public IconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindView(View view) {

        super.onBindView(view);
        // Relies on the layout from onCreateView containing R.id.icon and R.id.text.
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        // Without an explicit icon, look up a drawable named after the preference key
        int iconResource = (iconRes == 0) ? getContext().getResources().getIdentifier(getKey().toLowerCase(), "drawable", getContext().getPackageName()) : iconRes;
        // For example, key "Classic" resolves drawable "classic"; with no match, getIdentifier
        // returns 0.
        iconView.setImageResource(iconResource);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(getTitle());
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The base view is built only for its side effects and is replaced by the custom layout.
        super.onCreateView(parent);

        return LayoutInflater.from(this.getContext()).inflate(R.layout.item_with_icon, null);
    }
}
