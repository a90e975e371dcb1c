/*
 * Supplies the pages of a banner ViewPager, mixing BannerData entries with Baidu native ads. Pages
 * where position % 5 == 1 start a new ad request and fall back to banner index 1 if it fails.
 * Pages where position % 5 == 2 reuse the second ad cached in the static MainPage.list by an
 * earlier successful load, or else show banner index 2. All other pages show their own banner.
 * Tapping a banner opens NewsDetailActivity with aid, title and litpic, while tapping an ad passes
 * the click to the ad SDK. With infinite loop on, the count becomes Integer.MAX_VALUE and
 * positions wrap modulo the list size.
 */
package cn.lorvaria.buildingfactorybox.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.buildingfactorybox.MainApplication;
import cn.lorvaria.buildingfactorybox.MainPage;
import cn.lorvaria.buildingfactorybox.NewsDetailActivity;
import cn.lorvaria.buildingfactorybox.R;
import cn.lorvaria.buildingfactorybox.data.BannerData;
import cn.trinea.android.common.util.ListUtils;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<BannerData> bannerList;
	/**
	 * Taken once at construction and used only by getPosition. With infinite loop on and an empty
	 * list, the modulo there throws ArithmeticException.
	 */
	private int size;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Activity context, List<BannerData> bannerList) {
		this.context = context;
		this.bannerList = bannerList;
		this.size = ListUtils.getSize(bannerList);
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils
				.getSize(bannerList);
	}
	
	@Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE only for a page tagged under R.string.tag (set on the page at
        // absolute position 2) while MainPage reports index 2, so ViewPager rebuilds that page on
        // notifyDataSetChanged. Every other page is kept.
        return (((View) object).getTag(R.string.tag) != null && ((MainPage)context).getViewPagerIndex() == 2) ? POSITION_NONE : POSITION_UNCHANGED;
    }

	/**
	 * Maps an adapter position onto an index of the banner list.
	 * 
	 * @param position adapter position
	 * @return index into the banner list
	 */
	private int getPosition(int position) {
		// Example: with size 4 and the loop on, position 10 maps to index 2; with the loop off, 10
		// stays 10.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		// slot whose page is filled by a native ad request
		final int adSlot = 1;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.main_banner_img, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.tuijian_header_img);
			holder.textTitle = (TextView) view
					.findViewById(R.id.tv_bannertitle);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Position 1 of every five pages starts a new ad request. Results arrive asynchronously
		// and are dropped if the view has been recycled for another position by then.
		holder.position = position;
		// Matches positions 1, 6, 11 and so on.
		if (position % 5 ==adSlot) {
			final ViewHolder bannerHolder = holder;
			BaiduNative baidu = new BaiduNative(context, "YOUR_BAIDU_AD_PLACE_ID",
					new BaiduNative.BaiduNativeNetworkListener() {

						@Override
						public void onNativeLoad(List<NativeResponse> list) {
							Log.i("info",String.valueOf(list.size()));
							if(list.size() > 0){
								// The whole response list is stored in MainPage.list before the
								// staleness check. It is therefore kept even when this page has
								// since been recycled, and later position % 5 == 2 pages read its
								// second entry.
								MainPage.list = list;
								Log.i("info",String.valueOf(list.size()));
								if (bannerHolder.position != position) {
									return;
								}
								final NativeResponse nativeResponse = list.get(0);
								bannerHolder.textTitle.setText(nativeResponse.getTitle());
								MainApplication.IMAGE_CACHE.get(nativeResponse.getImageUrl(),
										bannerHolder.imageView);
								// Reports the ad as shown; handleClick below lets the SDK handle
								// the tap.
								nativeResponse.recordImpression( bannerHolder.imageView);
								bannerHolder.imageView .setOnClickListener(new View.OnClickListener() {
									@Override
											public void onClick(View view) {
										nativeResponse.handleClick(view);
									}
								});
							}
						}

						@Override
						public void onNativeFail(NativeErrorCode errorCode) {
							if (bannerHolder.position != position) {
								return;
							}
							// The fallback always uses banner getPosition(adSlot), not this page's
							// own position. For example, position 6 with the loop on shows banner
							// 1.
							MainApplication.IMAGE_CACHE.get(
									bannerList.get(getPosition(adSlot)).getLitpic(),
									bannerHolder.imageView);
							bannerHolder.textTitle.setText(bannerList.get(
									getPosition(adSlot)).getTitle());
							bannerHolder.imageView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													context,
													NewsDetailActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("aid", String.valueOf(bannerList
													.get(getPosition(adSlot)).getAid()));
											bundle.putString("title", bannerList
													.get(getPosition(adSlot))
													.getTitle());
											bundle.putString("litpic", bannerList
													.get(getPosition(adSlot))
													.getLitpic());
											intent.putExtras(bundle);
											context.startActivity(intent);
										}
									});
						}

					});
			RequestParameters requestParameters = new RequestParameters.Builder().confirmDownloading(false).build();
			baidu.makeRequest(requestParameters);
		}else if(position % 5 == 2){
			// Uses the cached ad only when an earlier load returned at least two responses;
			// otherwise it needs at least three banners for index 2.
			if(MainPage.list.size() > 1){
				final NativeResponse nativeResponse = MainPage.list.get(1);
				holder.textTitle.setText(nativeResponse.getTitle());
				MainApplication.IMAGE_CACHE.get(nativeResponse.getImageUrl(),
						holder.imageView);
				nativeResponse.recordImpression(holder.imageView);
				holder.imageView .setOnClickListener(new View.OnClickListener() {
					@Override
							public void onClick(View view) {
						nativeResponse.handleClick(view);
					}
				});
			}else{
				MainApplication.IMAGE_CACHE.get(bannerList.get(getPosition(2))
						.getLitpic(), holder.imageView);
				holder.textTitle.setText(bannerList.get(getPosition(2)).getTitle());
				
				holder.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								NewsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("aid", String.valueOf(bannerList.get(
								getPosition(2)).getAid()));
						bundle.putString("title", bannerList.get(
								getPosition(2)).getTitle());
						bundle.putString("litpic", bannerList.get(
								getPosition(2)).getLitpic());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}

		} else {
			MainApplication.IMAGE_CACHE.get(
					bannerList.get(getPosition(position)).getLitpic(),
					holder.imageView);
			holder.textTitle.setText(bannerList.get(getPosition(position))
					.getTitle());
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", String.valueOf(bannerList.get(
							getPosition(position)).getAid()));
					bundle.putString("title", bannerList.get(
							getPosition(position)).getTitle());
					bundle.putString("litpic", bannerList.get(
							getPosition(position)).getLitpic());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		// Only absolute position 2 is tagged, and the tag is never cleared. A view once bound
		// there keeps it after being recycled for another position.
		if(position == 2)
		    view.setTag(R.string.tag, 2);
		return view;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns this so the call can be chained onto the constructor.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView textTitle;
		/**
		 * Holds the position last bound to this view, so the asynchronous ad callbacks can tell
		 * whether their page has been recycled.
		 */
		int position;
	}
}
