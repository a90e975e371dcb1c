/*
 * For the ZoomIn effect, rescales every child during a scroll by how far its left edge is from the
 * scroll position, measured in page widths. With no effect set, it behaves like a plain ViewPager.
 */
package cn.lorvaria.buildingfactorybox.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that scales its pages by their distance from the centre while they scroll.
 */
public class JazzyViewPager extends ViewPager
{
	public enum TransitionEffect
	{
		ZoomIn
	}

	private TransitionEffect effect;

	public JazzyViewPager( Context context , AttributeSet attrs )
	{
		super( context , attrs );
	}

	public void setTransitionEffect( TransitionEffect effect )
	{
		this.effect = effect;
	}

	@Override
	protected void onPageScrolled( int position , float offset , int offsetPixels )
	{
		super.onPageScrolled( position , offset , offsetPixels );
		if ( effect != TransitionEffect.ZoomIn || getWidth() == 0 )
		{
			return;
		}
		for ( int i = 0 ; i < getChildCount() ; i++ )
		{
			View child = getChildAt( i );
			// Capped at 1. For example, width 1000, left 1000 and scrollX 400 give 0.6 and a scale
			// of 0.7, and a page a full width away shrinks to half.
			float distance = Math.min( 1f , Math.abs( child.getLeft() - getScrollX() ) / (float)getWidth() );
			child.setScaleX( 1f - distance * 0.5f );
			child.setScaleY( 1f - distance * 0.5f );
		}
	}
}
