/*
 * Shows one gift pack chosen by the aid extra: the icon from the shared image cache, a detail text
 * fetched with a GET, and a grab button. Grabbing needs a stored uid. Without one it opens the
 * login page; otherwise it posts aid and uid and shows the returned card number or the server's
 * message.
 */
package cn.lorvaria.buildingfactorybox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.buildingfactorybox.util.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiftDetailActivity extends BaseActivity
{
	/**
	 * The gift id from the intent; it is 0 when missing and is sent as it stands in both requests.
	 */
	private int aid;
	/**
	 * Kept as a field because grab's reply handler fills it in later.
	 */
	private TextView tvCard;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.info_page );
		setTitleText( "礼包详情" );
		aid = getIntent().getIntExtra( "aid" , 0 );
		ImageView ivIcon = (ImageView)findViewById( R.id.iv_icon );
		ivIcon.setVisibility( View.VISIBLE );
		MainApplication.IMAGE_CACHE.get( getIntent().getStringExtra( "icon" ) , ivIcon );
		final TextView tvInfo = (TextView)findViewById( R.id.tv_info );
		tvCard = (TextView)findViewById( R.id.tv_card );
		View btnGrab = findViewById( R.id.btn_grab );
		btnGrab.setVisibility( View.VISIBLE );
		btnGrab.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				grab();
			}
		} );
		MainApplication.queue.add( new JsonObjectRequest( PORTAL + "m=Gift&a=detail&aid=" + aid , null , new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse( JSONObject r )
			{
				// optString yields an empty string for absent keys, so missing fields leave blank
				// labels rather than failing.
				tvInfo.setText( r.optString( "title" ) + "\n游戏：" + r.optString( "dname" ) + "\n奖励：" + r.optString( "reward" )
						+ "\n内容：" + r.optString( "content" ) + "\n有效期：" + r.optString( "starttime" ) + " 至 " + r.optString( "endtime" ) );
			}
		} , new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse( VolleyError error )
			{
				ToastUtils.show( GiftDetailActivity.this , NET_ERROR );
			}
		} ) );
	}

	private void grab()
	{
		// The uid is written by LoginActivity; -1 marks a user who has not logged in.
		int uid = getSharedPreferences( "buildingfactorybox" , MODE_PRIVATE ).getInt( "uid" , -1 );
		if ( uid == -1 )
		{
			startActivity( new Intent( this , LoginActivity.class ) );
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put( "aid" , String.valueOf( aid ) );
		params.put( "uid" , String.valueOf( uid ) );
		post( "m=Gift&a=grab" , params , new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse( JSONObject r )
			{
				// Status 0 means success; a missing status also reads as 0 here, because optInt
				// defaults to 0.
				if ( r.optInt( "status" ) == 0 )
				{
					tvCard.setText( "卡号：" + r.optString( "cardno" ) );
				}
				else
				{
					ToastUtils.show( GiftDetailActivity.this , r.optString( "msg" ) );
				}
			}
		} );
	}
}
