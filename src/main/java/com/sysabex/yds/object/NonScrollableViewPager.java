/*
 * A ViewPager whose swiping can be switched off: while isPagingEnabled is false, both touch
 * handlers return false without calling the base class, so drags neither turn pages nor get
 * intercepted. setCurrentItem still moves pages from code.
 */
package com.sysabex.yds.object;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonScrollableViewPager extends ViewPager
{
	/**
	 * Starts true, so the pager swipes like a plain ViewPager until setPagingEnabled(false) is
	 * called.
	 */
	private boolean isPagingEnabled = true;
	
	public NonScrollableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isPagingEnabled ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here leaves the touch stream with child views instead of the pager
		// taking it over.
		return isPagingEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	public void setPagingEnabled(boolean enabled) {
		isPagingEnabled = enabled;
	}

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer);
    }

	@Override
	public void setCurrentItem(int item) {
	    super.setCurrentItem(item);
	}
}
