/*
 * OkHttp callback for one project-list request from SubjectFragment, carrying its mode: 1 first
 * load, 2 pull refresh, 3 next page. Failures go to ErrorRunnable; responses are parsed, then
 * handled by ResultRunnable on the UI thread.
 */
package app.fragment;

import app.util.JsonUtils;
import app.util.ThreadUtil;

import com.elrobex.dscq.sft.bean.SubjectInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ProjectQueryCallback implements Callback {
    final SubjectFragment fragment;
    final int mode;
    ProjectQueryCallback(SubjectFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        ThreadUtil.runOnUiThread(new ErrorRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        // Stored before the UI-thread post, so ResultRunnable and onLoadMore both see this page.
        fragment.subjectInfo = JsonUtils.fromJson(result, SubjectInfo.class);
        ThreadUtil.runOnUiThread(new ResultRunnable(this));
    }
}
