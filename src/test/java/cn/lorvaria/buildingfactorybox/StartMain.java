/*
 * Written as a JUnit test so that it runs under Robolectric with native graphics, which lets the
 * decor view be drawn into a real bitmap. It asserts nothing beyond the wait for the banner.
 */
package cn.lorvaria.buildingfactorybox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: MainPage on the stand-in portal; prints the texts on screen and writes target/main.png.
 */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class StartMain
{
	@Test
	public void start() throws Exception
	{
		Net.portal();
		final MainPage page = Robolectric.buildActivity( MainPage.class ).setup().get();
		Net.waitFor( () -> page.findViewById( R.id.tv_bannertitle ) != null );
		// Real time for the remaining answers to arrive; the idle that follows delivers them
		// before the screen is read.
		Thread.sleep( 1000 );
		org.robolectric.Shadows.shadowOf( android.os.Looper.getMainLooper() ).idle();
		View root = page.getWindow().getDecorView();
		System.out.println( "On screen: " + Net.texts( root ) );
		Bitmap bitmap = Bitmap.createBitmap( root.getWidth() , root.getHeight() , Bitmap.Config.ARGB_8888 );
		root.draw( new Canvas( bitmap ) );
		// The target directory must already exist, or opening the stream throws.
		try ( FileOutputStream out = new FileOutputStream( "target/main.png" ) )
		{
			bitmap.compress( Bitmap.CompressFormat.PNG , 100 , out );
		}
		System.out.println( "Screenshot: target/main.png" );
	}
}
