/*
 * Builds the app's home screen: a banner carousel fetched over the network, a two-page guide
 * pager, a search entry and a popup menu of shortcuts. onCreate wires views and listeners, chooses
 * an update-check path from the channel metadata and shows the logout row only when a stored uid
 * exists. Banner JSON arrives through Volley and is handed to a main-looper handler, which swaps
 * bannerList and restarts the auto-scrolling pager. The logout row is shown again by a local
 * broadcast and hidden by the logout tap, both keyed on the "uid" preference with -1 meaning
 * logged out. The resume and pause hooks pair page-start and page-end analytics calls.
 */
package cn.lorvaria.buildingfactorybox;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.buildingfactorybox.adapter.ImagePagerAdapter;
import cn.lorvaria.buildingfactorybox.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.buildingfactorybox.baiduLmAd.BaiduLmAd;
import cn.lorvaria.buildingfactorybox.data.BannerData;
import cn.lorvaria.buildingfactorybox.fragment.GudegFragmentone;
import cn.lorvaria.buildingfactorybox.fragment.GudgeFragmentwo;
import cn.lorvaria.buildingfactorybox.util.MessageHandler;
import cn.lorvaria.buildingfactorybox.util.NetAddress;
import cn.lorvaria.buildingfactorybox.util.StringUtils;
import cn.lorvaria.buildingfactorybox.util.ToastUtils;
import cn.lorvaria.buildingfactorybox.util.UpdateManager;
import cn.lorvaria.buildingfactorybox.view.AutoScrollViewPager;
import cn.lorvaria.buildingfactorybox.view.JazzyViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.AdSettings;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainPage extends BaseActivity
{

	/**
	 * Static so the receiver registered in onCreate is the same object unregistered in onDestroy;
	 * each new instance of this page overwrites it.
	 */
	public static resultLoginReceive	mLoginreceive;
	private AutoScrollViewPager					pager;
	/**
	 * Starts empty and is only ever replaced by a non-empty list, so the size used in the page
	 * listener's modulo is never zero once that listener exists.
	 */
	private List<BannerData> bannerList=new ArrayList<BannerData>();
	private RequestQueue mQueue;
	private Handler messageHandler;
	private RadioGroup mGroup;
	private EditText et_search;
	private ImageView btnMode;
	private Button btnSearch;
	private DoubleClickExitHelper mDoubleClickExitHelper;
	private JazzyViewPager guidepager;
	private ProgressDialog dialog;
	/**
	 * Shared native ad responses; the banner listener only reads its size.
	 */
	public static List<NativeResponse> list=new ArrayList<NativeResponse>();
	private PopupWindow pop;
	private View window;
	private RelativeLayout btn_logon;
	private ImageView iv_line;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Action string the login receiver listens for on the local broadcast manager; senders must
	 * use the same value.
	 */
	private String loginAction="cn.lorvaria.LOGIN";
	public static boolean iscard=true;
	public boolean interceptFlag=false;
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.main );
		PushAgent.getInstance( this ).onAppStart();
		messageHandler = new MessageHandler( Looper.getMainLooper() );
		mDoubleClickExitHelper = new DoubleClickExitHelper( this );
		mQueue = MainApplication.queue;
		// Stores "uid" and "userName"; a uid of -1, or no uid at all, counts as logged out.
		preferences = getSharedPreferences( "buildingfactorybox" , Context.MODE_PRIVATE );
		editor = preferences.edit();
		window = View.inflate( this , R.layout.popubwindow , null );
		btn_logon = (RelativeLayout)window.findViewById( R.id.pop_logon );
	    iv_line = (ImageView)window.findViewById( R.id.iv_line );
		// Width is two fifths of the screen, for example 1080 px gives 432 px, with height
		// wrapping the content.
		pop = new PopupWindow( window , getResources().getDisplayMetrics().widthPixels*2/5, ViewGroup.LayoutParams.WRAP_CONTENT,  false );  
		// An outside-touch-dismissable PopupWindow needs a background drawable, hence the empty
		// one.
		pop.setBackgroundDrawable( new BitmapDrawable() ); 
		pop.setOutsideTouchable( true );
		pop.setFocusable( true );
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
		localBroadcastManager = LocalBroadcastManager.getInstance( this );
		mLoginreceive = new resultLoginReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction( loginAction );
		localBroadcastManager.registerReceiver( mLoginreceive , filter );
		// A null or unlisted channel falls to the else branch and uses the app's own update
		// manager.
		String channel = StringUtils.getMetaValue( MainPage.this, "UMENG_CHANNEL");
		if (channel != null && (channel.equals("baidu")
    			|| channel.equals("91") || channel.equals("hiapk"))) {
			//百度自主更新
        	BDAutoUpdateSDK.uiUpdateAction( this , new MyUICheckUpdateCallback() );
    	}else {
			//自主更新
    		UpdateManager.getUpdateManager().checkAppUpdate( this , false,
					getString(R.string.updateurl));
		}
		// Views must be bound before listeners attach and before the banner request can feed
		// initData.
		initView();
		initListener();
		initAllItems();
		intGuide();
		// The logout row and its divider line are shown only when a uid other than -1 is stored.
		if(preferences.getInt( "uid" , -1 ) != -1){
			iv_line.setVisibility( View.VISIBLE );
			btn_logon.setVisibility( View.VISIBLE );
		}else{
			iv_line.setVisibility( View.GONE );
			btn_logon.setVisibility( View.GONE );
		}
		AdSettings.setKey(new String[] { "baidu", "中国" });
		BaiduLmAd.getInstance( this ).initBDHF();
		BaiduLmAd.getInstance( this ).initBDCP();
	}
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback
    {

        @Override
        public void onCheckComplete()
        {

        }
    }
	/**
	 * Runs on every start, including the first one right after onCreate, so banners are refetched
	 * each time the page comes back into view.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		initAllItems();
	}
	/**
	 * Binds views and sets the banner pager's height to half the screen width.
	 */
	private void initView()
	{
		pager = (AutoScrollViewPager)findViewById( R.id.tuijian_pager );
		guidepager = (JazzyViewPager)findViewById( R.id.guide_pager );
		mGroup = (RadioGroup)findViewById( R.id.radioGroup1 );
		btnMode = (ImageView)findViewById( R.id.btn_mode );
		btnSearch = (Button)findViewById( R.id.btn_search );
		et_search = (EditText)findViewById( R.id.searched );
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
		final int screenW = displayMetrics.widthPixels;
		DecimalFormat df = new DecimalFormat( "0" );
		ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
		// The "0" pattern rounds to a whole number, for example a 1080 px screen gives 540.
		layoutParams.height = Integer.parseInt( df.format( screenW * 0.5 ) );
	}
	/**
	 * Attaches the search, menu and popup handlers; every popup row except update and logout
	 * leaves the popup open while starting its activity.
	 */
	private void initListener()
	{
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange( View v , boolean hasFocus )
			{
				// Focus on the search field opens the search page instead of the keyboard.
				if(hasFocus){
				
					// Dropping focusability clears the focus, and restoring touch-mode
					// focusability lets the next tap trigger this listener again.
					et_search.setFocusable( false );
					et_search.setFocusableInTouchMode( true );
					Intent intent=new Intent( MainPage.this,SearchPage.class );
					intent.putExtra( "typeid" , 30957 );
					intent.putExtra( "type","typeid" );
					startActivity( intent );
				}
			}});
		btnSearch.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
			  Intent intent=new Intent( MainPage.this,SearchPage.class );
			  intent.putExtra( "typeid" , 30957 );
			  intent.putExtra( "type" , "typeid" );
			  startActivity( intent );
			}
		} );
		btnMode.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				  // The same button toggles the popup, which drops down 20 px to the right of it.
				  if(pop.isShowing()){
					  pop.dismiss();
			        }else{
			        	pop.showAsDropDown(v, 20, 0);
			        }
			}
		} );
		window.findViewById( R.id.pop_share ).setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				  // Plain-text share sent through a chooser, so the user picks the target app.
				  Intent intent = new Intent( Intent.ACTION_SEND );
				  intent.setType( "text/plain" );
				  intent.putExtra( Intent.EXTRA_SUBJECT , "分享" );
				  intent.putExtra( Intent.EXTRA_TEXT , "我在游戏站（portal.example）发现了建筑工厂盒子，觉得很好，推荐一下！http://android.portal.example/soft/117045.html" );
				  startActivity( Intent.createChooser( intent , "建筑工厂盒子" ) );
			}
		} );
		window.findViewById( R.id.pop_gift ).setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				startActivity( new Intent( MainPage.this , GiftListPage.class ) );
			}
		} );
		window.findViewById( R.id.pop_feedback ).setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				Intent intent=new Intent( MainPage.this,FeedBackActivity.class );
				startActivity( intent );
			}
		} );
		window.findViewById( R.id.pop_update ).setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{ 
				// The popup is closed before the manual check, which passes true where the startup
				// check in onCreate passes false.
				pop.dismiss();
				UpdateManager.getUpdateManager().checkAppUpdate( MainPage.this , true,
						getString(R.string.updateurl));
				
			}
		} );
		window.findViewById( R.id.pop_collect).setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{ 
				Intent intent=new Intent( MainPage.this,CollectListPage.class );
				startActivity( intent );
			}
		} );
		window.findViewById( R.id.pop_about ).setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				Intent intent=new Intent( MainPage.this,AboutActivity.class );
				startActivity( intent );
				
			}
		} );
		window.findViewById( R.id.pop_logon ).setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				// Logout writes uid -1 and an empty userName, the same state onCreate reads as
				// logged out; commit writes synchronously.
				editor.putInt( "uid" , -1 );
				editor.putString( "userName" , "" );
				editor.commit();
				iv_line.setVisibility( View.GONE );
				btn_logon.setVisibility( View.GONE );
				Toast.makeText( MainPage.this , "您已退出登录" , Toast.LENGTH_LONG ).show();
				pop.dismiss();
			}
		} );

	}

	/**
	 * Requests the banner list; both callbacks post their work to messageHandler instead of
	 * touching views directly.
	 */
	private void initAllItems()
	{
		String bannerUrl ="http://api.portal.example/index.php?m=Article&a=lists&page=1&typeid=724&flag=f,p,l&pageSize=5";
		JsonObjectRequest jrequest =new JsonObjectRequest( Request.Method.GET , bannerUrl,
				(JSONObject) null , new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse( JSONObject response )
					{
						// The parser may return null or no banners; bannerList is replaced only
						// by a list that has some, since the running pager folds its position
						// over bannerList's size.
						final List<BannerData> banners=NetAddress.getBannerData(response);
						// The mission runs on the handler built with the main looper, which is
						// where bannerList and the pager may be changed.
						Message message =Message.obtain(  );
						message.obj=new MessageHandler.HandlerMission(){
							
							@Override
							public void exec()
							{
								if(banners!=null&&banners.size() > 0 ){
									bannerList=banners;
									initData();
								}
							}};
							messageHandler.sendMessage( message );
					}
				}, new Response.ErrorListener()
				{
				  @Override
				public void onErrorResponse( VolleyError error )
				 {
				  // Failure only shows a toast; the current banners stay in place.
				  Message message=Message.obtain(  );
				  message.obj=new MessageHandler.HandlerMission(){
					
					@Override
					public void exec()
					{
                        ToastUtils.show( MainPage.this, "网络连接失败，请检查网络是否正常" );						
					}};
					messageHandler.sendMessage( message );
				}

				} );
		// One policy gives every attempt its timeout and counts the 10 retries, so the error toast
		// appears once they run out.
		jrequest.setRetryPolicy( new DefaultRetryPolicy(2000,
				10, 1.0f) );
		// Lets Volley answer from its cache when a cached response is usable.
		jrequest.setShouldCache( true );
		mQueue.add( jrequest );
	}
	/**
	 * Fills the guide pager with its two fragments and a zoom-in page transition.
	 */
	private void intGuide()
	{
		ArrayList<Fragment> fragmentList=new ArrayList<Fragment>();
		fragmentList.add( new GudegFragmentone() );
		fragmentList.add( new GudgeFragmentwo() );
		guidepager.setTransitionEffect( JazzyViewPager.TransitionEffect.ZoomIn );
		guidepager.setAdapter( new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList) );
	}
	/**
	 * Called on each successful fetch; it starts scrolling and installs a fresh adapter and page
	 * listener over the current bannerList.
	 */
	private void initData()
	{
		pager.startAutoScroll();
		// With the infinite loop on, positions keep growing past the list size, so the listener
		// below folds them back.
		pager.setAdapter( new ImagePagerAdapter( this , bannerList ).setInfiniteLoop( true ) );
		pager.setInterval( 5000 );
		pager.setStopScrollWhenTouch( true );
		pager.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected( int position )
			{
				// The position is folded onto a 1-based banner index, for example 7 with 5 banners
				// gives 7 % 5 + 1 = 3 and checks radio2; with fewer than 5 banners the higher
				// cases never occur.
				switch ( position % ( ListUtils.getSize(bannerList) ) + 1 )// 切换图片，底部圆形标记也要相对改变
				{
					case 1:
						mGroup.check( R.id.radio0 );
						break;
					case 2:
						mGroup.check( R.id.radio1 );
						break;
					case 3:
						mGroup.check( R.id.radio2 );
						// On the third banner, a tag on the pager's third child is cleared and the
						// adapter rebuilt once at least two native ad responses are present.
						if ( pager.getChildAt( 2 ).getTag( R.string.tag ) != null && list != null && list.size() >= 2 )
						{
							pager.getChildAt( 2 ).setTag( R.string.tag , null );
							pager.getAdapter().notifyDataSetChanged();
						}
						break;
					case 4:
						mGroup.check( R.id.radio3 );
						break;
					case 5:
						mGroup.check( R.id.radio4 );
						break;
				}
			}
			@Override
			public void onPageScrolled( int arg0 , float arg1 , int arg2 )
			{
			}
			@Override
			public void onPageScrollStateChanged( int arg0 )
			{
			}
		} );
	}
	/**
	 * Returns the raw pager item, which is not folded over the banner count.
	 */
	public int getViewPagerIndex()
	{
		return pager.getCurrentItem();
	}
	@Override
	public boolean onKeyDown( int keyCode , KeyEvent event )
	{
		// The back key goes to the double-click helper, whose result is returned; other keys use
		// the default handling.
		boolean isDown = false; 
		    // 点击了返回键 
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			isDown = mDoubleClickExitHelper.onKeyDown(keyCode, event);
	    }
	    else{  
	    	isDown = super.onKeyDown(keyCode, event);
	    }

	    return isDown;  
	}
	 /**
	  * Closes the notification shade by reflection: the method is "collapse" up to Jelly Bean and
	  * "collapsePanels" after; any failure is printed and ignored.
	  */
	 public static void collapseStatusBar( Context context )
	 {  
	     try 
	     {  
	         Object statusBarManager = context.getSystemService("statusbar");  
	         java.lang.reflect.Method collapse;  
	         if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN )
	         {  
	             collapse = statusBarManager.getClass().getMethod("collapse");  
	         } 
	         else 
	         {  
	             collapse = statusBarManager.getClass().getMethod("collapsePanels");  
	         }  
	         collapse.invoke(statusBarManager);  
	     } 
	     catch ( Exception e )
	     {  
	         e.printStackTrace();  
	     }  
	 }
	 @Override
	 protected void onDestroy()
	 {
		 // The progress dialog may never have been created, so it is checked before dismissing.
		 if ( dialog != null )
		 {
			 dialog.dismiss();
		 }
		 // Image cache contents are saved under the "IMAGE_CACHE" key when the page is destroyed.
		 MainApplication.IMAGE_CACHE.saveDataToDb( this , "IMAGE_CACHE" );
		 // Matches the registration in onCreate, so login broadcasts no longer reach a destroyed
		 // page.
		 localBroadcastManager.unregisterReceiver( mLoginreceive );
		 interceptFlag=true;
		 super.onDestroy();
	 }
	 /**
	  * Reacts to the login action by showing the logout row and its divider line; it does not read
	  * the intent.
	  */
	 class resultLoginReceive extends BroadcastReceiver
		{
			@Override
			public void onReceive( Context context , Intent intent )
			{
				iv_line.setVisibility( View.VISIBLE );
				btn_logon.setVisibility( View.VISIBLE );
			}
		}
	 @Override
		protected void onResume()
		{
			super.onResume();
			StatService.onResume( this ); 
			// The page name must match the one passed to onPageEnd in onPause so the two calls
			// pair up.
			MobclickAgent.onPageStart("MainPage");
			MobclickAgent.onResume(this);
		}

		@Override
		protected void onPause()
		{
			super.onPause();
			StatService.onPause( this ); 
			MobclickAgent.onPageEnd("MainPage");
	        MobclickAgent.onPause(this);
		}
}
