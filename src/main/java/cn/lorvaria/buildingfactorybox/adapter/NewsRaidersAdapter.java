package cn.lorvaria.buildingfactorybox.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.buildingfactorybox.MainApplication;
import cn.lorvaria.buildingfactorybox.NewsDetailActivity;
import cn.lorvaria.buildingfactorybox.R;
import cn.lorvaria.buildingfactorybox.data.NewsRaiders;
import cn.lorvaria.buildingfactorybox.util.StringUtils;

import java.util.List;

public class NewsRaidersAdapter extends BaseAdapter {
	
	private List<NewsRaiders> list;
	private Context context;
	private int type;
	
	/**
	 * Lists NewsRaiders items as news_list_item rows with a title, formatted publish date and
	 * thumbnail, and opens NewsDetailActivity with aid, title and litpic on tap. The constructor
	 * attaches the click listener to the given ListView. getView inflates a new row on every call
	 * and uses type to choose between the full title and the short title.
	 */
	public NewsRaidersAdapter(Activity activity, final List<NewsRaiders> list , final ListView listView, int type) {
		this.context = activity;
		this.list = list;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// ListView reports id -1 for header and footer rows, so taps on them are ignored.
				if(id == -1){
					return;
				}else{
					NewsRaiders news;
					// Positions count header rows. With any header present, one is subtracted; for
					// example, with one header, position 4 reads list index 3.
					if(listView.getHeaderViewsCount() == 0){
						news = list.get(position);
					}else{
						news = list.get(position-1);
					}
					
					Intent intent = new Intent(
							context, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", news.getAid());
					bundle.putString("title", news.getTitle());
					bundle.putString("litpic", news.getLitpic());
					
					intent.putExtras(bundle);
					context.startActivity(intent);
				}			
			}
		});
	}
	
	@Override
	public int getCount() {
		// A null list reports no rows.
		return list != null ? list.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null ;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders news = list.get(position);
		// convertView is ignored and a new row is inflated each time, so no text or image carries
		// over from another item.
		View rooview = View.inflate(context, R.layout.news_list_item, null);
		TextView tvtitle = ViewHolder.get(rooview, R.id.tv_newsraiders_title);
		TextView tvdate = ViewHolder.get(rooview, R.id.tv_newsraiders_date);
		ImageView iv_icon = ViewHolder.get(rooview, R.id.iv_icon);
		// Type 1 shows the full title; every other type value shows the short title.
		if(type==1){
			tvtitle.setText(news.getTitle());
		}else{
			tvtitle.setText(news.getShortTitle());
		}
		
		tvdate.setText(StringUtils.friendly_time2(news.getPubdate()));
		// A null litpic skips loading and leaves the freshly inflated row's default image.
		if(news.getLitpic()!=null){
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);
		}
		return rooview;
	}

}
