/*
 * Signs the user in. onClick checks that the trimmed username and password are non-empty, and
 * login then posts them while a loading dialog shows. OkHttp calls back off the UI thread, so both
 * outcomes are moved to the UI thread before the dialog is dismissed. On status 1, saveUserInfo
 * writes the profile into preferences, where CodeActivity and SearchActivity read it, and
 * HomeActivity is launched; any other status shows the server's message. The request is tagged so
 * that onDestroy can cancel it.
 */
package com.elrobex.dscq.sft.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.util.ClickThrottle;
import app.util.HttpManager;
import app.util.JsonUtils;
import app.util.PreferenceUtils;
import app.util.ThreadUtil;
import app.util.ToastUtils;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.base.BaseFragmentActivity;
import com.elrobex.dscq.sft.bean.Infos;
import com.elrobex.dscq.sft.global.MyApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button loginButton;
    private EditText usernameEdit;
    private EditText passwordEdit;

    /**
     * Assigned on the OkHttp thread in onResponse, then read on the UI thread by the posted
     * Runnable and by saveUserInfo.
     */
    private Infos infos;
    /**
     * Passed with the post and used again in onDestroy to cancel it by tag.
     */
    String requestTag = "postRequest";

    private void login(final String username, final String password) {
        showLoadingWithText(this, getResources().getString(R.string.logining));
        Map<String, String> params = new HashMap<>();
        params.put("userName", username);
        params.put("password", password);
        HttpManager.getInstance().post("https://api.service.example/user/sfLogin",null, params, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure hint and the dialog dismissal both touch views, so they run on the
                // UI thread.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.check_net));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp thread because string() blocks, and it can
                // be consumed only once.
                final String resultString =response.body().string();
                // A null result takes the Abnormal_login branch below instead of being
                // dereferenced.
                infos=JsonUtils.fromJson(resultString,Infos.class);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (infos != null) {
                            if (infos.getStatus() == 1) {
                                // Values are saved before HomeActivity starts, so screens opened
                                // from it find them in preferences.
                                saveUserInfo();//Stored data
                                launchActivity(HomeActivity.class, true);
                            } else {
                                ToastUtils.showToast(MyApplication.context, infos.getMessage());

                            }
                        } else {
                            ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.Abnormal_login));
                        }
                    }
                });
            }
        },requestTag);
    }

    private void initViews() {
        loginButton = findViewById(R.id.btn_login);
        usernameEdit = findViewById(R.id.et_username);
        passwordEdit = findViewById(R.id.et_password);
        loginButton.setOnClickListener(this);
    }

    private void saveUserInfo() {
        // Every value comes from infos.getContent(), which must be non-null whenever status is 1.
        PreferenceUtils.putBoolean(MyApplication.context, "isLogin",  true);
        PreferenceUtils.putString(MyApplication.context, "realName",  infos.getContent().getRealName());
        PreferenceUtils.putString(MyApplication.context, "userImg",  infos.getContent().getUserImg());
        PreferenceUtils.putString(MyApplication.context, "manager",  infos.getContent().getManager());
        PreferenceUtils.putString(MyApplication.context, "phone",  infos.getContent().getPhone());
        PreferenceUtils.putString(MyApplication.context, "userName",  infos.getContent().getUserName());
        PreferenceUtils.putString(MyApplication.context, "userId",   infos.getContent().getUserId());
        PreferenceUtils.putString(MyApplication.context, "orgId", infos.getContent().getOrgId());
        PreferenceUtils.putString(MyApplication.context, "courtId", infos.getContent().getCourtId());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Taps that ClickThrottle reports as fast are dropped before validation and before
                // any request is sent.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                String username = this.usernameEdit.getText().toString().trim();
                String password = this.passwordEdit.getText().toString().trim();
                // The username is checked first, so with both fields empty only the username hint
                // shows.
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.username));
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.password));
                } else {
                    login(username, password);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }


    @Override
    protected void onDestroy() {
        // Cancels the tagged login request before the screen is torn down.
        HttpManager.getInstance().cancelRequest(requestTag);//cancel request
        super.onDestroy();
    }
}
