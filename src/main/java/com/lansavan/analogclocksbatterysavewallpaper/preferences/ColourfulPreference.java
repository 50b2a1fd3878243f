/*
 * Renders a settings row from a custom layout that shows the preference's icon and title on a
 * background colour taken from XML attributes. The attribute constructor resolves and stores the
 * colour, and onCreateView later inflates the row and applies it, so the colour has to be set
 * before the view is created.
 */
package com.lansavan.analogclocksbatterysavewallpaper.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavan.chicchicclockswallpaperlite.R;

public class ColourfulPreference extends Preference
{
	/**
	 * Assigned only by the attribute constructor; being static, the value is shared by every
	 * instance.
	 */
	public static String resNamespace;

	public ImageView iconView;
	public Context context;

	public int backgroundColor;
	
	public ColourfulPreference (Context context)
	{
		super (context);
		this.context = context;
		
		// An ARGB value of 0 has zero alpha, so rows built with this constructor get a transparent
		// background.
		backgroundColor = 0;
	}
	
	@Override
	public View onCreateView (ViewGroup parent)
	{
		// Called for the base class's side effects; the view it returns is discarded in favour of
		// the custom layout.
		super.onCreateView (parent);
		
		LinearLayout itemView = (LinearLayout) LayoutInflater.from (this.getContext ()).inflate (R.layout.colourful_item, null);
		
		this.iconView = (ImageView) itemView.findViewById (R.id.icon);
		iconView.setImageDrawable (getIcon ());
		
		TextView tv = (TextView) itemView.findViewById (android.R.id.title);
		tv.setText (getTitle ());
		
		itemView.setBackgroundColor (backgroundColor);
		return itemView;
	}
	
	public ColourfulPreference (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		resNamespace = "http://schemas.android.com/apk/res-auto";
		
		this.context = context;
		
		//load attributes
		
		int value_outside = attrs.getAttributeIntValue (resNamespace, "backgroundColor", -1);
		
		// -1 marks a missing or non-literal attribute. It also equals opaque white (0xFFFFFFFF),
		// so a literal white falls through to the resource branch.
		if (value_outside != -1)
		{
			backgroundColor = value_outside;
		}
		else
		{
			// Keeps the resource id exactly as returned, without resolving it through resources,
			// or 0 when no reference is given.
			backgroundColor = attrs.getAttributeResourceValue (resNamespace, "backgroundColor", 0);
		}

	}

}
