package com.sysabex.yds.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class ConfigureFont {

	/**
	 * Sets the font of assets/fonts/fontName on the view.
	 */
	public static void configure(Context context, TextView textView, String fontName) {
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
	}
}
