/*
 * A ProgressBar subclass whose two constructors each also give its Paint a black color; otherwise
 * it acts as the platform ProgressBar.
 */
package com.sysabex.yds.object;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar
{
	/**
	 * Created at field initialization, which runs before either constructor body sets the color.
	 */
	private Paint textPaint = new Paint();

	public MyProgressBar(Context context) {
		super(context);
		textPaint.setColor(Color.BLACK);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.BLACK);
	}
}
