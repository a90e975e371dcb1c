package cn.lorvaria.buildingfactorybox.util;

import android.view.View;
import android.view.ViewGroup;

public class SwitchAnimationUtil
{
	public enum AnimationType
	{
		FLIP_HORIZON
	}

	/**
	 * Turns each child of the root in from edge-on, one after another.
	 */
	public void startAnimation( View root , AnimationType type )
	{
		// A plain view or null has no children, so nothing turns.
		if ( !( root instanceof ViewGroup ) )
		{
			return;
		}
		ViewGroup group = (ViewGroup)root;
		for ( int i = 0 ; i < group.getChildCount() ; i++ )
		{
			View child = group.getChildAt( i );
			child.setRotationY( 90 );
			// Child i waits i*100 ms, so child 2 turns from 200 ms to 500 ms.
			child.animate().rotationY( 0 ).setStartDelay( i * 100 ).setDuration( 300 ).start();
		}
	}
}
