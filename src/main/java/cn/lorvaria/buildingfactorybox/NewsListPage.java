/*
 * Paged article list: onCreate builds the list, the footer button and the adapter, then init loads
 * page 1. Subclasses change the adapter, parser, URL, init or load hooks. Each successful load
 * ends in show, which adds the parsed entries and updates the footer, spinner and empty view.
 */
package cn.lorvaria.buildingfactorybox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.lorvaria.buildingfactorybox.adapter.NewsRaidersAdapter;
import cn.lorvaria.buildingfactorybox.util.NetAddress;
import cn.lorvaria.buildingfactorybox.util.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A paged list, 20 a page; the load-more footer stays while the answer says next.
 */
@SuppressWarnings( { "rawtypes" , "unchecked" } )
public class NewsListPage extends BaseActivity
{
	protected ListView listView;
	protected View loadingTishi;
	// Shared with the adapter, which reads it directly; show changes it and then notifies the
	// adapter.
	protected List list = new ArrayList();
	private BaseAdapter adapter;
	private View noResult;
	private Button loadMore;
	// The last page shown, so the footer button asks for pageNo + 1.
	private int pageNo;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.list_page );
		setTitleText( getIntent().getStringExtra( "title" ) );
		listView = (ListView)findViewById( R.id.list );
		loadingTishi = findViewById( R.id.loading_tishi );
		noResult = findViewById( R.id.no_result );
		loadMore = new Button( this );
		loadMore.setText( "加载更多" );
		loadMore.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				load( pageNo + 1 );
			}
		} );
		// The adapter and list view are ready before init runs, because init may call load
		// straight away.
		adapter = createAdapter();
		listView.setAdapter( adapter );
		init();
	}

	protected void init()
	{
		load( 1 );
	}

	protected BaseAdapter createAdapter()
	{
		return new NewsRaidersAdapter( this , list , listView , 1 );
	}

	protected List parse( JSONObject response )
	{
		return NetAddress.getTujianData( response );
	}

	protected String listUrl( int page )
	{
		Intent intent = getIntent();
		// The type extra names the filter parameter and typeid gives its value, for example type
		// tid and typeid 5 on page 2 end in page=2&tid=5.
		return PORTAL + "m=Article&a=lists&pageSize=20&page=" + page + "&" + intent.getStringExtra( "type" ) + "="
				+ intent.getIntExtra( "typeid" , 0 );
	}

	protected void load( final int page )
	{
		MainApplication.queue.add( new JsonObjectRequest( listUrl( page ) , null , new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse( JSONObject response )
			{
				show( response , page );
			}
		} , new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse( VolleyError error )
			{
				loadingTishi.setVisibility( View.GONE );
				ToastUtils.show( NewsListPage.this , NET_ERROR );
			}
		} ) );
	}

	protected void show( JSONObject response , int page )
	{
		// Page 1 replaces the list and later pages append, so page 2 after 20 rows gives 40.
		if ( page == 1 )
		{
			list.clear();
		}
		list.addAll( parse( response ) );
		pageNo = page;
		// Removed first so the footer is never added twice; it comes back only when the reply has
		// next set to true.
		listView.removeFooterView( loadMore );
		if ( response.optBoolean( "next" ) )
		{
			listView.addFooterView( loadMore );
		}
		loadingTishi.setVisibility( View.GONE );
		noResult.setVisibility( list.isEmpty() ? View.VISIBLE : View.GONE );
		adapter.notifyDataSetChanged();
	}
}
