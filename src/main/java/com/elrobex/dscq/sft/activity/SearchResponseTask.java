/*
 * Applies one parsed search response to SearchActivity and picks one of three outcomes. A
 * successful response with rows shows the list and passes the rows to refreshList, which replaces
 * them or, for load more, appends them. Success with no rows either ends paging or shows the empty
 * image. A null or failed response is reported according to the request's load type.
 */
package com.elrobex.dscq.sft.activity;

import android.view.View;

import app.util.ToastUtils;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.bean.SearchInfo;
import com.elrobex.dscq.sft.global.MyApplication;

/**
 * Handles a parsed search response on the UI thread: it stores this request's result as the
 * activity's searchInfo, then reads it.
 */
class SearchResponseTask implements Runnable {
    final SearchCallback callback;
    final SearchInfo result;

    SearchResponseTask(SearchCallback callback, SearchInfo result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // Stored even when null, so onLoadMore's null check blocks paging until a later response
        // arrives.
        callback.activity.searchInfo = result;
        callback.activity.dismissLoading();

        // Status 1 marks success; a null response fails this test and takes the failure branch.
        if (callback.activity.searchInfo != null && callback.activity.searchInfo.getStatus() == 1) { //Request successful
            // getContent is read without a check, so it must be non-null whenever status is 1.
            if (callback.activity.searchInfo.getContent().getList() != null && callback.activity.searchInfo.getContent().getList().size() > 0) {
                callback.activity.listView.setVisibility(View.VISIBLE);
                callback.activity.stateLayout.setVisibility(View.GONE);
                callback.activity.errorButton.setVisibility(View.GONE);
                callback.activity.emptyButton.setVisibility(View.GONE);
                callback.activity.exceptionButton.setVisibility(View.GONE);
                // Every state image is hidden first so an earlier empty or error view does not
                // stay over the rows.
                callback.activity.refreshList(callback.loadType);
            } else if (callback.loadType == 3) { // No more pages: the loaded rows stay
                callback.activity.listView.setNoMore(true);
            } else { // Projects is empty
                // A null or empty list on success shows the no_result image for a search or a
                // refresh.
                callback.activity.listView.setVisibility(View.GONE);
                callback.activity.stateLayout.setVisibility(View.VISIBLE);
                callback.activity.exceptionButton.setVisibility(View.GONE);
                callback.activity.errorButton.setVisibility(View.GONE);
                callback.activity.emptyButton.setVisibility(View.VISIBLE);
                callback.activity.emptyButton.setImageDrawable(callback.activity.getResources().getDrawable(R.drawable.no_result));
            }
        } else { // Request failed
            // A search that reaches the server but fails shows the exception image, unlike a
            // network failure, which shows the error image.
            if (callback.loadType == 1) {
                callback.activity.listView.setVisibility(View.GONE);
                callback.activity.stateLayout.setVisibility(View.VISIBLE);
                callback.activity.exceptionButton.setVisibility(View.VISIBLE);
                callback.activity.errorButton.setVisibility(View.GONE);
                callback.activity.emptyButton.setVisibility(View.GONE);
            } else if (callback.loadType == 2) {
                ToastUtils.showToast(MyApplication.context, callback.activity.getResources().getString(R.string.check_net));
            } else if (callback.loadType == 3) {
                // Load more sets a reload action on the footer instead of showing a message.
                callback.activity.listView.setOnNetWorkErrorListener(new SearchResponseReloadListener(this));
            }
        }
    }
}
