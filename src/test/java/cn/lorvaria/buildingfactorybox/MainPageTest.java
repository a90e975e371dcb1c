package cn.lorvaria.buildingfactorybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class MainPageTest
{
	private MainPage page;

	@Before
	public void setUp() throws Exception
	{
		Net.portal();
		page = Robolectric.buildActivity( MainPage.class ).setup().get();
		Net.waitFor( () -> page.findViewById( R.id.tv_bannertitle ) != null );
	}

	@Test
	public void bannersComeFromThePortal()
	{
		assertTrue( MainApplication.queue != null );
		assertEquals( "新版本上线：全新工厂地图" , ( (TextView)page.findViewById( R.id.tv_bannertitle ) ).getText().toString() );
	}
}
