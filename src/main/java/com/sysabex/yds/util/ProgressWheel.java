/*
 * Custom view that draws a progress arc and an optional centre label. The setters store the value
 * and call invalidate. onDraw derives every size from the current width and height on each pass.
 */
package com.sysabex.yds.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by progress degrees (0 to 360), in the view's
 * android:textColor.
 */
public class ProgressWheel extends View {

	/**
	 * Degrees of arc, not clamped; values of 360 or more draw the full ring.
	 */
	private int progress;
	private String text = "";
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 below refers to the only attribute requested in this array.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textColor });
		ringPaint.setColor(a.getColor(0, Color.GRAY));
		a.recycle();
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void incrementProgress() {
		setProgress(progress + 1);
	}

	/**
	 * Also writes the filled share of the ring in the middle, e.g. 180 degrees as "%50".
	 */
	public void incrementProgressWithPercentage() {
		// Integer math on the value after the increment: at progress 179 this gives 180 * 100 /
		// 360 = 50. setProgress and incrementProgress leave the label as it was.
		text = "%" + (progress + 1) * 100 / 360;
		incrementProgress();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, so a 200 x 300 view gets 20 px. Insetting the
		// oval by the stroke keeps the centred stroke inside the view.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		ringPaint.setStrokeWidth(stroke);
		RectF ring = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		// -90 starts the sweep at the top, and a positive sweep runs clockwise.
		canvas.drawArc(ring, -90, progress, false, ringPaint);
		textPaint.setTextSize(stroke * 2);
		// Text size is twice the stroke, and half a stroke added to the baseline moves the text
		// roughly to the vertical centre.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + stroke / 2, textPaint);
	}
}
