/*
 * Reload action set when a load-more response is null or unsuccessful; tapping the network-error
 * footer asks the list to refresh.
 */
package com.elrobex.dscq.sft.activity;

import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;

class SearchResponseReloadListener implements OnNetWorkErrorListener {
    final SearchResponseTask task;

    SearchResponseReloadListener(SearchResponseTask task) {
        this.task = task;
    }

    @Override
    public void reload() {
        task.callback.activity.listView.refresh();
    }
}
