/*
 * Runs on the UI thread after a project request fails before any response arrives, and uses the
 * request's mode to show the error page, a toast, or a footer error the user can retry.
 */
package app.fragment;

import android.view.View;

import com.elrobex.dscq.sft.R;

class ErrorRunnable implements Runnable{
    final ProjectQueryCallback callback;

    ErrorRunnable(ProjectQueryCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.fragment.dismissLoading();
        // Only a first load swaps the list for the error page; a pull refresh keeps the rows
        // already shown.
        if (callback.mode == 1){
            callback.fragment.listView.setVisibility(View.GONE);
            callback.fragment.stateLayout.setVisibility(View.VISIBLE);
            callback.fragment.errorButton.setVisibility(View.VISIBLE);
            callback.fragment.emptyButton.setVisibility(View.GONE);
            callback.fragment.exceptionButton.setVisibility(View.GONE);
        }else if (callback.mode == 2){
            callback.fragment.showToast(callback.fragment.getResources().getString(R.string.check_net),2);
        }else if (callback.mode == 3){
            callback.fragment.listView.setNoMore(false);
            callback.fragment.listView.setOnNetWorkErrorListener(new ErrorReloadListener(this));
        }
    }
}
