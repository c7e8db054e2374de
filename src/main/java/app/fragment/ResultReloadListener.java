/*
 * When a next-page response could not be used, retrying from the footer calls refresh on the
 * fragment's list view.
 */
package app.fragment;

import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;

class ResultReloadListener implements OnNetWorkErrorListener{
    final ResultRunnable runnable;

    ResultReloadListener(ResultRunnable r) {
        this.runnable = r;
    }

    @Override
    public void reload() {
        runnable.callback.fragment.listView.refresh();
    }
}
