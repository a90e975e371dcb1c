/*
 * Binds GiftData records into gift_item rows for a ListView, and opens GiftDetailActivity for a
 * chosen gift with its aid and icon URL in the extras. The constructor registers the adapter's own
 * item-click listener on the given ListView, so tapping a row and tapping any of its buttons lead
 * to the same screen. getView reuses rows through a ViewHolder kept in the view tag. It then picks
 * a background from the gift's type and shows exactly one of four buttons chosen by the gift's
 * status.
 */
package cn.lorvaria.buildingfactorybox.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.buildingfactorybox.GiftDetailActivity;
import cn.lorvaria.buildingfactorybox.MainApplication;
import cn.lorvaria.buildingfactorybox.R;
import cn.lorvaria.buildingfactorybox.data.GiftData;

import java.util.List;

public class GiftAdapter extends ArrayAdapter<GiftData> {
	/**
	 * Kept so the constructor can attach the item-click listener; it is not read anywhere else.
	 */
	private ListView listView;

	public GiftAdapter(Activity activity,
			List<GiftData> giftDataList, ListView listView) {
		super(activity, 0, giftDataList);
		this.listView = listView;
		// listener is a field initializer, and those run right after super() and before the rest
		// of the constructor body, so it is already non-null here.
		this.listView.setOnItemClickListener(listener);
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftData giftData = getItem(position);
		// The constructor only accepts an Activity and hands it to super, so this cast matches the
		// stored context.
		final Activity activity = (Activity) getContext();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.gift_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.game_gift_item_name_tv);
			holder.tvStartValidity = (TextView) convertView
					.findViewById(R.id.game_gift_item_shorttitle);
			holder.tvfinalValidity = (TextView) convertView
					.findViewById(R.id.game_gift_item_reward);
			holder.iconview = (ImageView) convertView.findViewById(R.id.icon);
			holder.btnGrabNumber_linghao = (Button) convertView
					.findViewById(R.id.game_gift_item_btn);
			holder.btnGrabNumber_taohao = (Button) convertView
					.findViewById(R.id.game_gift_item_btn_yellow);
			holder.btnGrabNumber_guoqi = (Button) convertView
					.findViewById(R.id.game_gift_item_btn_overtime);
			holder.btnGrabNumber_wait = (Button) convertView
					.findViewById(R.id.game_gift_item_btn_wait);
			// Storing the holder in the tag lets recycled rows skip every findViewById call below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still have another gift's background, so both branches must set one.
		// Type 0 gets one drawable and any other type gets the other.
		if (giftData.getType() == 0) {
			convertView.setBackgroundResource(R.drawable.widget_listview_baise);
		} else {
			convertView
					.setBackgroundResource(R.drawable.widget_listview_mybg);
		}
		holder.titleView.setText(giftData.getDname());
		holder.tvStartValidity.setText(giftData.getTitle());
		// A null reward makes trim() throw a NullPointerException.
		holder.tvfinalValidity.setText(giftData.getReward().trim());
		MainApplication.IMAGE_CACHE.get(giftData.getIcon(),
				holder.iconview);
		// The status picks the visible button: -2 shows taohao, -3 shows guoqi, 0 shows linghao,
		// and any other value (for example 1) shows wait. Every branch hides the other three
		// because recycled rows keep their old visibility.
		if (-2 == giftData.getStatus()) {
			holder.btnGrabNumber_taohao.setVisibility(View.VISIBLE);
			holder.btnGrabNumber_linghao.setVisibility(View.GONE);
			holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
			holder.btnGrabNumber_wait.setVisibility(View.GONE);

		} else if (-3 == giftData.getStatus()) {
			 holder.btnGrabNumber_guoqi.setVisibility(View.VISIBLE);
			 holder.btnGrabNumber_linghao.setVisibility(View.GONE);
			 holder.btnGrabNumber_taohao.setVisibility(View.GONE);
			 holder.btnGrabNumber_wait.setVisibility(View.GONE);

		} else if (giftData.getStatus() == 0) {
			 holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
			 holder.btnGrabNumber_linghao.setVisibility(View.VISIBLE);
			 holder.btnGrabNumber_taohao.setVisibility(View.GONE);
			 holder.btnGrabNumber_wait.setVisibility(View.GONE);

		} else {
			holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
			holder.btnGrabNumber_linghao.setVisibility(View.GONE);
			holder.btnGrabNumber_taohao.setVisibility(View.GONE);
			holder.btnGrabNumber_wait.setVisibility(View.VISIBLE);
		}
		
		// New listeners are created on every bind, so a recycled row's buttons carry the current
		// gift's aid and icon. All four buttons open the same detail screen whatever the status.
		holder.btnGrabNumber_linghao.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
		holder.btnGrabNumber_taohao.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
		holder.btnGrabNumber_guoqi.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
		holder.btnGrabNumber_wait.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
		return convertView;
	}
	
	/**
	 * Captures the aid and icon URL at bind time and starts GiftDetailActivity with them under the
	 * keys "aid" (int) and "icon".
	 */
	private class ClickListener implements View.OnClickListener
    {
        private final int aid;
        private final String url;

        public ClickListener(int aid,String url)
        {
        	this.aid = aid;
        	this.url = url;
        }

        @Override
        public void onClick(View v) {
        	
        	Intent intent = new Intent(GiftAdapter.this
    				.getContext(), GiftDetailActivity.class);
    		Bundle bundle = new Bundle();
    		bundle.putInt("aid", aid);
    		bundle.putString("icon", url);
    		intent.putExtras(bundle);
    		GiftAdapter.this.getContext().startActivity(intent);
        }
    }

	private class ViewHolder {
		private TextView titleView;
		TextView tvStartValidity;
		TextView tvfinalValidity;
		ImageView iconview;
		Button btnGrabNumber_linghao;
		Button btnGrabNumber_taohao;
		Button btnGrabNumber_guoqi;
		Button btnGrabNumber_wait;
	}

	private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// When headers or footers are added, ListView reports id -1 for those rows, so such
			// taps are ignored. Otherwise position is used directly as the index into the
			// adapter's items.
			if (id == -1) {
				return;
			} else {
				GiftData appGiftData = getItem(position);
				
				Intent intent = new Intent(GiftAdapter.this
						.getContext(), GiftDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("aid", appGiftData.getAid());
				bundle.putString("icon", appGiftData.getIcon());
				intent.putExtras(bundle);
				GiftAdapter.this.getContext().startActivity(intent);
			}
		}
	};
}
