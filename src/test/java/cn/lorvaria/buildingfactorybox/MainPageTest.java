/*
 * Robolectric tests of MainPage against the portal: banners and their auto scroll, network failure
 * toasts, menu and popup targets, the login broadcast, pressing back twice to exit, the update
 * check, the ad banner and the parsing and time helpers. start, idle and popup are helpers that
 * the other page tests use too. start can set the channel meta-data before the page is built,
 * because the page's menus and update check depend on it. Tests that use Net.answering send
 * requests through a failing proxy and restart the portal in finally.
 */
package cn.lorvaria.buildingfactorybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.lorvaria.buildingfactorybox.util.NetAddress;
import cn.lorvaria.buildingfactorybox.util.StringUtils;
import cn.lorvaria.buildingfactorybox.view.AutoScrollViewPager;

import com.baidu.mobads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONObject;

import portal.Portal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith( RobolectricTestRunner.class )
public class MainPageTest
{
	/**
	 * Returns once the banner title view can be found, which happens only after the page has shown
	 * its first answers.
	 */
	static MainPage start( String channel ) throws Exception
	{
		Net.portal();
		Context app = RuntimeEnvironment.getApplication();
		if ( channel != null )
		{
			// Written into the package info before the activity is built, so the page sees the
			// channel when it starts.
			shadowOf( app.getPackageManager() ).getInternalMutablePackageInfo( app.getPackageName() ).applicationInfo.metaData
					.putString( "UMENG_CHANNEL" , channel );
		}
		final MainPage page = Robolectric.buildActivity( MainPage.class ).setup().get();
		Net.waitFor( () -> page.findViewById( R.id.tv_bannertitle ) != null );
		return page;
	}

	static void idle( long ms )
	{
		// Advances the main looper's clock by ms and runs each task that falls due, delayed ones
		// included; 0 runs only what is due now.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( ms ) );
	}

	static View popup( MainPage page ) throws Exception
	{
		page.findViewById( R.id.btn_mode ).performClick();
		// Reads MainPage's private field named window by reflection. Renaming that field, or
		// making it anything other than a View, breaks every test that calls popup.
		Field window = MainPage.class.getDeclaredField( "window" );
		window.setAccessible( true );
		return (View)window.get( page );
	}

	@Test
	public void bannersLoadScrollAndOpenTheArticle() throws Exception
	{
		MainPage page = start( null );
		assertEquals( "新版本上线：全新工厂地图" , ( (TextView)page.findViewById( R.id.tv_bannertitle ) ).getText().toString() );
		assertTrue( Net.texts( page.findViewById( R.id.tuijian_pager ) ).contains( "合成表大全" ) );
		page.findViewById( R.id.tuijian_header_img ).performClick();
		Intent intent = shadowOf( page ).getNextStartedActivity();
		assertEquals( NewsDetailActivity.class.getName() , intent.getComponent().getClassName() );
		assertEquals( "23" , intent.getStringExtra( "aid" ) );
		assertEquals( "http://db.example/img/6.png" , intent.getStringExtra( "litpic" ) );
		// 5000 ms is the pager's default interval, so one tick moves the banner from item 0 to 1
		// and the matching indicator radio1 becomes checked.
		idle( 5000 );
		assertEquals( 1 , ( (AutoScrollViewPager)page.findViewById( R.id.tuijian_pager ) ).getCurrentItem() );
		assertEquals( R.id.radio1 , ( (RadioGroup)page.findViewById( R.id.radioGroup1 ) ).getCheckedRadioButtonId() );
	}

	@Test
	public void portalDownOrRefusingShowsTheNetworkToast() throws Exception
	{
		Net.portal();
		// Every request now goes through a proxy that answers 403 with an empty object.
		HttpServer refusing = Net.answering( 403 , "{}" );
		try
		{
			Robolectric.buildActivity( MainPage.class ).setup();
			Net.waitFor( () -> "网络连接失败，请检查网络是否正常".equals( ShadowToast.getTextOfLatestToast() ) );
			ShadowToast.reset();
			// Port 1 has no server started here, so the connection itself fails and must give the
			// same toast.
			System.setProperty( "http.proxyPort" , "1" );
			Robolectric.buildActivity( MainPage.class ).setup();
			Net.waitFor( () -> "网络连接失败，请检查网络是否正常".equals( ShadowToast.getTextOfLatestToast() ) );
		}
		finally
		{
			// Runs even when a wait fails, so later tests get the portal back.
			refusing.stop( 0 );
			Portal.start( 0 );
		}
	}

	@Test
	public void emptyBannerRefreshKeepsTheBannersScrolling() throws Exception
	{
		Net.portal();
		ActivityController<MainPage> controller = Robolectric.buildActivity( MainPage.class ).setup();
		final MainPage page = controller.get();
		Net.waitFor( () -> page.findViewById( R.id.tv_bannertitle ) != null );
		HttpServer empty = Net.answering( 200 , "{\"data\":[],\"next\":false}" );
		try
		{
			// Takes the page through pause, stop, restart and resume so it asks again and gets the
			// empty answer.
			controller.pause().stop().restart().resume();
			// Real time for the background request to return. After that, the banners from the
			// first load must still scroll to item 1.
			Thread.sleep( 1000 );
			idle( 5000 );
			assertEquals( R.id.radio1 , ( (RadioGroup)page.findViewById( R.id.radioGroup1 ) ).getCheckedRadioButtonId() );
		}
		finally
		{
			empty.stop( 0 );
			Portal.start( 0 );
		}
	}

	@Test
	public void menusOpenTheirPages() throws Exception
	{
		MainPage page = start( null );
		page.findViewById( R.id.iv_2 ).performClick();
		idle( 500 );
		Intent intent = shadowOf( page ).getNextStartedActivity();
		assertEquals( DZSPPage.class.getName() , intent.getComponent().getClassName() );
		assertEquals( 31362 , intent.getIntExtra( "sid" , 0 ) );
		page.findViewById( R.id.layout_kptj ).performClick();
		idle( 500 );
		assertEquals( 273 , shadowOf( page ).getNextStartedActivity().getIntExtra( "fid" , 0 ) );
		// With no channel set, the game recommendation entries stay hidden; the next test shows
		// them with a channel set.
		assertEquals( View.INVISIBLE , page.findViewById( R.id.iv_8 ).getVisibility() );
		assertEquals( View.GONE , page.findViewById( R.id.layout_yxtj ).getVisibility() );
	}

	@Test
	public void lenovoShowsTheGameRecommendation() throws Exception
	{
		MainPage page = start( "lenovo" );
		assertEquals( View.VISIBLE , page.findViewById( R.id.iv_8 ).getVisibility() );
		page.findViewById( R.id.layout_yxtj ).performClick();
		idle( 500 );
		assertEquals( DZSPPage.class.getName() , shadowOf( page ).getNextStartedActivity().getComponent().getClassName() );
	}

	@Test
	public void searchBoxAndButtonOpenSearch() throws Exception
	{
		MainPage page = start( null );
		// Focus alone on the search box starts SearchPage, without any click.
		page.findViewById( R.id.searched ).requestFocus();
		Intent intent = shadowOf( page ).getNextStartedActivity();
		assertEquals( SearchPage.class.getName() , intent.getComponent().getClassName() );
		assertEquals( 30957 , intent.getIntExtra( "typeid" , 0 ) );
		page.findViewById( R.id.btn_search ).performClick();
		assertEquals( "typeid" , shadowOf( page ).getNextStartedActivity().getStringExtra( "type" ) );
	}

	@Test
	public void popupSharesAndOpensPages() throws Exception
	{
		MainPage page = start( null );
		View pop = popup( page );
		pop.findViewById( R.id.pop_share ).performClick();
		assertEquals( Intent.ACTION_CHOOSER , shadowOf( page ).getNextStartedActivity().getAction() );
		pop.findViewById( R.id.pop_feedback ).performClick();
		assertEquals( FeedBackActivity.class.getName() , shadowOf( page ).getNextStartedActivity().getComponent().getClassName() );
		pop.findViewById( R.id.pop_collect ).performClick();
		assertEquals( CollectListPage.class.getName() , shadowOf( page ).getNextStartedActivity().getComponent().getClassName() );
		pop.findViewById( R.id.pop_about ).performClick();
		assertEquals( AboutActivity.class.getName() , shadowOf( page ).getNextStartedActivity().getComponent().getClassName() );
	}

	@Test
	public void loginBroadcastShowsLogoutWhichClearsTheUser() throws Exception
	{
		MainPage page = start( null );
		View pop = popup( page );
		assertEquals( View.GONE , pop.findViewById( R.id.pop_logon ).getVisibility() );
		page.getSharedPreferences( "buildingfactorybox" , Context.MODE_PRIVATE ).edit().putInt( "uid" , 1 ).putString( "userName" , "builder" ).commit();
		LocalBroadcastManager.getInstance( page ).sendBroadcast( new Intent( "cn.lorvaria.LOGIN" ) );
		// LocalBroadcastManager delivers broadcasts through the main looper, so idle is needed
		// before the popup changes.
		idle( 0 );
		assertEquals( View.VISIBLE , pop.findViewById( R.id.pop_logon ).getVisibility() );
		pop.findViewById( R.id.pop_logon ).performClick();
		// 0 is the default asked for here, so -1 is a value that logout wrote, not a missing
		// entry.
		assertEquals( -1 , page.getSharedPreferences( "buildingfactorybox" , Context.MODE_PRIVATE ).getInt( "uid" , 0 ) );
		assertEquals( View.GONE , pop.findViewById( R.id.pop_logon ).getVisibility() );
	}

	@Test
	public void backTwiceWithinTheIntervalExits() throws Exception
	{
		MainPage page = start( null );
		KeyEvent back = new KeyEvent( KeyEvent.ACTION_DOWN , KeyEvent.KEYCODE_BACK );
		page.onKeyDown( KeyEvent.KEYCODE_BACK , back );
		assertEquals( "再按一次退出程序" , ShadowToast.getTextOfLatestToast() );
		// Waiting 100 ms past DoubleClickExitHelper.INTERVAL lets the first press lapse. The next
		// press therefore counts as a first press again, and only the third press, made within the
		// interval, finishes the page.
		idle( DoubleClickExitHelper.INTERVAL + 100 );
		page.onKeyDown( KeyEvent.KEYCODE_BACK , back );
		assertFalse( page.isFinishing() );
		page.onKeyDown( KeyEvent.KEYCODE_BACK , back );
		assertTrue( page.isFinishing() );
	}

	@Test
	public void updateAtStartOffersTheNewVersionAndInstallsIt() throws Exception
	{
		start( null );
		Net.waitFor( () -> ShadowAlertDialog.getLatestAlertDialog() != null );
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		// The apk is downloaded on a worker thread. The install intent is then started with the
		// new-task flag and recorded on the application.
		Net.waitFor( () -> shadowOf( RuntimeEnvironment.getApplication() ).peekNextStartedActivity() != null );
		Intent install = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
		assertEquals( "application/vnd.android.package-archive" , install.getType() );
	}

	@Test
	public void baiduChannelsLeaveTheUpdateToBaidu() throws Exception
	{
		// With this channel value, no update notice may appear. The sleep gives time for an answer
		// to arrive if a request had been sent.
		start( "hiapk" );
		Thread.sleep( 1000 );
		idle( 0 );
		assertNull( ShadowAlertDialog.getLatestAlertDialog() );
	}

	@Test
	public void updateFromThePopupSaysWhenAlreadyNewest() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// Set before start, so the portal's answer does not count as newer and the check at start
		// opens no notice.
		shadowOf( app.getPackageManager() ).getInternalMutablePackageInfo( app.getPackageName() ).versionCode = 2;
		MainPage page = start( null );
		popup( page ).findViewById( R.id.pop_update ).performClick();
		Net.waitFor( () -> "您当前已经是最新版本".equals( ShadowToast.getTextOfLatestToast() ) );
		// The latest alert dialog is this check's waiting ProgressDialog, an AlertDialog subclass,
		// which onResponse must have dismissed.
		assertFalse( ShadowAlertDialog.getLatestAlertDialog().isShowing() );
	}

	@Test
	public void adsPlaceAnEmptyBanner() throws Exception
	{
		MainPage page = start( null );
		View content = page.findViewById( android.R.id.content );
		// The ad view is added as the content frame's second child.
		assertTrue( ( (android.view.ViewGroup)content ).getChildAt( 1 ) instanceof AdView );
	}

	@Test
	public void parsingAndTimeRules() throws Exception
	{
		// An answer whose msg is error gives null banners, and a recommendation answer without
		// data gives an empty list.
		assertNull( NetAddress.getBannerData( new JSONObject( "{\"msg\":\"error\"}" ) ) );
		assertEquals( 0 , NetAddress.getTujianData( new JSONObject( "{}" ) ).size() );
		long now = System.currentTimeMillis() / 1000;
		// friendly_time2 takes Unix seconds as text. For example, 300 s ago gives five minutes,
		// and 36 h ago falls on yesterday.
		assertEquals( "刚刚" , StringUtils.friendly_time2( "" + ( now - 30 ) ) );
		assertEquals( "5分钟前" , StringUtils.friendly_time2( "" + ( now - 300 ) ) );
		assertEquals( "3小时前" , StringUtils.friendly_time2( "" + ( now - 3 * 3600 ) ) );
		assertEquals( "昨天" , StringUtils.friendly_time2( "" + ( now - 36 * 3600 ) ) );
		assertEquals( "前天" , StringUtils.friendly_time2( "" + ( now - 60 * 3600 ) ) );
		assertEquals( "5天前" , StringUtils.friendly_time2( "" + ( now - 5 * 86400 ) ) );
		// An older time is formatted as a date in the default time zone, so the expected text is
		// built the same way.
		assertEquals( new SimpleDateFormat( "yyyy-MM-dd" ).format( new Date( 1500000000000L ) ) , StringUtils.friendly_time2( "1500000000" ) );
		assertEquals( "" , StringUtils.friendly_time2( "soon" ) );
	}
}
