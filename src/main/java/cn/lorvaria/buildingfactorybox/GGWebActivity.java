/*
 * Generic web page: uses the webtitle extra as its title and loads the weburl extra with
 * JavaScript enabled.
 */
package cn.lorvaria.buildingfactorybox;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GGWebActivity extends BaseActivity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.web_page );
		setTitleText( getIntent().getStringExtra( "webtitle" ) );
		WebView webView = (WebView)findViewById( R.id.webview );
		webView.getSettings().setJavaScriptEnabled( true );
		// A plain client keeps link clicks inside this WebView instead of handing them to an
		// outside browser.
		webView.setWebViewClient( new WebViewClient() );
		webView.loadUrl( getIntent().getStringExtra( "weburl" ) );
	}
}
