/*
 * Gives a LinearLayout an entrance or exit effect. up set to true fades from transparent to opaque
 * over 250 ms, and false fades the reverse. The fade is combined with a 150 ms translate into one
 * set, which becomes the layout animation for the children. The same translate is also attached to
 * the layout itself.
 */
package com.sysabex.yds.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

public class Animations {  
	boolean up ;
	ListView listView;

	public Animations(boolean up, ListView listView) {
		this.up = up;
		this.listView= listView;
	}
	public static void setAnimationLayout(boolean up, LinearLayout llayout){
		Animation fadeAnim;
		
		// Passing true makes the set's child animations share one interpolator.
		AnimationSet set = new AnimationSet(true);
		
		if(up){
			fadeAnim = new AlphaAnimation(0, 1);
		}else{
			fadeAnim = new AlphaAnimation(1, 0);
		}
		
		fadeAnim.setDuration(250);
		set.addAnimation(fadeAnim); 
		
		// Every start and end offset is 0.0 relative to the view, so this translate moves nothing
		// over its 150 ms.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(150);
		
		set.addAnimation(animation);
		// Each child starts 0.25 of the set's duration after the previous one, giving a staggered
		// appearance.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f); 
		llayout.setLayoutAnimation(controller); 
		llayout.setAnimation(animation);
	}
}
