package com.elrobex.dscq.sft.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.util.ToastUtils;

import com.elrobex.dscq.sft.view.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: one loading dialog, toasts, navigation, and the list of live screens
 * that finishAll closes.
 */
public class BaseFragmentActivity extends FragmentActivity {
    private static final List<Activity> activities = new ArrayList<>();
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }

    public void showLoading(Activity activity) {
        showLoadingWithText(activity, null);
    }

    // May be called from any thread; the dialog is made on the UI thread.
    public void showLoadingWithText(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissDialog(loadingDialog);
                loadingDialog = DialogUtils.createLoadingDialog(activity, text);
            }
        });
    }

    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissDialog(loadingDialog);
            }
        });
    }

    // duration is ignored: every toast of the app is a short one.
    public void showToast(String msg, int duration) {
        ToastUtils.showToast(this, msg);
    }

    public void launchActivity(Class<?> cls, boolean finishThis) {
        launchActivityWithExtras(cls, null, finishThis);
    }

    public void launchActivityWithExtras(Class<?> cls, Bundle extras, boolean finishThis) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finishThis) {
            finish();
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
