/*
 * Searches projects by name and pages through the results in a pull-to-refresh list. A search, a
 * pull-down refresh and a pull-up load each call requestProjects with load type 1, 2 or 3. A new
 * SearchCallback carries that type, and its UI-thread task stores the response in searchInfo and
 * calls refreshList. pageIndex and projectName are shared by all three paths; manager, userId and
 * orgId are filters saved at login. Tapping a row opens DetailActivity for that project.
 */
package com.elrobex.dscq.sft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.SearchAdapter;
import app.util.ClickThrottle;
import app.util.HttpManager;
import app.util.PreferenceUtils;
import app.util.ToastUtils;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.base.BaseFragmentActivity;
import com.elrobex.dscq.sft.bean.SearchInfo;
import com.elrobex.dscq.sft.global.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseFragmentActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener, OnItemClickListener {
    private EditText searchEdit;
   protected TextView backView;
   /**
    * Package-visible so the callback tasks and reload listeners in this package can drive the
    * list.
    */
   LRecyclerView listView;
    /**
     * Holds the error, empty and exception images, which are shown in place of the list.
     */
    protected LinearLayout stateLayout;
    protected ImageButton errorButton;
    protected ImageButton emptyButton;
    protected ImageButton exceptionButton;
    protected TextView refreshView;
    /**
     * SearchResponseTask writes this on the UI thread, where it and onLoadMore read it. It holds
     * only the latest response.
     */
    SearchInfo  searchInfo;
    private SearchAdapter adapter;
    private LRecyclerViewAdapter lRecyclerAdapter;
    /**
     * refreshList clears and refills this same list, which SearchAdapter was built with, then
     * notifies the wrapping adapter.
     */
    private ArrayList<SearchInfo.ContentBean.ListBean> projects = new ArrayList<>();
    private String manager;
    private String userId;
    private String orgId;
    private String projectName;
    /**
     * Page number sent as the offset parameter, starting at 1.
     */
    private int pageIndex = 1;
    /**
     * Rows per page, sent as the limit parameter.
     */
    private int pageSize = 8;
    String  requestTag = "postRequest";

    // loadType: 1 search, 2 refresh, 3 load more (appends instead of replacing)
    void refreshList(int loadType) {
        // Example: after a search has shown 8 rows, another search or a refresh replaces them,
        // while loading page 2 appends its rows after them for 16 in all.
        if (loadType != 3) {
            projects.clear();
        }
        // Requires searchInfo with non-null content and list; SearchResponseTask calls this only
        // after checking both.
        projects.addAll(searchInfo.getContent().getList());
        lRecyclerAdapter.notifyDataSetChanged();
    }

    private void requestProjects(String projectName, String manager, String userId, String orgId, int pageIndex, int pageSize, int loadType) {
        Map<String, String> params = new HashMap<>();
        params.put("projectName", projectName);
        params.put("manager", manager);
        params.put("userId", userId);
        params.put("orgId", orgId);
        params.put("offset", Integer.toString(pageIndex));
        params.put("limit", Integer.toString(pageSize));
        // FORCE_NETWORK skips the HTTP cache, so every page comes from the server; each request
        // gets its own callback holding its load type.
        HttpManager.getInstance().post("https://api.service.example/project/query", null, params, okhttp3.CacheControl.FORCE_NETWORK, new SearchCallback(this, loadType),requestTag);
    }

    private void initSearchListener() {
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only Enter on key down starts a search; returning false lets the key event
                // continue.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {//Soft keyboard hidden
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Kept in a field so that refresh and load more reuse the last searched name.
                    projectName = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(projectName)) {
                        ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.search));
                    } else {
                        doSearch();
                    }
                }
                return false;
            }
        });
    }

    private void doSearch() {
        // Resetting to page 1 makes the search start a fresh result set.
        pageIndex = 1;
        showLoadingWithText(this, getResources().getString(R.string.searching));
        requestProjects(projectName, manager,userId, orgId, pageIndex, pageSize, 1);
        // The list's refresh state is ended after a fixed one-second delay, not when the response
        // arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.refreshComplete(pageIndex);
            }
        }, 1000);

    }

    private void initViews() {
        searchEdit = findViewById(R.id.et_search);
        backView = findViewById(R.id.tv_back);
        listView = findViewById(R.id.lv_search);
        stateLayout = findViewById(R.id.ll_view_state);
        errorButton = findViewById(R.id.page_iv_error);
        emptyButton = findViewById(R.id.page_iv_empty);
        exceptionButton = findViewById(R.id.page_iv_exception);
        refreshView = findViewById(R.id.tv_refresh);
        // The project list is wrapped twice: SearchAdapter renders the rows, and
        // LRecyclerViewAdapter adds the refresh header and load-more footer.
        adapter = new SearchAdapter(projects);
        lRecyclerAdapter = new LRecyclerViewAdapter(adapter);
        //  Set up listview parameters
        listView.setAdapter(lRecyclerAdapter);
        listView.setLayoutManager(new LinearLayoutManager(MyApplication.context));
        listView.setHeaderViewColor(R.color.dark, R.color.dark, android.R.color.white);
        listView.setFooterViewColor(R.color.dark, R.color.dark, android.R.color.white);
        listView.setRefreshProgressStyle(22);
        listView.setLoadingMoreProgressStyle(22);
        listView.setFooterViewHint("拼命加载中...", " —————— 我是有底线的 —————— ", "网络不给力啊");
        listView.setHasFixedSize(true);//The list's size does not depend on its content
        listView.setOnRefreshListener(this);//Pull down refresh
        listView.setLoadMoreEnabled(true);//Enable load more
        listView.setOnLoadMoreListener(this);//Pull up load more
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        lRecyclerAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // Dismisses any loading dialog still showing before the screen closes.
                dismissLoading();
                finish();
                break;
            case R.id.tv_refresh:
                // Hides the state images, then repeats the last projectName as a new search.
                stateLayout.setVisibility(View.GONE);
                doSearch();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        // Filters are read once here and reused by every request.
        manager = PreferenceUtils.getString(MyApplication.context, "manager", "");
        userId = PreferenceUtils.getString(MyApplication.context, "userId", "");
        orgId = PreferenceUtils.getString(MyApplication.context, "orgId", "");
        initSearchListener();
        bindListeners();
    }


    @Override
    protected void onDestroy() {
        HttpManager.getInstance().cancelRequest(requestTag);//cancel request
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Prevent repeated clicks
        if (ClickThrottle.isFastClick()) {
            return;
        }
        Intent intent = new Intent(MyApplication.context, DetailActivity.class);
        // The tapped position indexes projects directly to get the project id passed to
        // DetailActivity.
        intent.putExtra("projectId", projects.get(position).getPkHouseProject());
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // More pages are loaded only while pageIndex is below the last response's totalPage. For
        // example, with totalPage 3 and pageIndex 3 the footer is set to no-more and page 4 is
        // never requested. Before any response there is no page to follow.
        if (searchInfo != null && pageIndex < searchInfo.getContent().getTotalPage()) {
            // The page number is advanced before the request, so the request asks for the next
            // page; the delayed task then reports that page to the list.
            pageIndex++;
            requestProjects(projectName,  manager, userId,orgId, pageIndex, pageSize, 3);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.refreshComplete(pageIndex);
                }
            }, 500);
        } else {
            // With no response yet, or on the last page, the footer shows no more rows and nothing
            // is requested.
            listView.setNoMore(true);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 with the last projectName; with load type 2, refreshList
        // replaces the rows rather than appending.
        pageIndex = 1;
        requestProjects(projectName, manager,userId, orgId, pageIndex, pageSize, 2);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.refreshComplete(pageIndex);
            }
        }, 500);
    }

}
