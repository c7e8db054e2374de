/*
 * Lets the list's network-error footer retry after a failed project request by calling refresh on
 * the fragment's list view.
 */
package app.fragment;

import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;

class ErrorReloadListener implements OnNetWorkErrorListener{
    final ErrorRunnable runnable;

    ErrorReloadListener(ErrorRunnable r) {
        this.runnable = r;
    }

    @Override
    public void reload() {
        runnable.callback.fragment.listView.refresh();
    }
}
