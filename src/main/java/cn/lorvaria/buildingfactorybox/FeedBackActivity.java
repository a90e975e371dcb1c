/*
 * Feedback form: checks the content field, posts the content and contact to the portal's feedback
 * action, and closes on any JSON reply.
 */
package cn.lorvaria.buildingfactorybox;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.lorvaria.buildingfactorybox.util.ToastUtils;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.feedback );
		setTitleText( "意见反馈" );
		final EditText etContent = (EditText)findViewById( R.id.et_content );
		final EditText etContact = (EditText)findViewById( R.id.et_contact );
		findViewById( R.id.btn_send ).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				String content = etContent.getText().toString().trim();
				// The text is trimmed, so whitespace-only input counts as empty; the contact field
				// may stay empty.
				if ( content.length() == 0 )
				{
					ToastUtils.show( FeedBackActivity.this , "请输入反馈内容" );
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put( "content" , content );
				params.put( "contact" , etContact.getText().toString().trim() );
				post( "m=Feedback&a=add" , params , new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse( JSONObject response )
					{
						ToastUtils.show( FeedBackActivity.this , "感谢您的反馈" );
						finish();
					}
				} );
			}
		} );
	}
}
