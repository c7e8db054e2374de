/*
 * A template for the app's fragments. onCreateView inflates getLayoutId(), then hands the root to
 * initViews, then calls initData and setListeners in that order. It also holds helpers for
 * starting activities, tracking one loading dialog and showing toasts.
 */
package app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util.ToastUtils;

import com.elrobex.dscq.sft.global.MyApplication;
import com.elrobex.dscq.sft.view.DialogUtils;

/**
 * Inflates getLayoutId(), then runs initViews, initData and setListeners in that order.
 */
public abstract class BaseFragment extends Fragment {
    private Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        // Runs after initViews so data can be put into views already found, and before
        // setListeners so listeners aren't fired by the first fill.
        initData();
        setListeners();
        return rootView;
    }

    protected abstract void initViews(View rootView);

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void setListeners();

    protected void openActivity(Class<?> cls, boolean finishActivity) {
        startActivity(new Intent(getActivity(), cls));
        if (finishActivity) {
            // getActivity() is null once the fragment is detached, so this helper is meant for an
            // attached fragment.
            getActivity().finish();
        }
    }

    protected void showLoading(Activity activity) {
        // The previous dialog is dismissed first, so the field tracks only the newest loading
        // dialog and dismissLoading reaches it.
        DialogUtils.dismissDialog(loadingDialog);
        loadingDialog = DialogUtils.createLoadingDialog(activity, null);
    }

    protected void dismissLoading() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    // duration is ignored: every toast of the app is a short one.
    protected void showToast(String msg, int duration) {
        // Uses the application context, so the toast doesn't need the fragment's activity.
        ToastUtils.showToast(MyApplication.context, msg);
    }
}
