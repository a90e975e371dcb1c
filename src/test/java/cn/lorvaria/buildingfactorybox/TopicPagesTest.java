/*
 * Robolectric tests that start the app's main page, tap its tiles and popup entries, and check the
 * page that opens next: its title, the grid data it loads, the URL its WebView loads, its toasts,
 * and the requests the Portal server records. Grid and feedback checks use Net.waitFor, since
 * those results arrive after background requests.
 */
package cn.lorvaria.buildingfactorybox;

import static cn.lorvaria.buildingfactorybox.ArticlePagesTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.lorvaria.buildingfactorybox.data.NewsRaiders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;

@RunWith( RobolectricTestRunner.class )
public class TopicPagesTest
{
	/**
	 * Takes either a View or an Activity, searching an activity's decor view. The id must name a
	 * TextView, or the cast throws.
	 */
	static String text( Object page , int id )
	{
		View view = page instanceof View ? (View)page : ( (android.app.Activity)page ).getWindow().getDecorView();
		return ( (TextView)view.findViewById( id ) ).getText().toString();
	}

	@Test
	public void topicGridPagesOnScrollAndOpensTheArticle() throws Exception
	{
		MainPage main = MainPageTest.start( null );
		main.findViewById( R.id.iv_2 ).performClick();
		MainPageTest.idle( 500 );
		DZSPPage page = open( main , DZSPPage.class );
		assertEquals( "合成表" , text( page , R.id.tv_title ) );
		final GridView grid = (GridView)page.findViewById( R.id.grid_tongyong );
		// The first page is 20 rows, so waiting for that count means the first response is bound
		// to the adapter.
		Net.waitFor( () -> grid.getAdapter() != null && grid.getCount() == 20 );
		// The bare relative path means the list came from a request whose Host starts with
		// api.guidebox.example, because Portal prefixes litpic with a host base for any other
		// host.
		assertEquals( "img/2.png" , ( (NewsRaiders)grid.getItemAtPosition( 0 ) ).getLitpic() );
		// Selecting the last of the 20 rows puts the grid at its end before the idle scroll events
		// are fired.
		grid.setSelection( 19 );
		MainPageTest.idle( 100 );
		// Two idle events in a row must still fetch exactly one extra page. The count grows from
		// 20 to 22, and page 3 of typeid 31362 never shows up in Portal.asked.
		shadowOf( grid ).getOnScrollListener().onScrollStateChanged( grid , AbsListView.OnScrollListener.SCROLL_STATE_IDLE );
		shadowOf( grid ).getOnScrollListener().onScrollStateChanged( grid , AbsListView.OnScrollListener.SCROLL_STATE_IDLE );
		Net.waitFor( () -> grid.getCount() == 22 );
		assertFalse( Portal.asked.toString().contains( "typeid=31362&page=3" ) );
		// Once the extra page is shown, the loading layout must be hidden again.
		assertEquals( View.GONE , page.findViewById( R.id.layout_loading ).getVisibility() );
		// Position 21 is the 22nd row, the one appended by page 2. Its aid must reach
		// NewsDetailActivity as the "aid" extra.
		shadowOf( grid ).performItemClick( 21 );
		assertEquals( "22" , open( page , NewsDetailActivity.class ).getIntent().getStringExtra( "aid" ) );
	}

	@Test
	public void topicGridLoadsAgainAfterRotation() throws Exception
	{
		MainPage main = MainPageTest.start( null );
		main.findViewById( R.id.iv_2 ).performClick();
		MainPageTest.idle( 500 );
		// recreate() destroys the activity and builds it again, as a rotation would, so the grid
		// must load its first page again in the new instance.
		final DZSPPage page = (DZSPPage)Robolectric.buildActivity( DZSPPage.class , shadowOf( main ).getNextStartedActivity() ).setup().recreate().get();
		final GridView grid = (GridView)page.findViewById( R.id.grid_tongyong );
		Net.waitFor( () -> grid.getAdapter() != null && grid.getCount() == 20 );
		assertEquals( "img/2.png" , ( (NewsRaiders)grid.getItemAtPosition( 0 ) ).getLitpic() );
	}

	@Test
	public void topicWithoutExtrasShowsNoResult() throws Exception
	{
		Net.portal();
		// Started with no intent extras. The page must end up showing its no-result layout rather
		// than a grid.
		final KZTJPage page = Robolectric.buildActivity( KZTJPage.class ).setup().get();
		Net.waitFor( () -> page.findViewById( R.id.tongyong_none_result_layout ).getVisibility() == View.VISIBLE );
	}

	@Test
	public void webPagesShowTheirUrls() throws Exception
	{
		MainPage main = MainPageTest.start( "jifeng" );
		main.findViewById( R.id.iv_8 ).performClick();
		MainPageTest.idle( 500 );
		GGWebActivity web = open( main , GGWebActivity.class );
		assertEquals( "游戏推荐" , text( web , R.id.tv_title ) );
		// The shadow WebView records the last URL passed to it, so this checks the exact address
		// the page loaded.
		assertEquals( "http://h5game.gfan.com/html.php?gid=7" , shadowOf( (WebView)web.findViewById( R.id.webview ) ).getLastLoadedUrl() );
		// The same main page is reused, so this second tap must open BbsPage with its own title
		// and forum URL.
		main.findViewById( R.id.layout_kptj ).performClick();
		MainPageTest.idle( 500 );
		BbsPage bbs = open( main , BbsPage.class );
		assertEquals( "问题交流" , text( bbs , R.id.tv_title ) );
		assertEquals( "http://bbs.portal.example/forum.php?mod=forumdisplay&fid=273" ,
				shadowOf( (WebView)bbs.findViewById( R.id.webview ) ).getLastLoadedUrl() );
	}

	@Test
	public void feedbackRefusesEmptyContentAndReachesThePortal() throws Exception
	{
		MainPage main = MainPageTest.start( null );
		MainPageTest.popup( main ).findViewById( R.id.pop_feedback ).performClick();
		final FeedBackActivity page = open( main , FeedBackActivity.class );
		// Sending with an empty field must only show a toast. The activity stays open, so the wait
		// below proves the second send is the one that finishes it.
		page.findViewById( R.id.btn_send ).performClick();
		assertEquals( "请输入反馈内容" , ShadowToast.getTextOfLatestToast() );
		( (EditText)page.findViewById( R.id.et_content ) ).setText( "希望增加更多合成表" );
		page.findViewById( R.id.btn_send ).performClick();
		Net.waitFor( () -> page.isFinishing() );
		assertEquals( "感谢您的反馈" , ShadowToast.getTextOfLatestToast() );
		// Portal stores each Feedback.add request as its form fields, so the newest entry must
		// carry the typed text as "content".
		assertEquals( "希望增加更多合成表" , Portal.feedback.get( Portal.feedback.size() - 1 ).get( "content" ) );
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception
	{
		MainPage main = MainPageTest.start( null );
		MainPageTest.popup( main ).findViewById( R.id.pop_about ).performClick();
		// The info text must match exactly, with the name and the version on two lines.
		assertTrue( text( open( main , AboutActivity.class ) , R.id.tv_info ).equals( "建筑工厂盒子\n版本：1.0" ) );
	}
}
