/*
 * Runs on the UI thread after a search request fails at the network level, dismissing the loading
 * dialog and then reacting by load type. A search (1) replaces the list with the error image, and
 * a refresh (2) shows a network toast. A load more (3) clears the no-more state and sets a reload
 * action on the footer.
 */
package com.elrobex.dscq.sft.activity;

import android.view.View;

import app.util.ToastUtils;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.global.MyApplication;

class SearchFailureTask implements Runnable {
    final SearchCallback callback;

    SearchFailureTask(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissLoading();
        if (callback.loadType == 1) {
            callback.activity.listView.setVisibility(View.GONE);
            callback.activity.stateLayout.setVisibility(View.VISIBLE);
            callback.activity.errorButton.setVisibility(View.VISIBLE);
            callback.activity.emptyButton.setVisibility(View.GONE);
            callback.activity.exceptionButton.setVisibility(View.GONE);
        } else if (callback.loadType == 2) {
            ToastUtils.showToast(MyApplication.context, callback.activity.getResources().getString(R.string.check_net));
        } else if (callback.loadType == 3) {
            callback.activity.listView.setNoMore(false);
            callback.activity.listView.setOnNetWorkErrorListener(new SearchFailureReloadListener(this));
        }
    }
}
