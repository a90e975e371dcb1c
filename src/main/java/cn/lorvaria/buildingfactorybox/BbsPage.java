/*
 * Opens a forum listing in the web view activity, built from the fid extra.
 */
package cn.lorvaria.buildingfactorybox;

import android.os.Bundle;

/**
 * The forum "fid" in the web page.
 */
public class BbsPage extends GGWebActivity
{
	public static final String FORUM = "http://bbs.portal.example/forum.php?mod=forumdisplay&fid=";

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		// The extras must be set before super.onCreate reads them; a missing fid becomes 0.
		getIntent().putExtra( "webtitle" , "问题交流" ).putExtra( "weburl" , FORUM + getIntent().getIntExtra( "fid" , 0 ) );
		super.onCreate( savedInstanceState );
	}
}
