/*
 * Shows a paged grid of articles for one category id, fetched as JSON with Volley through the
 * shared queue in MainApplication. onCreateView reads typeid, looks up the views, requests page 1
 * through initData and attaches a scroll listener that requests each later page of 20 once the
 * grid's last item is visible. Response and error handlers post their view changes as
 * HandlerMission messages to a handler on the main looper. tongyongList is shared by both load
 * paths and by the adapter built over it, while pageNo, next and isStatus together decide whether
 * another page may be requested.
 */
package cn.lorvaria.buildingfactorybox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.buildingfactorybox.MainApplication;
import cn.lorvaria.buildingfactorybox.NewsDetailActivity;
import cn.lorvaria.buildingfactorybox.R;
import cn.lorvaria.buildingfactorybox.adapter.KaPaiListAdapter;
import cn.lorvaria.buildingfactorybox.data.NewsRaiders;
import cn.lorvaria.buildingfactorybox.util.MessageHandler;
import cn.lorvaria.buildingfactorybox.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * typeid is also kept in the arguments bundle, so the system can recreate this fragment through
 * the no-argument constructor.
 */
public class GQFragment extends Fragment {
    //页面布局  
    private View view;
    /**
     * Footer for more pages: initData makes it visible when the first response says next is true,
     * and a later page hides it once its response says next is false.
     */
    private RelativeLayout loadMoreView;
    //文章列表
    private GridView gridView;
    //控制加载更多的状态
    private boolean isStatus = true;
    //获取请求队列  
    private RequestQueue mQueue;
    /**
     * Bound to the main looper in onCreateView; every view change made after a response or error
     * is sent through it as a HandlerMission.
     */
    private Handler messageHandler;
    //结果列表主题数据
    private List<NewsRaiders> tongyongList;
    //适配器
    private KaPaiListAdapter tongyongAdapter;
    //显示无数据
    private RelativeLayout noResult;
    //显示加载中
    private View loadingTishi;

    /**
     * Category id sent as the typeid parameter of every list request; filled from the arguments in
     * onCreateView.
     */
    private int typeid;
    public GQFragment(){
    }
    /**
     * The value goes only into the arguments bundle; the typeid field stays 0 until onCreateView
     * reads it back.
     */
    public GQFragment(int typeid){
        Bundle args=new Bundle();
        args.putInt("typeid",typeid);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.guanqia_list, container, false);
        typeid = getArguments().getInt("typeid");

        // The handler, queue and list must exist before initData runs, since its callbacks use all
        // three.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        tongyongList = new ArrayList<NewsRaiders>();
        // initView must come first: initData's mission, initClick and the scroll listener below
        // all use the views it looks up.
        initView();
        initData();
        initClick();

        //加载更多监听事件  
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 items loaded getCount() is 20, so a load starts only when index
                // 19 is the last visible one and this callback reports a scroll state change.
                int lastVisibleIndex = view.getLastVisiblePosition();
                if (lastVisibleIndex == view.getCount() - 1 && isStatus
                        && next) {
                    // 当滑到底部时自动加载  
                    isStatus = false;
                    // pageNo is raised before the request is sent; the error listener lowers it
                    // again so the same page is asked for next time.
                    pageNo = pageNo + 1;
                    // Same pageSize of 20 and typeid as initData, only the page number differs.
                    String url = "http://api.guidebox.example/index.php?m=Article&a=lists&pageSize="
                            + 20 + "&typeid="+typeid+"&page=" + pageNo;
                    JsonObjectRequest jor = new JsonObjectRequest(url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(final JSONObject response) {
                                    try {
                                        // If the field can't be read, next keeps its previous
                                        // value and the page is still appended.
                                        next = response.getBoolean("next");
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    Message message = Message.obtain();
                                    message.obj = new MessageHandler.HandlerMission() {

                                        @Override
                                        public void exec() {
                                            //对数据处理   
                                            tongyongList.addAll(NetAddress.getTujianData(response));
                                            //显示的列表被改变，刷新UI  
                                            if (!next) {
                                                // Once the server reports no further page, the
                                                // footer is hidden and next also stops the scroll
                                                // condition above.
                                                loadMoreView.setVisibility(View.GONE);
                                            }
                                            tongyongAdapter.notifyDataSetChanged();
                                            // Re-enabled only after the new items are applied, so
                                            // the next bottom scroll can start another load.
                                            isStatus = true;
                                        }
                                    };
                                    messageHandler.sendMessage(message);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A failed page load also hides the loading view and shows the
                                    // no-result layout. The next scroll asks for the page again.
                                    pageNo = pageNo - 1;
                                    isStatus = true;
                                    errorLogView();
                                }
                            });
                    // One policy, up to 10 retries, serves every attempt.
                    jor.setRetryPolicy(new DefaultRetryPolicy(2000,
                            10, 1f));
                    // Lets Volley keep this response in its cache and answer a repeat of the same
                    // URL from it.
                    jor.setShouldCache(true);
                    mQueue.add(jor);
                }
            }

            // Paging is driven only from onScrollStateChanged, so this callback does nothing.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });

        return view;
    }

    /**
     * Must run after onCreateView has assigned view, since every lookup is made inside the
     * inflated layout.
     */
    private void initView() {
        //加载更多 
        loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
        //加载内容列表  
        gridView = (GridView) view.findViewById(R.id.grid_tongyong);
        //显示无结果消息 
        noResult = (RelativeLayout) view.findViewById(R.id.tongyong_none_result_layout);
        //加载显示 
        loadingTishi = view.findViewById(R.id.loading_tishi);
    }

    private void initClick() {
        //GridView Item 跳转事件  
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Items come from the adapter over tongyongList, so each one is a NewsRaiders; its
                // title, picture and aid are handed to the detail page.
                NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("title", data.getTitle());
                intent.putExtra("litpic", data.getLitpic());
                intent.putExtra("aid", data.getAid());
                startActivity(intent);
            }
        });
    }

    /**
     * Number of the last page requested; starts at 1 because initData always fetches page 1.
     */
    private int pageNo = 1;
    /**
     * Server's flag for whether another page exists; true until a response says otherwise, so the
     * first bottom scroll may ask for page 2.
     */
    private boolean next = true;

    /**
     * Requests page 1 and, in the posted mission, builds tongyongAdapter; the scroll path only
     * appends to that list and notifies this adapter, so it relies on this mission having run
     * first.
     */
    public void initData() {
        String url = "http://api.guidebox.example/index.php?m=Article&a=lists&pageSize=" + 20
                + "&page=" + 1 + "&typeid="+typeid;
        JsonObjectRequest jor = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            // A missing or unreadable next field leaves next at its previous
                            // value.
                            next = response.getBoolean("next");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        
                        Message message = Message.obtain();
                        message.obj = new MessageHandler.HandlerMission() {

                            @Override
                            public void exec() {
                                tongyongList.addAll(NetAddress.getTujianData(response));
                                // The adapter wraps tongyongList itself, so later appends from the
                                // scroll path show up through it.
                                tongyongAdapter = new KaPaiListAdapter(
                                        getActivity(), tongyongList);

                                // The footer is shown whenever more pages exist, even when this
                                // first page is empty.
                                if (next) {
                                    loadMoreView.setVisibility(View.VISIBLE);
                                }
                                // An empty first page never gets the adapter set; the no-result
                                // layout is shown instead and the loading view hidden.
                                if (!tongyongAdapter.isEmpty()) {
                                    //数据框显示数据
                                    gridView.setAdapter(tongyongAdapter);
                                    //GridView显示，加载框隐藏，无数据框隐藏
                                    gridView.setVisibility(View.VISIBLE);
                                    loadingTishi.setVisibility(View.GONE);
                                    noResult.setVisibility(View.GONE);
                                } else {
                                    //不显示数据
                                    noResult.setVisibility(View.VISIBLE);
                                    loadingTishi.setVisibility(View.GONE);
                                }
                            }
                        };
                        messageHandler.sendMessage(message);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed first page only switches to the no-result view; pageNo stays 1
                        // and nothing retries on its own.
                        errorLogView();
                    }
                });
        jor.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1f));
        jor.setShouldCache(true);
        mQueue.add(jor);
    }

    /**
     * Shared failure path for both requests: hides the loading view and shows the no-result
     * layout, posted through messageHandler like the success missions.
     */
    public void errorLogView() {
        Message message = Message.obtain();
        message.obj = new MessageHandler.HandlerMission() {

            @Override
            public void exec() {
                loadingTishi.setVisibility(View.GONE);
                //显示无数据框
                noResult.setVisibility(View.VISIBLE);
            }
        };
        messageHandler.sendMessage(message);
    }

    /**
     * Ends the Baidu stat session and the Umeng page opened in onResume, under the same page name
     * "KZFragment".
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd("KZFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onPageStart("KZFragment");
    }

}
