/*
 * Attaches ads to a given activity. getInstance builds a fresh wrapper on each call, initBDHF adds
 * a banner view over the content, and initBDCP loads an interstitial that shows itself once ready.
 */
package cn.lorvaria.buildingfactorybox.baiduLmAd;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

/**
 * Baidu union ads: a banner at the bottom of the page and an interstitial shown once loaded.
 */
public class BaiduLmAd
{
	private Activity activity;

	private BaiduLmAd( Activity activity )
	{
		this.activity = activity;
	}

	public static BaiduLmAd getInstance( Activity activity )
	{
		return new BaiduLmAd( activity );
	}

	public void initBDHF()
	{
		AdView adView = new AdView( activity , "YOUR_BAIDU_BANNER_ID" );
		// addContentView layers the banner on top of the existing layout, pinned to the bottom
		// edge, without resizing the content.
		activity.addContentView( adView , new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT ,
				ViewGroup.LayoutParams.WRAP_CONTENT , Gravity.BOTTOM ) );
	}

	public void initBDCP()
	{
		final InterstitialAd interAd = new InterstitialAd( activity , "YOUR_BAIDU_INTERSTITIAL_ID" );
		interAd.setListener( new InterstitialAdListener()
		{
			@Override
			public void onAdReady()
			{
				interAd.showAd( activity );
			}

			@Override
			public void onAdFailed( String reason )
			{
			}
		} );
		interAd.loadAd();
	}
}
