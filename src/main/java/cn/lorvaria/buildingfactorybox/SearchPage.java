/*
 * Search version of the article list: nothing loads at start. The go button checks the keyword and
 * loads page 1, and every page URL appends the current keyword, URL-encoded.
 */
package cn.lorvaria.buildingfactorybox;

import android.view.View;
import android.widget.EditText;

import cn.lorvaria.buildingfactorybox.util.ToastUtils;

import java.net.URLEncoder;

public class SearchPage extends NewsListPage
{
	private EditText etKeyword;

	@Override
	protected void init()
	{
		setTitleText( "搜索" );
		loadingTishi.setVisibility( View.GONE );
		findViewById( R.id.search_bar ).setVisibility( View.VISIBLE );
		etKeyword = (EditText)findViewById( R.id.et_keyword );
		findViewById( R.id.btn_go ).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if ( keyword().length() == 0 )
				{
					ToastUtils.show( SearchPage.this , "请输入搜索关键字" );
					return;
				}
				loadingTishi.setVisibility( View.VISIBLE );
				load( 1 );
			}
		} );
	}

	private String keyword()
	{
		return etKeyword.getText().toString().trim();
	}

	@Override
	protected String listUrl( int page )
	{
		// Reads the field on each call, so editing the keyword before tapping load more changes
		// the later pages.
		return super.listUrl( page ) + "&keyword=" + URLEncoder.encode( keyword() );
	}
}
