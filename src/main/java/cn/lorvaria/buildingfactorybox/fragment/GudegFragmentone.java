/*
 * Shows a menu of eight image tiles; each click plays a click animation and, when it ends, opens a
 * page chosen by which tile was pressed, passing the ids and title that page needs as extras. The
 * eighth tile is made visible only when the manifest meta value UMENG_CHANNEL is lenovo or jifeng,
 * and its target page depends on that same value. onResume and onPause report the page to Baidu
 * stat and Umeng.
 */
package cn.lorvaria.buildingfactorybox.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.buildingfactorybox.DZSPPage;
import cn.lorvaria.buildingfactorybox.GGWebActivity;
import cn.lorvaria.buildingfactorybox.KZTJPage;
import cn.lorvaria.buildingfactorybox.NewsListPage;
import cn.lorvaria.buildingfactorybox.PhoneassistCollection;
import cn.lorvaria.buildingfactorybox.R;
import cn.lorvaria.buildingfactorybox.VideoListPage;
import cn.lorvaria.buildingfactorybox.util.ButtonClickAnimationUtil;
import cn.lorvaria.buildingfactorybox.util.StringUtils;
import cn.lorvaria.buildingfactorybox.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GudegFragmentone extends Fragment implements View.OnClickListener {
	private View fristView;

	/**
	 * Tiles are told apart in onClick by reference, so each one must be looked up from fristView
	 * before any click arrives.
	 */
	private ImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6, iv_7, iv_8;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with no parent; the flip animation below is started on this root before it is
		// returned.
		fristView = View.inflate(getActivity(), R.layout.first_menu, null);
		// The flip animation is run only on API level 14 or higher; older devices show the menu
		// without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			SwitchAnimationUtil flip = new SwitchAnimationUtil();
			flip.startAnimation(fristView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		intview();

		return fristView;
	}

	/**
	 * view初始化以及相关的监听、绑定
	 */
	private void intview() {
		iv_1 = (ImageView) fristView.findViewById(R.id.iv_1);
		iv_2 = (ImageView) fristView.findViewById(R.id.iv_2);
		iv_3 = (ImageView) fristView.findViewById(R.id.iv_3);
		iv_4 = (ImageView) fristView.findViewById(R.id.iv_4);
		iv_5 = (ImageView) fristView.findViewById(R.id.iv_5);
		iv_6 = (ImageView) fristView.findViewById(R.id.iv_6);
		iv_7 = (ImageView) fristView.findViewById(R.id.iv_7);
		iv_8 = (ImageView) fristView.findViewById(R.id.iv_8);
		iv_1.setOnClickListener(this);
		iv_2.setOnClickListener(this);
		iv_3.setOnClickListener(this);
		iv_4.setOnClickListener(this);
		iv_5.setOnClickListener(this);
		iv_6.setOnClickListener(this);
		iv_7.setOnClickListener(this);
		iv_8.setOnClickListener(this);

		// 联想渠道
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
				.equals("lenovo")) {
			iv_8.setVisibility(View.VISIBLE);
		}
		// 机锋渠道
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
				.equals("jifeng")) {
			iv_8.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// 给被点击的view添加动画效果，并且指定在动画效果演示结束后要执行的操作
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			@Override
			public void onClick(View v) { // 这个函数就是演示结束后要执行的操作
				// iv_1 opens the news list without logging an event; iv_2 to iv_8 log
				// buildingfactorybox006 to buildingfactorybox012 in order.
				if (v == iv_1) {
					Intent i = new Intent(getActivity(), NewsListPage.class);
					// NewsListPage gets the category id under typeid together with a type extra
					// holding the string "typeid"; iv_5, iv_6 and iv_7 do the same with other ids.
					i.putExtra("typeid", 30957);
					i.putExtra("title", "每日更新");
					i.putExtra("type", "typeid");
					startActivity(i);
				} else if (v == iv_2) {
					MobclickAgent.onEvent(getActivity(), "buildingfactorybox006");
					// 合成表页面
					Intent i = new Intent(getActivity(), DZSPPage.class);
					// DZSPPage and the pages for iv_3 and iv_4 get their id under the key sid
					// instead of typeid.
					i.putExtra("sid", 31362);
					i.putExtra("title", "合成表");
					startActivity(i);
				} else if (v == iv_3) {
					MobclickAgent.onEvent(getActivity(), "buildingfactorybox007");
					// 实用资料
					Intent i = new Intent(getActivity(), KZTJPage.class);
					// 主题id
					i.putExtra("sid", 5245);
					i.putExtra("title", "实用资料");
					startActivity(i);
				} else if (v == iv_4) {
					MobclickAgent.onEvent(getActivity(), "buildingfactorybox008");
					// 视频
					Intent i = new Intent(getActivity(), VideoListPage.class);
					i.putExtra("sid", 30965);
					i.putExtra("title", "游戏视频");
					startActivity(i);
				} else if (v == iv_5) {
					MobclickAgent.onEvent(getActivity(), "buildingfactorybox009");
					// 攻略界面
					Intent i = new Intent(getActivity(), NewsListPage.class);
					i.putExtra("typeid", 30963);
					i.putExtra("title", "攻略大全");
					i.putExtra("type", "typeid");
					startActivity(i);
				} else if (v == iv_6) {
					MobclickAgent.onEvent(getActivity(), "buildingfactorybox010");
					// 热门攻略
					Intent i = new Intent(getActivity(), NewsListPage.class);
					i.putExtra("typeid", 33988);
					i.putExtra("title", "热门攻略");
					i.putExtra("type", "typeid");
					startActivity(i);
				} else if (v == iv_7) {
					MobclickAgent.onEvent(getActivity(), "buildingfactorybox011");
					// 实用教程
					Intent i = new Intent(getActivity(), NewsListPage.class);
					i.putExtra("typeid", 33990);
					i.putExtra("title", "实用教程");
					i.putExtra("type", "typeid");
					startActivity(i);
				} else if (v == iv_8) {
					MobclickAgent.onEvent(getActivity(), "buildingfactorybox012");
					// 游戏推荐
					// 联想
					if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
							&& StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
							.equals("lenovo")) {
						Intent i = new Intent(getActivity(),
								PhoneassistCollection.class);
						startActivity(i);
					}

					// 机锋
					if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
							&& StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
							.equals("jifeng")) {
						Intent i = new Intent(getActivity(), GGWebActivity.class);
						i.putExtra("webtitle", "游戏推荐");
						i.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
						startActivity(i);
					}

				}
			}
		});
	}

	/**
	 * Also ends the Umeng session for the whole activity, along with the page end, unlike the
	 * other menu fragments.
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("GudegFragmentone");
		MobclickAgent.onPause(getActivity());
	}


	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("GudegFragmentone");
		MobclickAgent.onResume(getActivity());
	}
}
