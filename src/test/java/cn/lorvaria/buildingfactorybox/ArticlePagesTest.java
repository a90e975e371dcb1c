/*
 * Robolectric tests that reach the article pages from MainPage: the paged news list, search,
 * collecting an article and the empty collection. open and loaded are also used by GiftPagesTest.
 * open follows the intent a page started, and loaded polls the main looper through Net.waitFor
 * until a list holds an exact number of rows.
 */
package cn.lorvaria.buildingfactorybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.buildingfactorybox.data.NewsRaiders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith( RobolectricTestRunner.class )
public class ArticlePagesTest
{
	/** Opens the page that the activity started last. */
	static <T extends Activity> T open( Activity from , Class<T> page )
	{
		// getNextStartedActivity takes the intent off the recorded starts, so a later call does
		// not see it again. If nothing was started, the next line throws.
		Intent intent = shadowOf( from ).getNextStartedActivity();
		assertEquals( page.getName() , intent.getComponent().getClassName() );
		// setup runs create, start and resume, so the page is ready for clicks.
		return Robolectric.buildActivity( page , intent ).setup().get();
	}

	static ListView loaded( Activity page , int count ) throws Exception
	{
		final ListView list = (ListView)page.findViewById( R.id.list );
		// Waits for exactly count rows; after about ten seconds the assertion in waitFor fails.
		Net.waitFor( () -> list.getAdapter().getCount() == count );
		return list;
	}

	@Test
	public void newsListPagesWhileTheAnswerSaysNext() throws Exception
	{
		MainPage main = MainPageTest.start( null );
		main.findViewById( R.id.iv_1 ).performClick();
		// Runs 500 ms of main-looper work, so anything the click posted with a delay has happened
		// before open reads the start.
		MainPageTest.idle( 500 );
		NewsListPage page = open( main , NewsListPage.class );
		ListView list = loaded( page , 21 );
		assertEquals( "每日更新" , ( (TextView)page.findViewById( R.id.tv_title ) ).getText().toString() );
		// Clicking the last of the 21 rows must load the next page and grow the list to 22, after
		// which no footer remains.
		list.getAdapter().getView( 20 , null , list ).performClick();
		loaded( page , 22 );
		assertEquals( 0 , list.getFooterViewsCount() );
		shadowOf( list ).performItemClick( 0 );
		assertEquals( "1" , open( page , NewsDetailActivity.class ).getIntent().getStringExtra( "aid" ) );
	}

	@Test
	public void searchRefusesAnEmptyKeywordAndSendsTheKeyword() throws Exception
	{
		MainPage main = MainPageTest.start( null );
		main.findViewById( R.id.btn_search ).performClick();
		SearchPage page = open( main , SearchPage.class );
		page.findViewById( R.id.btn_go ).performClick();
		// An empty keyword is refused with a toast at once, with nothing to wait for.
		assertEquals( "请输入搜索关键字" , ShadowToast.getTextOfLatestToast() );
		( (EditText)page.findViewById( R.id.et_keyword ) ).setText( "电力" );
		page.findViewById( R.id.btn_go ).performClick();
		ListView list = loaded( page , 2 );
		assertTrue( ( (NewsRaiders)list.getAdapter().getItem( 1 ) ).getTitle().contains( "电力" ) );
	}

	@Test
	public void articleIsCollectedOnceAndListedInTheCollection() throws Exception
	{
		MainPage main = MainPageTest.start( null );
		main.findViewById( R.id.tuijian_header_img ).performClick();
		final NewsDetailActivity detail = open( main , NewsDetailActivity.class );
		// Collecting is tried only after the article answer has filled the page, which the visible
		// date marks.
		Net.waitFor( () -> detail.findViewById( R.id.tv_date ).getVisibility() == View.VISIBLE );
		detail.findViewById( R.id.btn_right ).performClick();
		assertEquals( "收藏成功" , ShadowToast.getTextOfLatestToast() );
		// A second collect of the same article is refused, so the collection later holds one row,
		// not two.
		detail.findViewById( R.id.btn_right ).performClick();
		assertEquals( "您已经收藏过了" , ShadowToast.getTextOfLatestToast() );
		MainPageTest.popup( main ).findViewById( R.id.pop_collect ).performClick();
		CollectListPage collect = open( main , CollectListPage.class );
		shadowOf( loaded( collect , 1 ) ).performItemClick( 0 );
		// 23 is the aid carried by the main page's header banner, which MainPageTest also checks.
		assertEquals( "23" , open( collect , NewsDetailActivity.class ).getIntent().getStringExtra( "aid" ) );
	}

	@Test
	public void emptyCollectionSaysSo() throws Exception
	{
		CollectListPage page = Robolectric.buildActivity( CollectListPage.class ).setup().get();
		// Built without starting the portal. The fresh app state of this test has no collected
		// article, so the no-result view shows.
		assertEquals( View.VISIBLE , page.findViewById( R.id.no_result ).getVisibility() );
	}
}
