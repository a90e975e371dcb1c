/*
 * Gift list built on the paged list page: it swaps in the gift adapter, parser and list URL, and
 * adds a right button that opens the user's own gifts.
 */
package cn.lorvaria.buildingfactorybox;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import cn.lorvaria.buildingfactorybox.adapter.GiftAdapter;
import cn.lorvaria.buildingfactorybox.util.NetAddress;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings( { "rawtypes" , "unchecked" } )
public class GiftListPage extends NewsListPage
{
	@Override
	protected void init()
	{
		setTitleText( "礼包" );
		setRightButton( "我的礼包" , new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				startActivity( new Intent( GiftListPage.this , MyGiftListPage.class ) );
			}
		} );
		// Called last, so the title and button are in place before the first page (page 1) is
		// requested.
		super.init();
	}

	@Override
	protected BaseAdapter createAdapter()
	{
		return new GiftAdapter( this , list , listView );
	}

	@Override
	protected List parse( JSONObject response )
	{
		return NetAddress.getGiftData( response );
	}

	@Override
	protected String listUrl( int page )
	{
		return PORTAL + "m=Gift&a=lists&pageSize=20&page=" + page;
	}
}
