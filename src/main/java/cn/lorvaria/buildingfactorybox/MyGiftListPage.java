/*
 * The signed-in user's gifts: reuses the gift list with its own adapter and a per-uid URL that
 * ignores the page number.
 */
package cn.lorvaria.buildingfactorybox;

import android.content.Intent;
import android.widget.BaseAdapter;

import cn.lorvaria.buildingfactorybox.adapter.MyGiftAdapter;

@SuppressWarnings( "unchecked" )
public class MyGiftListPage extends GiftListPage
{
	private int uid;

	@Override
	protected void init()
	{
		uid = getSharedPreferences( "buildingfactorybox" , MODE_PRIVATE ).getInt( "uid" , -1 );
		// With no stored login, it opens the login page and closes this one before any request is
		// made.
		if ( uid == -1 )
		{
			startActivity( new Intent( this , LoginActivity.class ) );
			finish();
			return;
		}
		setTitleText( "我的礼包" );
		load( 1 );
	}

	@Override
	protected BaseAdapter createAdapter()
	{
		return new MyGiftAdapter( this , list , listView );
	}

	@Override
	protected String listUrl( int page )
	{
		return PORTAL + "m=Gift&a=mylists&uid=" + uid;
	}
}
