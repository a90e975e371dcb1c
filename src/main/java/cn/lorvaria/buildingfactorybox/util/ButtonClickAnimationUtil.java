/*
 * Plays a quick press animation on a view and holds back the click action until the animation
 * ends.
 */
package cn.lorvaria.buildingfactorybox.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ButtonClickAnimationUtil
{
	public interface ClickAnimation
	{
		void onClick( View v );
	}

	/**
	 * Shrinks the view and lets it spring back, then runs the action with the view.
	 */
	public static void animateClickView( final View v , final ClickAnimation action )
	{
		AnimatorSet set = new AnimatorSet();
		// Both axes go from 1 to 0.9 and back within 200 ms, so the view ends at its normal size.
		set.playTogether( ObjectAnimator.ofFloat( v , "scaleX" , 1f , 0.9f , 1f ) ,
				ObjectAnimator.ofFloat( v , "scaleY" , 1f , 0.9f , 1f ) );
		set.setDuration( 200 );
		set.addListener( new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd( Animator animation )
			{
				// Runs only at the end, so the action comes about 200 ms after the tap.
				action.onClick( v );
			}
		} );
		set.start();
	}
}
