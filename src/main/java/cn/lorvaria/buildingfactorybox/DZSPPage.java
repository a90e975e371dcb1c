package cn.lorvaria.buildingfactorybox;

import android.os.Bundle;

import cn.lorvaria.buildingfactorybox.fragment.GQFragment;

/**
 * A topic page: the title and the grid of the topic id "sid".
 */
public class DZSPPage extends BaseActivity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.topic_page );
		setTitleText( getIntent().getStringExtra( "title" ) );
		// Only on a fresh start. After recreation the fragment manager restores the fragment, and
		// adding it again would stack a second copy.
		if ( savedInstanceState == null )
		{
			getSupportFragmentManager().beginTransaction()
					.add( R.id.fragment_container , new GQFragment( getIntent().getIntExtra( "sid" , 0 ) ) ).commit();
		}
	}
}
