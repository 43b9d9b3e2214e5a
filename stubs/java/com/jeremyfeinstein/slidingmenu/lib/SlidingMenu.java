package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served by any registry): the members the app calls.
 * attachToActivity moves the window's content into this view, setMenu puts the menu layout beside
 * it at the chosen side, and toggle shows or hides the menu over the content. There is no sliding
 * animation and no touch handling.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;

	private int mode = LEFT;
	private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int behindOffset;
	private View menu;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setSlidingEnabled(boolean enabled) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setBehindWidthRes(int resId) {
		behindWidth = getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Puts this view between the window and its content.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the menu layout, hidden until toggle.
	 */
	public void setMenu(int layoutResId) {
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		menu.setVisibility(GONE);
		addView(menu);
	}

	private boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	public void toggle() {
		if (menu == null)
			return;
		LayoutParams params = new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT,
				mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		if (mode == RIGHT)
			params.leftMargin = behindOffset;
		else
			params.rightMargin = behindOffset;
		menu.setLayoutParams(params);
		menu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
		menu.bringToFront();
	}
}
