/*
 * Base for the app's activities: helpers that fill the shared title bar and right-hand button, and
 * a form POST to the portal whose reply is parsed as JSON before the caller's listener sees it. A
 * subclass must call setContentView with a layout holding tv_title and btn_right before using the
 * helpers, and post relies on the queue that MainApplication builds at startup.
 */
package cn.lorvaria.buildingfactorybox;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lorvaria.buildingfactorybox.util.ToastUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity
{
	public static final String PORTAL = "http://api.portal.example/index.php?";
	public static final String NET_ERROR = "网络连接失败，请检查网络是否正常";

	protected void setTitleText( String title )
	{
		( (TextView)findViewById( R.id.tv_title ) ).setText( title );
	}

	protected void setRightButton( String text , View.OnClickListener listener )
	{
		Button button = (Button)findViewById( R.id.btn_right );
		button.setText( text );
		button.setVisibility( View.VISIBLE );
		button.setOnClickListener( listener );
	}

	/**
	 * Posts the form to the portal and hands its JSON answer on; a failure shows the network toast.
	 */
	protected void post( String query , final Map<String, String> params , final Response.Listener<JSONObject> listener )
	{
		Response.ErrorListener error = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse( VolleyError e )
			{
				ToastUtils.show( BaseActivity.this , NET_ERROR );
			}
		};
		MainApplication.queue.add( new StringRequest( Request.Method.POST , PORTAL + query , new Response.Listener<String>()
		{
			@Override
			public void onResponse( String response )
			{
				try
				{
					listener.onResponse( new JSONObject( response ) );
				}
				catch ( JSONException e )
				{
					// A reply that is not a JSON object is treated like a network failure, so the
					// caller's listener never runs for it.
					ToastUtils.show( BaseActivity.this , NET_ERROR );
				}
			}
		} , error )
		{
			// Volley calls this to build the form body, so the caller's map is sent as it stands.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				return params;
			}
		} );
	}
}
