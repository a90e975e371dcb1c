/*
 * Tests the gift pages: the gift list, grabbing a card on the detail page, signing in and the
 * signed-in user's own gifts. detail opens a gift page with a user already signed in by writing
 * uid to the app's shared preferences. grab presses the grab button and waits until either a card
 * text or a toast matches. The expected cards and refusals follow the portal's answers for each
 * aid and uid.
 */
package cn.lorvaria.buildingfactorybox;

import static cn.lorvaria.buildingfactorybox.ArticlePagesTest.loaded;
import static cn.lorvaria.buildingfactorybox.ArticlePagesTest.open;
import static cn.lorvaria.buildingfactorybox.TopicPagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith( RobolectricTestRunner.class )
public class GiftPagesTest
{
	static GiftDetailActivity detail( int aid , int uid ) throws Exception
	{
		Net.portal();
		// A MainPage is set up only to reach the shared preferences. commit stores the uid
		// synchronously, before the detail page is built.
		Robolectric.setupActivity( MainPage.class ).getSharedPreferences( "buildingfactorybox" , Context.MODE_PRIVATE ).edit()
				.putInt( "uid" , uid ).commit();
		return Robolectric.buildActivity( GiftDetailActivity.class , new Intent().putExtra( "aid" , aid ).putExtra( "icon" , "http://db.example/img/1.png" ) ).setup().get();
	}

	/** Grabs and waits for a card starting with the text, or a toast of it; gives the card shown. */
	static String grab( final GiftDetailActivity page , final String expected ) throws Exception
	{
		( (TextView)page.findViewById( R.id.tv_card ) ).setText( "" );
		page.findViewById( R.id.btn_grab ).performClick();
		// The card view is emptied just above, so only a card written by this grab, or a toast of
		// the expected text, ends the wait. Refusals such as an expired gift arrive as toasts.
		Net.waitFor( () -> text( page , R.id.tv_card ).startsWith( expected ) || expected.equals( ShadowToast.getTextOfLatestToast() ) );
		// Stays empty when a toast ended the wait and the page wrote no card.
		return text( page , R.id.tv_card );
	}

	static void login( LoginActivity page , String user , String password )
	{
		( (EditText)page.findViewById( R.id.et_username ) ).setText( user );
		( (EditText)page.findViewById( R.id.et_password ) ).setText( password );
		page.findViewById( R.id.btn_login ).performClick();
	}

	@Test
	public void giftFromTheListIsGrabbedAfterSignIn() throws Exception
	{
		MainPage main = MainPageTest.start( null );
		View pop = MainPageTest.popup( main );
		pop.findViewById( R.id.pop_gift ).performClick();
		GiftListPage list = open( main , GiftListPage.class );
		ListView rows = loaded( list , 4 );
		// Row 2 is built through the adapter to check that this gift is marked as past its time.
		View expired = rows.getAdapter().getView( 2 , null , rows );
		assertEquals( View.VISIBLE , expired.findViewById( R.id.game_gift_item_btn_overtime ).getVisibility() );
		shadowOf( rows ).performItemClick( 0 );
		GiftDetailActivity detail = open( list , GiftDetailActivity.class );
		// Grabbing while signed out must open the login page instead of grabbing.
		detail.findViewById( R.id.btn_grab ).performClick();
		final LoginActivity login = open( detail , LoginActivity.class );
		login( login , "builder" , "123456" );
		// The login page finishing marks a successful sign-in. idle then runs the work queued on
		// the main looper, so the popup can show the logout entry.
		Net.waitFor( () -> login.isFinishing() );
		MainPageTest.idle( 0 );
		assertEquals( View.VISIBLE , pop.findViewById( R.id.pop_logon ).getVisibility() );
		// Back on the same detail page, the grab now succeeds without reopening the page.
		grab( detail , "卡号：BF-100" );
	}

	@Test
	public void signInRefusesEmptyAndWrongPasswords() throws Exception
	{
		Net.portal();
		LoginActivity page = Robolectric.setupActivity( LoginActivity.class );
		login( page , "builder" , "" );
		// An empty password is refused at once, before any request is made.
		assertEquals( "请输入用户名和密码" , ShadowToast.getTextOfLatestToast() );
		login( page , "builder" , "000000" );
		Net.waitFor( () -> "用户名或密码错误".equals( ShadowToast.getTextOfLatestToast() ) );
		// -1 is the default asked for, so the failed sign-in stored no uid.
		assertEquals( -1 , page.getSharedPreferences( "buildingfactorybox" , Context.MODE_PRIVATE ).getInt( "uid" , -1 ) );
	}

	@Test
	public void aRepeatedGrabGivesTheSameCardAndMyGiftsListIt() throws Exception
	{
		GiftDetailActivity page = detail( 1 , 7 );
		String card = grab( page , "卡号：BF-100" );
		// Two grabs of the same gift by user 7 must give the same card, not a second one.
		assertEquals( card , grab( page , "卡号：BF-100" ) );
		MyGiftListPage mine = Robolectric.setupActivity( MyGiftListPage.class );
		ListView rows = loaded( mine , 1 );
		// The row's validity view holds the code alone; adding the detail page's prefix must give
		// back the grabbed card.
		assertEquals( card , "卡号：" + text( rows.getAdapter().getView( 0 , null , rows ) , R.id.my_gift_item_validity_tv ) );
	}

	@Test
	public void takenExpiredAndWaitingGiftsAreRefused() throws Exception
	{
		// Order matters: user 8 takes a card from gift 2 first, and user 9's grab of it is then
		// expected to be refused as used up. Gifts 3 and 4 check the expired and not-yet-started
		// refusals.
		grab( detail( 2 , 8 ) , "卡号：BF-2001" );
		grab( detail( 2 , 9 ) , "礼包已被领完" );
		grab( detail( 3 , 9 ) , "礼包已过期" );
		grab( detail( 4 , 9 ) , "活动尚未开始" );
	}

	@Test
	public void myGiftsWithoutSignInOpenLogin() throws Exception
	{
		MyGiftListPage page = Robolectric.setupActivity( MyGiftListPage.class );
		// With no uid stored, the page must start LoginActivity; open fails if it starts anything
		// else.
		open( page , LoginActivity.class );
	}
}
