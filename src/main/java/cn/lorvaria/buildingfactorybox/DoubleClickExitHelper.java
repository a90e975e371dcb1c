/*
 * Activities forward their key presses here; back presses are consumed by returning true, and
 * every other key is passed on by returning false.
 */
package cn.lorvaria.buildingfactorybox;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * The first back press only warns; a second one within INTERVAL ms finishes the activity.
 */
public class DoubleClickExitHelper
{
	/**
	 * The window in milliseconds: a second press 2.5 s after the first comes after the reset, so
	 * it only warns again.
	 */
	public static final int INTERVAL = 2000;
	private final Activity mActivity;
	private boolean isOnKeyBacking;
	/**
	 * Main-looper handler that clears the flag after INTERVAL ms, so a later press counts as a
	 * first press again.
	 */
	private Handler mHandler = new Handler( Looper.getMainLooper() );
	private Toast mBackToast;

	public DoubleClickExitHelper( Activity activity )
	{
		mActivity = activity;
	}

	public boolean onKeyDown( int keyCode , KeyEvent event )
	{
		if ( keyCode != KeyEvent.KEYCODE_BACK )
		{
			return false;
		}
		if ( isOnKeyBacking )
		{
			// Drops the pending reset and hides the warning toast before finishing.
			mHandler.removeCallbacks( onBackTimeRunnable );
			if ( mBackToast != null )
			{
				mBackToast.cancel();
			}
			mActivity.finish();
		}
		else
		{
			isOnKeyBacking = true;
			mBackToast = Toast.makeText( mActivity , "再按一次退出程序" , Toast.LENGTH_SHORT );
			mBackToast.show();
			mHandler.postDelayed( onBackTimeRunnable , INTERVAL );
		}
		return true;
	}

	private Runnable onBackTimeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			isOnKeyBacking = false;
		}
	};
}
