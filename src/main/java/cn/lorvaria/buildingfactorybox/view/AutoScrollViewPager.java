/*
 * Drives page changes with delayed messages on a main-looper handler. Each tick moves one page
 * forward, wraps to the first page and schedules the next tick, so scrolling continues until
 * stopAutoScroll or detaching from the window removes the pending message. isAutoScroll decides
 * whether a tick is scheduled again. With stopScrollWhenTouch set, a press pauses scrolling and
 * the release resumes it.
 */
package cn.lorvaria.buildingfactorybox.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Moves to the next page every interval ms once startAutoScroll is called; an adapter may be set
 * later, since each tick reads the adapter it has then.
 */
public class AutoScrollViewPager extends ViewPager
{
	private static final int SCROLL_WHAT = 0;
	private long interval = 5000;
	private boolean isAutoScroll;
	private boolean stopScrollWhenTouch;
	private boolean isStopByTouch;
	private Handler handler = new Handler( Looper.getMainLooper() )
	{
		@Override
		public void handleMessage( Message msg )
		{
			PagerAdapter adapter = getAdapter();
			if ( adapter != null && adapter.getCount() > 1 )
			{
				int next = getCurrentItem() + 1;
				// Wraps after the last page: with 3 pages, from item 2 the next index is 3, which
				// is not below 3, so the pager goes to 0.
				setCurrentItem( next < adapter.getCount() ? next : 0 , true );
			}
			// Scheduled again even with no adapter or only one page, so scrolling begins once
			// pages arrive.
			sendScrollMessage();
		}
	};

	public AutoScrollViewPager( Context context , AttributeSet attrs )
	{
		super( context , attrs );
	}

	public void startAutoScroll()
	{
		isAutoScroll = true;
		sendScrollMessage();
	}

	public void stopAutoScroll()
	{
		isAutoScroll = false;
		handler.removeMessages( SCROLL_WHAT );
	}

	private void sendScrollMessage()
	{
		// Removing first keeps at most one pending tick, so repeated starts do not make scrolling
		// faster.
		handler.removeMessages( SCROLL_WHAT );
		if ( isAutoScroll )
		{
			handler.sendEmptyMessageDelayed( SCROLL_WHAT , interval );
		}
	}

	public void setInterval( long interval )
	{
		this.interval = interval;
	}

	public void setStopScrollWhenTouch( boolean stopScrollWhenTouch )
	{
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent( MotionEvent ev )
	{
		if ( stopScrollWhenTouch )
		{
			// A press is remembered only while scrolling runs, so a release resumes only scrolling
			// that a touch stopped.
			if ( ev.getAction() == MotionEvent.ACTION_DOWN && isAutoScroll )
			{
				isStopByTouch = true;
				stopAutoScroll();
			}
			else if ( ev.getAction() == MotionEvent.ACTION_UP && isStopByTouch )
			{
				isStopByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent( ev );
	}

	@Override
	protected void onDetachedFromWindow()
	{
		handler.removeMessages( SCROLL_WHAT );
		super.onDetachedFromWindow();
	}
}
