/*
 * Shows the user's gifts as my_gift_item rows of title and card number, reusing rows through a
 * ViewHolder stored in the view tag.
 */
package cn.lorvaria.buildingfactorybox.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.buildingfactorybox.R;
import cn.lorvaria.buildingfactorybox.data.GiftData;

import java.util.List;

public class MyGiftAdapter extends ArrayAdapter<GiftData> {
	private Activity act;
	public MyGiftAdapter(Activity activity,
			List<GiftData> giftDataList, ListView listView) {
		super(activity, 0, giftDataList);
		this.act = activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftData giftData = getItem(position);
		// The constructor only accepts an Activity and hands it to super, so this cast holds.
		final Activity activity = (Activity) getContext();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.my_gift_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.my_gift_item_name_tv);
			holder.cardNoView = (TextView) convertView
					.findViewById(R.id.my_gift_item_validity_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Uses getTitle here, where GiftAdapter shows getDname as the row heading.
		holder.titleView.setText(giftData.getTitle());
		holder.cardNoView.setText(giftData.getCardNo());
		return convertView;
	}

	private class ViewHolder {
		private TextView titleView;
		private TextView cardNoView;
	}
}
