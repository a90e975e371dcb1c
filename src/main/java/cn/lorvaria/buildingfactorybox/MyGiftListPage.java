package cn.lorvaria.buildingfactorybox;

import android.content.Intent;
import android.widget.BaseAdapter;

import cn.lorvaria.buildingfactorybox.adapter.MyGiftAdapter;
import cn.lorvaria.buildingfactorybox.util.NetAddress;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings( { "rawtypes" , "unchecked" } )
public class MyGiftListPage extends NewsListPage
{
	private int uid;

	@Override
	protected void init()
	{
		uid = getSharedPreferences( "buildingfactorybox" , MODE_PRIVATE ).getInt( "uid" , -1 );
		if ( uid == -1 )
		{
			startActivity( new Intent( this , LoginActivity.class ) );
			finish();
			return;
		}
		setTitleText( "我的礼包" );
		super.init();
	}

	@Override
	protected BaseAdapter createAdapter()
	{
		return new MyGiftAdapter( this , list , listView );
	}

	@Override
	protected List parse( JSONObject response )
	{
		return NetAddress.getGiftData( response );
	}

	@Override
	protected String listUrl( int page )
	{
		return PORTAL + "m=Gift&a=mylists&uid=" + uid;
	}
}
