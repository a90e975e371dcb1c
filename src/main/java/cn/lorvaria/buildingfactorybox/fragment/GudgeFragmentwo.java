/*
 * Shows a second menu of three rows: a news list for one category, a forum page and DZSPPage, the
 * last row being made visible only when the manifest meta value UMENG_CHANNEL is lenovo. A click
 * plays the shared click animation first, and the page opens from the animation's callback, after
 * an analytics event is logged. onResume and onPause report the page to Baidu stat and Umeng.
 */
package cn.lorvaria.buildingfactorybox.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorvaria.buildingfactorybox.BbsPage;
import cn.lorvaria.buildingfactorybox.DZSPPage;
import cn.lorvaria.buildingfactorybox.NewsListPage;
import cn.lorvaria.buildingfactorybox.R;
import cn.lorvaria.buildingfactorybox.util.ButtonClickAnimationUtil;
import cn.lorvaria.buildingfactorybox.util.StringUtils;
import cn.lorvaria.buildingfactorybox.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * The three row fields are compared by reference in onClick, so initView must have set them before
 * any click arrives.
 */
public class GudgeFragmentwo extends Fragment implements View.OnClickListener {
    private View secondView;
    // 赛事报道
    private LinearLayout layoutSsbd;
    // 问题交流
    private LinearLayout layoutKptj;
    // 游戏推荐
    private LinearLayout layoutYxtj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent and flipped on API level 14 or higher, the same way as the first
        // menu.
        secondView = View.inflate(getActivity(), R.layout.second_menu, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SwitchAnimationUtil flip = new SwitchAnimationUtil();
            flip.startAnimation(secondView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
        }
        initView();
        return secondView;
    }

    private void initView() {
        // 赛事报道
        layoutSsbd = (LinearLayout) secondView.findViewById(R.id.layout_ssbd);
        // 问题交流
        layoutKptj = (LinearLayout) secondView.findViewById(R.id.layout_kptj);
        // 游戏推荐
        layoutYxtj = (LinearLayout) secondView.findViewById(R.id.layout_yxtj);
        // 联想显示游戏推荐，其他的不显示
        if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
                && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
                        .equals("lenovo")) {
            layoutYxtj.setVisibility(View.VISIBLE);
        }
        // All three rows get the listener, including layoutYxtj while it is not visible.
        layoutSsbd.setOnClickListener(this);
        layoutKptj.setOnClickListener(this);
        layoutYxtj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 给被点击的view添加动画效果，并且指定在动画效果演示结束后要执行的操作
        ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
            @Override
            public void onClick(View v) { // 这个函数就是演示结束后要执行的操作
                // Rows log events buildingfactorybox015 to buildingfactorybox017 in order before
                // opening their page.
                if (v == layoutSsbd) {
                    MobclickAgent.onEvent(getActivity(), "buildingfactorybox015");
                    // 赛事报道
                    Intent i = new Intent(getActivity(), NewsListPage.class);
                    // Same extras pattern as the first menu's list tiles: category id 4022 under
                    // typeid plus a type extra holding "typeid".
                    i.putExtra("typeid", 4022);
                    i.putExtra("type", "typeid");
                    i.putExtra("title", "赛事报道");
                    startActivity(i);
                } else if (v == layoutKptj) {
                    MobclickAgent.onEvent(getActivity(), "buildingfactorybox016");
                    // 问题交流论坛
                    Intent i = new Intent(getActivity(), BbsPage.class);
                    // BbsPage gets only the forum id under fid and no title.
                    i.putExtra("fid", 273);
                    startActivity(i);
                } else if (v == layoutYxtj) {
                    MobclickAgent.onEvent(getActivity(), "buildingfactorybox017");
                    // Opened with no extras, unlike the first menu, which passes sid and title to
                    // the same page.
                    startActivity(new Intent(getActivity(), DZSPPage.class));
                }
            }
        });

    }

    /**
     * Ends the Baidu stat session and the Umeng page started in onResume; unlike GudegFragmentone
     * it does not end the activity session.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd("GudgeFragmentwo");
    }


    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onPageStart("GudgeFragmentwo");
    }
}
