/*
 * Lists the locally saved articles instead of fetching pages. load ignores its page number and
 * shows the stored collection as page 1, so each call replaces the whole list.
 */
package cn.lorvaria.buildingfactorybox;

import android.widget.BaseAdapter;

import cn.lorvaria.buildingfactorybox.adapter.MyNewsAdapter;

public class CollectListPage extends NewsListPage
{
	@Override
	protected void init()
	{
		setTitleText( "我的收藏" );
		super.init();
	}

	@Override
	protected BaseAdapter createAdapter()
	{
		return new MyNewsAdapter( this , list , listView );
	}

	@Override
	protected void load( int page )
	{
		show( NewsDetailActivity.collected( this ) , 1 );
	}
}
