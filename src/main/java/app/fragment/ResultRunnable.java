/*
 * Runs on the UI thread once a project response has been parsed, and chooses what the fragment
 * shows from subjectInfo and the request's mode. A status of 1 with rows shows the list and hands
 * the rows to refreshList; a status of 1 without rows shows the empty page, except on a next page.
 * Any other status, or a null subjectInfo, is treated as an abnormal result and handled by mode.
 */
package app.fragment;

import android.view.View;

import com.elrobex.dscq.sft.R;

class ResultRunnable implements Runnable{
    final ProjectQueryCallback callback;

    ResultRunnable(ProjectQueryCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.fragment.dismissLoading();
        if (callback.fragment.subjectInfo != null && callback.fragment.subjectInfo.getStatus() == 1){
            if (callback.fragment.subjectInfo.getContent().getList() != null && callback.fragment.subjectInfo.getContent().getList().size() > 0){
                callback.fragment.listView.setVisibility(View.VISIBLE);
                callback.fragment.stateLayout.setVisibility(View.GONE);
                callback.fragment.errorButton.setVisibility(View.GONE);
                callback.fragment.emptyButton.setVisibility(View.GONE);
                callback.fragment.exceptionButton.setVisibility(View.GONE);
                // The mode is passed on so refreshList appends rows on mode 3 and replaces them on
                // modes 1 and 2.
                callback.fragment.refreshList(callback.mode);
            }else if (callback.mode == 3){
                // An empty page after the last: the loaded rows stay, the footer says no more.
                callback.fragment.listView.setNoMore(true);
            }else {
                callback.fragment.listView.setVisibility(View.GONE);
                callback.fragment.stateLayout.setVisibility(View.VISIBLE);
                callback.fragment.emptyButton.setVisibility(View.VISIBLE);
                callback.fragment.exceptionButton.setVisibility(View.GONE);
                callback.fragment.errorButton.setVisibility(View.GONE);
            }
        }else {
            if (callback.mode == 1){
                callback.fragment.listView.setVisibility(View.GONE);
                callback.fragment.stateLayout.setVisibility(View.VISIBLE);
                callback.fragment.errorButton.setVisibility(View.GONE);
                callback.fragment.emptyButton.setVisibility(View.GONE);
                callback.fragment.exceptionButton.setVisibility(View.VISIBLE);
            }else if (callback.mode == 2){
                // A pull refresh keeps its current rows and only reports the problem in a toast.
                callback.fragment.showToast(callback.fragment.getResources().getString(R.string.Abnormal_load),2);
            }else if (callback.mode == 3){
                callback.fragment.listView.setNoMore(false);
                // A reload from the footer calls the list's refresh instead of requesting the same
                // page again.
                callback.fragment.listView.setOnNetWorkErrorListener(new ResultReloadListener(this));
            }
        }
    }
}
