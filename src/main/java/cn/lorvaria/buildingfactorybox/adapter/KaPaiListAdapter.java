/*
 * Shows NewsRaiders entries as icon-and-short-title rows from kapai_list_frament_item, reusing
 * convertView when given and finding child views through ViewHolder.get.
 */
package cn.lorvaria.buildingfactorybox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.buildingfactorybox.MainApplication;
import cn.lorvaria.buildingfactorybox.R;
import cn.lorvaria.buildingfactorybox.data.NewsRaiders;

import java.util.List;

public class KaPaiListAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;

	public KaPaiListAdapter(Context context, List<NewsRaiders> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so getView is never asked for a row.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rooview = convertView;
		ImageView iconview;
		TextView name;
		if(rooview == null){
			rooview = View.inflate(context, R.layout.kapai_list_frament_item, null);
		}
		iconview = ViewHolder.get(rooview, R.id.iv_tongyong_icon);
		name = ViewHolder.get(rooview, R.id.tv_tongyong_title);
		// The litpic is treated as a path and prefixed with a fixed host. A null value skips
		// loading, so a recycled row keeps its previous icon.
		String iconUrl = list.get(position).getLitpic();
		if (iconUrl != null) {
			MainApplication.IMAGE_CACHE.get("http://db.example/"+iconUrl, iconview);
		}
		name.setText(list.get(position).getShortTitle());
		return rooview;
	}

}
