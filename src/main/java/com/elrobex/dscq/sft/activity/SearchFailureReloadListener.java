/*
 * Reload action set after a failed load-more request; tapping the list's network-error footer asks
 * the list to refresh.
 */
package com.elrobex.dscq.sft.activity;

import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;

class SearchFailureReloadListener implements OnNetWorkErrorListener {
    final SearchFailureTask task;

    SearchFailureReloadListener(SearchFailureTask task) {
        this.task = task;
    }

    @Override
    public void reload() {
        task.callback.activity.listView.refresh();
    }
}
