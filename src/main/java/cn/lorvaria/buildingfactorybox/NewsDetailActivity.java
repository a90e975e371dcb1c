/*
 * Article page: fetches an article by the aid extra, shows its title, friendly date and HTML body,
 * and offers a collect button. Collected articles live as one JSON string under the collect key in
 * the shared preferences. collected reads that string and collect rewrites it, and CollectListPage
 * shows the same object as a list answer.
 */
package cn.lorvaria.buildingfactorybox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lorvaria.buildingfactorybox.util.StringUtils;
import cn.lorvaria.buildingfactorybox.util.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity
{
	/**
	 * Starts as an empty object, so collecting before the detail arrives still works and stores an
	 * empty pubdate.
	 */
	private JSONObject article = new JSONObject();

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.web_page );
		setTitleText( getIntent().getStringExtra( "title" ) );
		final TextView tvDate = (TextView)findViewById( R.id.tv_date );
		final WebView webView = (WebView)findViewById( R.id.webview );
		setRightButton( "收藏" , new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				collect();
			}
		} );
		String url = PORTAL + "m=Article&a=detail&aid=" + getIntent().getStringExtra( "aid" );
		MainApplication.queue.add( new JsonObjectRequest( url , null , new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse( JSONObject response )
			{
				article = response;
				setTitleText( response.optString( "title" ) );
				tvDate.setText( StringUtils.friendly_time2( response.optString( "pubdate" ) ) );
				tvDate.setVisibility( View.VISIBLE );
				// The body HTML is rendered straight from the reply string, with no base URL.
				webView.loadDataWithBaseURL( null , response.optString( "body" ) , "text/html" , "utf-8" , null );
			}
		} , new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse( VolleyError error )
			{
				ToastUtils.show( NewsDetailActivity.this , NET_ERROR );
			}
		} ) );
	}

	/**
	 * The collected articles, newest first, as a list answer: {"data":[...]}.
	 */
	public static JSONObject collected( Context context )
	{
		try
		{
			// Missing or unparsable stored text gives an empty object, whose optJSONArray of data
			// is null.
			return new JSONObject( context.getSharedPreferences( "buildingfactorybox" , Context.MODE_PRIVATE ).getString( "collect" , "{}" ) );
		}
		catch ( JSONException e )
		{
			return new JSONObject();
		}
	}

	private void collect()
	{
		Intent intent = getIntent();
		String aid = intent.getStringExtra( "aid" );
		JSONArray old = collected( this ).optJSONArray( "data" );
		JSONArray data = new JSONArray();
		try
		{
			// The new entry goes first, so for stored A, B and a new C the saved order is C, A, B.
			// The title and litpic come from the intent, and pubdate comes from the fetched
			// article.
			data.put( new JSONObject().put( "aid" , aid ).put( "title" , intent.getStringExtra( "title" ) )
					.put( "litpic" , intent.getStringExtra( "litpic" ) ).put( "pubdate" , article.optString( "pubdate" ) ) );
			for ( int i = 0 ; old != null && i < old.length() ; i++ )
			{
				// A matching aid returns before anything is written, so the stored list stays
				// unchanged.
				if ( aid.equals( old.getJSONObject( i ).optString( "aid" ) ) )
				{
					ToastUtils.show( this , "您已经收藏过了" );
					return;
				}
				data.put( old.get( i ) );
			}
			// Rewrites the whole collection as a single data array with commit.
			getSharedPreferences( "buildingfactorybox" , MODE_PRIVATE ).edit()
					.putString( "collect" , new JSONObject().put( "data" , data ).toString() ).commit();
			ToastUtils.show( this , "收藏成功" );
		}
		catch ( JSONException e )
		{
			e.printStackTrace();
		}
	}
}
