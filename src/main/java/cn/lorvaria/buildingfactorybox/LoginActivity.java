/*
 * Login form: posts the trimmed user name and the password to the portal. On status 0 it stores
 * uid and userName in the shared preferences, broadcasts a login intent locally and closes. Other
 * pages read that uid to decide whether to send the user here.
 */
package cn.lorvaria.buildingfactorybox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import cn.lorvaria.buildingfactorybox.util.ToastUtils;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.login );
		setTitleText( "登录" );
		final EditText etUserName = (EditText)findViewById( R.id.et_username );
		final EditText etPassword = (EditText)findViewById( R.id.et_password );
		findViewById( R.id.btn_login ).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				String userName = etUserName.getText().toString().trim();
				// The password is not trimmed, so any spaces in it are kept.
				String password = etPassword.getText().toString();
				if ( userName.length() == 0 || password.length() == 0 )
				{
					ToastUtils.show( LoginActivity.this , "请输入用户名和密码" );
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put( "username" , userName );
				params.put( "password" , password );
				post( "m=User&a=login" , params , new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse( JSONObject r )
					{
						// The default of -1 makes an answer without a status count as a failure,
						// which shows the server message.
						if ( r.optInt( "status" , -1 ) != 0 )
						{
							ToastUtils.show( LoginActivity.this , r.optString( "msg" ) );
							return;
						}
						// commit writes synchronously, so the uid is stored before the broadcast
						// below tells listeners about the login.
						getSharedPreferences( "buildingfactorybox" , MODE_PRIVATE ).edit().putInt( "uid" , r.optInt( "uid" ) )
								.putString( "userName" , r.optString( "userName" ) ).commit();
						LocalBroadcastManager.getInstance( LoginActivity.this ).sendBroadcast( new Intent( "cn.lorvaria.LOGIN" ) );
						ToastUtils.show( LoginActivity.this , "登录成功" );
						finish();
					}
				} );
			}
		} );
	}
}
