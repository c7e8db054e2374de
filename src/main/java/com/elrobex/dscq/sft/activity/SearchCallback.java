package com.elrobex.dscq.sft.activity;

import app.util.JsonUtils;
import app.util.ThreadUtil;

import com.elrobex.dscq.sft.bean.SearchInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback tied to one request and its loadType. Both outcomes are handed to the UI thread.
 */
class SearchCallback implements Callback {
    final SearchActivity activity;
    final int loadType;

    SearchCallback(SearchActivity activity, int loadType) {
        this.activity = activity;
        this.loadType = loadType;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ThreadUtil.runOnUiThread(new SearchFailureTask(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is parsed on the OkHttp thread and handed to this request's UI Runnable, which
        // stores it in activity.searchInfo. If parsing yields null, that Runnable takes its
        // failure branch.
        String resultStr = response.body().string();
        ThreadUtil.runOnUiThread(new SearchResponseTask(this, JsonUtils.fromJson(resultStr, SearchInfo.class)));
    }
}
