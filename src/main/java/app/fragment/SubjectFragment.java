/*
 * Shows a paged list of projects fetched from the server, with pull-to-refresh, load-more and a
 * state layout for error, empty and exception pages. Every fetch goes through requestProjects with
 * a mode naming its source: 1 for loadData, 2 for onRefresh, 3 for onLoadMore.
 * ProjectQueryCallback stores each parsed page in subjectInfo, and the result and error runnables
 * in this package update the views and call refreshList. items backs SubjectAdapter and is changed
 * in place, and pageIndex tracks the last page requested.
 */
package app.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.SubjectAdapter;
import app.util.ClickThrottle;
import app.util.HttpManager;
import app.util.PreferenceUtils;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.activity.DetailActivity;
import com.elrobex.dscq.sft.activity.SearchActivity;
import com.elrobex.dscq.sft.bean.SubjectInfo;
import com.elrobex.dscq.sft.global.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubjectFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, OnItemClickListener {
    private ImageView searchButton;//搜索按钮
    /**
     * Package-visible, like the state views and subjectInfo, because the callback runnables in
     * this package change them directly.
     */
    LRecyclerView listView;
    protected LinearLayout stateLayout;//状态布局
    protected ImageButton errorButton;//网络异常
    protected ImageButton emptyButton;//没有数据
    protected ImageButton exceptionButton;//异常
    protected TextView refreshText;//刷新数据
    private SubjectAdapter adapter;//适配器
    private LRecyclerViewAdapter lRecyclerAdapter;//加载更多适配器
    private ArrayList<SubjectInfo.ContentBean.ListBean> items=new ArrayList<>();//项目集合
    /**
     * Last parsed page, written by ProjectQueryCallback; onLoadMore reads its total page count to
     * decide whether another page exists.
     */
    SubjectInfo subjectInfo;//项目信息
    /**
     * pageIndex starts at 1 and is reset to 1 by loadData and onRefresh, while onLoadMore advances
     * it before each request.
     */
    private int pageIndex=1,pageSize=10;//当前页和页面行数
    private String manager;//经理人
    private String userId;//用户id
    private String orgId;//公司id
    /**
     * Attached to every project request so onDestroy can cancel any that are still running.
     */
    String requestTag = "postRequest";
    @Override
    protected void initViews(View rootView) {
        searchButton = rootView.findViewById(R.id.iv_start_search);
        listView = rootView.findViewById(R.id.lv_subject);
        stateLayout = rootView.findViewById(R.id.ll_view_state);
        errorButton = rootView.findViewById(R.id.page_iv_error);
        emptyButton = rootView.findViewById(R.id.page_iv_empty);
        exceptionButton = rootView.findViewById(R.id.page_iv_exception);
        refreshText = rootView.findViewById(R.id.tv_refresh);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subject;
    }

    @Override
    protected void initData() {
        manager = PreferenceUtils.getString(MyApplication.context,"manager","");
        userId = PreferenceUtils.getString(MyApplication.context,"userId","");
        orgId = PreferenceUtils.getString(MyApplication.context,"orgId","");
        adapter = new SubjectAdapter(items);
        //设置加载更多功能
        lRecyclerAdapter = new LRecyclerViewAdapter(adapter);
        listView.setAdapter(lRecyclerAdapter);
        listView.setLayoutManager(new LinearLayoutManager(MyApplication.context));
        //设置头部加载颜色
        listView.setHeaderViewColor(R.color.dark,R.color.dark,android.R.color.white);
        //设置底部加载颜色
        listView.setFooterViewColor(R.color.dark,R.color.dark,android.R.color.white);
        //设置刷新样式
        listView.setRefreshProgressStyle(22);
        //设置加载中样式
        listView.setLoadingMoreProgressStyle(22);
        listView.setFooterViewHint("拼命加载中...", " \u2014\u2014\u2014\u2014\u2014\u2014 我是有底线的 \u2014\u2014\u2014\u2014\u2014\u2014 ", "网络不给力啊");
        listView.setHasFixedSize(true);
        listView.setOnRefreshListener(this);
        // Load-more is on here, unlike the recordings list, and triggers onLoadMore when the list
        // reaches its end.
        listView.setLoadMoreEnabled(true);
        listView.setOnLoadMoreListener(this);
        loadData();
    }

    @Override
    protected void setListeners() {
        searchButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        lRecyclerAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_start_search:
                openActivity(SearchActivity.class,false);
                break;
            case R.id.tv_refresh:
                // The state page hides before the reload; the runnables show it again if the
                // reload fails or comes back empty.
                stateLayout.setVisibility(View.GONE);
                loadData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        //取消请求
        HttpManager.getInstance().cancelRequest(requestTag);
        super.onDestroy();
    }
    //列表项点击事件
    @Override
    public void onItemClick(View view, int position) {
        // A tap that ClickThrottle reports as too fast after the previous one is dropped.
        if (ClickThrottle.isFastClick()){
            return;
        }
        Intent intent = new Intent(MyApplication.context, DetailActivity.class);
        intent.putExtra("projectId",items.get(position).getPkHouseProject());
        startActivity(intent);
    }
    //刷新数据
    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and, through mode 2, replaces the items instead of
        // appending to them.
        pageIndex=1;
        requestProjects(pageIndex,manager,userId,orgId,pageSize,2);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Closes the refresh header after half a second, whether or not the response has
                // arrived.
                listView.refreshComplete(pageIndex);
            }
        }, 500);
    }
    //加载更多
    @Override
    public void onLoadMore() {
        // Example: with totalPage 3 and pageIndex 3 no request is sent and the footer says there
        // is no more; with pageIndex 2 it becomes 3 and page 3 is requested in mode 3. Before the
        // first response subjectInfo is null, which also shows no more.
        if (subjectInfo != null && pageIndex < subjectInfo.getContent().getTotalPage()) {
            pageIndex++;
            requestProjects(pageIndex,manager,userId,orgId,pageSize,3);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    listView.refreshComplete(pageIndex);
                }
            }, 500);
        } else {
            //显示加载到底的提示
            listView.setNoMore(true);
        }
    }
    //加载数据
    private void loadData(){
        pageIndex = 1;
        // The loading dialog is dismissed by whichever runnable handles the response or the
        // failure.
        showLoading(getActivity());
        requestProjects(pageIndex,manager,userId,orgId,pageSize,1);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                listView.refreshComplete(pageIndex);
            }
        }, 2000);
    }
    //刷新列表
    void refreshList(int code){
        // Mode 3 appends the new page to the rows already loaded, while modes 1 and 2 replace
        // them; subjectInfo must already hold a page with a list.
        if (code != 3){
            items.clear();
        }
        items.addAll(subjectInfo.getContent().getList());
        lRecyclerAdapter.notifyDataSetChanged();
    }
    //请求项目信息
    private void requestProjects(int pageIndex,String manager,String userId,String orgId,int pageSize,int mode){
        Map<String, String> params = new HashMap<>();
        params.put("manager", manager);
        params.put("userId", userId);
        params.put("orgId", orgId);
        // offset carries the page number rather than a row count: page 2 with limit 10 is sent as
        // offset=2 and limit=10.
        params.put("offset",Integer.toString(pageIndex));
        params.put("limit",Integer.toString(pageSize));
        String url = "http://api.example/project/query";
        // FORCE_NETWORK skips any cached response so each page is fetched from the server, and the
        // callback carries the mode through to the runnables.
        HttpManager.getInstance().post(url,null,params, okhttp3.CacheControl.FORCE_NETWORK,new ProjectQueryCallback(this,mode),requestTag);
    }
}
