/*
 * Shows one project's details and two paged lists, entries not yet signed and entries already
 * signed, as the two pages of a ViewPager, and drives sign-in, photo upload and marking of
 * unsigned entries. initView builds the views and list adapters, and initData reads the project id
 * from the Intent and sends three tagged GET requests through HttpManager. Each OkHttp callback
 * parses its response into a shared field on the network thread and then posts UI work through
 * ThreadUtil.runOnUiThread. Sign-in takes location permission, runs LocationService, confirms a
 * code in a dialog and posts the result; on success the detail and both lists reload from page 1.
 * onStart creates the location service and sets its mode, and onDestroy cancels every request tag
 * and stops that service.
 */
package com.elrobex.dscq.sft.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.NoSignListAdapter;
import app.adapter.SignListAdapter;
import app.util.ClickThrottle;
import app.util.HttpManager;
import app.util.JsonUtils;
import app.util.PreferenceUtils;
import app.util.ThreadUtil;
import app.util.ToastUtils;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.mylhyl.circledialog.CircleDialog;
import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.base.BaseTitleActivity;
import com.elrobex.dscq.sft.bean.CheckSignInfo;
import com.elrobex.dscq.sft.bean.DetailTitleInfo;
import com.elrobex.dscq.sft.bean.HasSignListInfo;
import com.elrobex.dscq.sft.bean.NoSignListInfo;
import com.elrobex.dscq.sft.bean.SignInfo;
import com.elrobex.dscq.sft.global.MyApplication;
import com.elrobex.dscq.sft.service.LocationListener;
import com.elrobex.dscq.sft.service.LocationService;
import com.elrobex.dscq.sft.view.DialogUtils;
import com.elrobex.dscq.sft.view.VerifyCodeDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.CacheControl;

public class DetailActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView courtText, detailTitle, noSignCount, signCount;
    private ImageView detailImage, noSignLine, signLine;
    /**
     * stateLayout holds the normal project content and stateView the placeholder with error, empty
     * and exception buttons; loadProjectDetail shows one of the two and hides the other.
     */
    private LinearLayout uploadLayout, signedLayout, bottomBar, tabNoSign, tabSign, stateLayout;
    private LRecyclerView noSignList, hasSignList;
    protected LinearLayout stateView;
    protected ImageButton errorButton, emptyButton, exceptionButton;
    protected TextView refreshButton;

    /**
     * Response holders written on the OkHttp thread and read later inside the posted UI runnable,
     * so each runnable sees whatever response of its type was stored last.
     */
    private DetailTitleInfo detailInfo;
    SignInfo signInfo;
    NoSignListInfo noSignInfo;
    HasSignListInfo hasSignInfo;
    CheckSignInfo checkInfo;
    private CheckSignInfo saveUnSignInfo;

    private NoSignListAdapter noSignAdapter;
    private SignListAdapter hasSignAdapter;
    private LRecyclerViewAdapter noSignWrapper;
    LRecyclerViewAdapter hasSignWrapper;
    private ViewPager viewPager;
    private TextView noSignStateText, signStateText;
    private List<View> pageViews = new ArrayList<>();
    private ProgressDialog progressDialog;
    Dialog signLoadingDialog;
    private LocationService locationService;
    private LocationListener locationListener;
    private ImageButton noSignCustomerButton, hasSignCustomerButton;
    private PagerAdapter pagerAdapter;
    /**
     * Status label of the row whose verify button was tapped last; saveUnSign restyles this view
     * when marking succeeds.
     */
    private TextView verifyStateView;

    /**
     * Backing lists handed to the list adapters at setup; the update methods change them in place
     * and then notify the wrapper adapter so rows redraw.
     */
    private ArrayList<NoSignListInfo.ContentBean.ListBean> noSignItems = new ArrayList<>();
    private ArrayList<HasSignListInfo.ContentBean.ListBean> hasSignItems = new ArrayList<>();
    /**
     * Reused for every gallery or camera result, so it is cleared before each fill.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * Each request method passes its own tag to HttpManager so onDestroy can cancel that request
     * by tag.
     */
    private String getRequestTag = "getRequest";
    private String postRequestTag = "postRequest";
    private String noSignGetRequestTag = "noSignGetRequest";
    private String hasSignGetRequestTag = "hasSignGetRequest";
    private String checkSignGetRequestTag = "checkSignGetRequest";
    private String saveUnSignGetRequestTag = "SaveUnSignGetRequest";

    /**
     * One-based page counters sent as the offset argument of the list requests; load-more compares
     * them with the server's total page count.
     */
    int noSignPage = 1, hasSignPage = 1;
    private String projectId, phone, position, verifyCode;
    /**
     * Sent as the limit parameter of both list requests, so each page holds up to 10 entries.
     */
    int pageSize = 10;
    /**
     * Receives camera or gallery picks, collects their file paths and opens UpLoadingActivity with
     * them and the project id; the request code is not checked, so both pickers share this path.
     */
    private GalleryFinal.OnHanlderResultCallback galleryCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // When ClickThrottle reports a fast repeat, the result is dropped and no second
                // upload screen opens.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // Clearing first keeps paths from an earlier pick from being sent again with the
                // new ones.
                photoPaths.clear();
                for (int i = 0; i < resultList.size(); i++) {
                //图片路径
                String photoPath = resultList.get(i).getPhotoPath();
                photoPaths.add(photoPath);
                }
                Intent intent = new Intent(DetailActivity.this, UpLoadingActivity.class);
                Bundle bundle = new Bundle();
                // ArrayList is Serializable, so the whole path list travels in the Bundle;
                // UpLoadingActivity must read it with the same "BUNDLE" and "ARRAYLIST" keys.
                bundle.putSerializable("ARRAYLIST", photoPaths);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtra("projectId", projectId);
                startActivity(intent);

            }
        }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
    /**
     * 增量更新hasSignlist
     *
     * @param mode 刷新模式，3为加载
     */
    private void updateHasSignList(int mode) {
        // Mode 3 is load-more and appends; any other mode replaces. Example: after page 1 with 10
        // rows, load-more adds page 2 for 20 rows, while a refresh clears and leaves the 10 new
        // rows. The caller has already checked that the parsed response and its list are non-null.
        if (mode != 3) {
            hasSignItems.clear();
        }
        hasSignItems.addAll(hasSignInfo.getContent().getList());
        hasSignWrapper.notifyDataSetChanged();
    }
    /*绑定项目界面数据*/
    private void bindDetail(DetailTitleInfo.ContentBean detailContent) { // 绑定Detail的数据
        // Glide is given the application context, so the load is not bound to this activity's
        // lifecycle; the placeholder drawable shows until the image arrives, and DATA keeps the
        // downloaded source on disk.
        Glide.with(MyApplication.context).load(detailContent.getImgPath())
                .placeholder(R.drawable.xiangqingye_zanweitu).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(detailImage);
        detailTitle.setText(detailContent.getName());
        courtText.setText(detailContent.getCourtName());
        // Appending "" turns the int count into text; passing the int to setText directly would be
        // taken as a string resource id.
        signCount.setText(detailContent.getLookCount() + "");
        noSignCount.setText(detailContent.getUnLookCount() + "");
        // The bottom bar stays visible while either count is nonzero; INVISIBLE keeps its space in
        // the layout.
        if (detailContent.getLookCount() != 0 || detailContent.getUnLookCount() != 0) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.INVISIBLE);
        }
        // Each list shows only when its own count is nonzero, otherwise its placeholder button
        // shows. Example: 5 unsigned and 0 signed shows the unsigned list and the signed-page
        // placeholder.
        if (detailContent.getUnLookCount() != 0) {
            noSignList.setVisibility(View.VISIBLE);
            noSignCustomerButton.setVisibility(View.INVISIBLE);
        } else {
            noSignList.setVisibility(View.INVISIBLE);
            noSignCustomerButton.setVisibility(View.VISIBLE);
        }
        if (detailContent.getLookCount() != 0) {
            hasSignList.setVisibility(View.VISIBLE);
            hasSignCustomerButton.setVisibility(View.INVISIBLE);
        } else {
            hasSignList.setVisibility(View.INVISIBLE);
            hasSignCustomerButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Network failure shows the error button, an unparsable response or a status other than 1
     * shows the exception button, status 1 without content shows the empty button, and only status
     * 1 with content binds the data. FORCE_NETWORK makes OkHttp skip its cache.
     */
    private void loadProjectDetail(final String projectId) { // 加载项目详情
        showLoading(this);
        String url = "http://api.checkin.example/project/detail?projectId=" + projectId;
        HttpManager.getInstance().get(url, null, null, CacheControl.FORCE_NETWORK, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        stateLayout.setVisibility(View.GONE);
                        stateView.setVisibility(View.VISIBLE);
                        errorButton.setVisibility(View.VISIBLE);
                        emptyButton.setVisibility(View.GONE);
                        exceptionButton.setVisibility(View.GONE);
                        // Location updates stop when the detail cannot load; the refresh button
                        // starts them again.
                        locationService.stop();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on OkHttp's background thread; only view changes are
                // posted to the UI thread.
                String responseStr = response.body().string();
                detailInfo = JsonUtils.fromJson(responseStr, DetailTitleInfo.class);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (detailInfo != null) {
                            if (detailInfo.getStatus() == 1) {
                                if (detailInfo.getContent() != null) {
                                    stateLayout.setVisibility(View.VISIBLE);
                                    stateView.setVisibility(View.GONE);
                                    errorButton.setVisibility(View.GONE);
                                    emptyButton.setVisibility(View.GONE);
                                    exceptionButton.setVisibility(View.GONE);
                                    bindDetail(detailInfo.getContent());
                                } else {
                                    stateLayout.setVisibility(View.GONE);
                                    stateView.setVisibility(View.VISIBLE);
                                    errorButton.setVisibility(View.GONE);
                                    emptyButton.setVisibility(View.VISIBLE);
                                    exceptionButton.setVisibility(View.GONE);
                                }
                            } else {
                                stateLayout.setVisibility(View.GONE);
                                stateView.setVisibility(View.VISIBLE);
                                errorButton.setVisibility(View.GONE);
                                emptyButton.setVisibility(View.GONE);
                                exceptionButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            stateLayout.setVisibility(View.GONE);
                            stateView.setVisibility(View.VISIBLE);
                            errorButton.setVisibility(View.GONE);
                            emptyButton.setVisibility(View.GONE);
                            exceptionButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, getRequestTag);
    }

    /**
     * Fetches one page of signed entries; mode is handed to updateHasSignList to choose between
     * append and replace.
     */
    private void loadHasSignList(final String projectId, int from, int limit, final int mode) { // 已签到列表
        String url = "http://api.checkin.example/project/lookList?projectId=" + projectId
                + "&offset=" + Integer.toString(from)
                + "&limit=" + Integer.toString(limit);
        HttpManager.getInstance().get(url, null, null, CacheControl.FORCE_NETWORK, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                hasSignInfo = JsonUtils.fromJson(responseStr, HasSignListInfo.class);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasSignInfo != null && hasSignInfo.getStatus() == 1) {
                            // A null list leaves the current rows untouched and only re-notifies
                            // the wrapper.
                            if (hasSignInfo.getContent().getList() != null && hasSignInfo.getContent().getList().size() >= 0) {
                                updateHasSignList(mode);
                            } else {
                                hasSignWrapper.notifyDataSetChanged();
                            }
                        } else {
                            // An unparsable response or any status other than 1 gives the same
                            // load-failed toast.
                            ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.fail_to_load));
                        }
                    }
                });
            }
        }, hasSignGetRequestTag);
    }

    /**
     * Only a code reported as confirmed reaches signIn; an incorrect code just toasts and leaves
     * the dialog to the user.
     */
    private void showVerifyDialog(final String projectId, final String phone, final String position) { //验证码对话框
        final VerifyCodeDialog codeDialog = new VerifyCodeDialog(this);
        codeDialog.setVerifyCodeListener(new VerifyCodeDialog.VerifyCodeListener() {
            @Override
            public void onCodeConfirmed(String code) {
                progressDialog = new ProgressDialog(DetailActivity.this);
                progressDialog.setMessage("");
                progressDialog.setCancelable(false);
                verifyCode = code;
                // signIn takes its arguments in a different order from this method: project id,
                // code, position, phone.
                signIn(projectId, verifyCode, position, phone);
            }
            @Override
            public void onCodeIncorrect() {
                ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.check_code_is_incorrect));
            }
        });
        codeDialog.show();
        // Timer runs its task on its own thread, so the keyboard call is posted to the UI thread
        // after 300 ms, and cancel ends the timer after this single run.
        final Timer timer = new Timer(); //弹出键盘
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        codeDialog.showKeyboard();
                    }
                });
                timer.cancel();
            }
        }, 300);
    }
    /*校验pkEngagement*/
    private void checkEngagement(final String projectId, final String applyTel, final String applyName, final String pkEngagement){
        // The marking dialog opens only when the check returns status 1 with content equal to "1";
        // every other result, including a network failure, ends with a toast.
        showLoading(this);
        String url = "http://api.checkin.example/project/pkEngagement?pkEngagement=" + pkEngagement;
        HttpManager.getInstance().get(url, null, null, CacheControl.FORCE_NETWORK, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showToast(getResources().getString(R.string.check_net), 2);
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                checkInfo = JsonUtils.fromJson(responseStr, CheckSignInfo.class);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (checkInfo != null) {
                            if (checkInfo.getStatus() == 1) {
                                if(checkInfo.getContent()!= null  && checkInfo.getContent().equals("1")){
                                    showUnSignDialog(projectId, applyTel, applyName, pkEngagement);}
                                else{
                                    showToast(getResources().getString(R.string.no_advice), 3);
                                }
                            } else {
                                showToast(getResources().getString(R.string.Abnormal_request), 3);
                            }
                        } else {
                            showToast(getResources().getString(R.string.Abnormal_request), 3);
                        }
                    }
                });
            }
        }, checkSignGetRequestTag);
    }

    /**
     * 更新notSignlist
     *
     * @param mode 加载方式，3为加载
     */
    final void updateNoSignList(int mode) {
        // Same append-or-replace rule as updateHasSignList: mode 3 appends the new page, anything
        // else clears first.
        if (mode != 3) {
            noSignItems.clear();
        }
        noSignItems.addAll(noSignInfo.getContent().getList());
        noSignWrapper.notifyDataSetChanged();
    }
    /*请求未签到列表*/
    private void loadNoSignList(String projectId, int from, int limit, final int mode) {
        // Fetches one page of unsigned entries with the same offset and limit scheme and result
        // handling as loadHasSignList.
        String url = "http://api.checkin.example/project/unLookList?projectId=" + projectId
                + "&offset=" + Integer.toString(from)
                + "&limit=" + Integer.toString(limit);
        HttpManager.getInstance().get(url, null, null, CacheControl.FORCE_NETWORK, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                noSignInfo = JsonUtils.fromJson(responseStr, NoSignListInfo.class);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (noSignInfo != null && noSignInfo.getStatus() == 1) {
                            if (noSignInfo.getContent().getList() != null && noSignInfo.getContent().getList().size() >= 0) {
                                updateNoSignList(mode);
                            } else {
                                noSignWrapper.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.fail_to_load));
                        }
                    }
                });
            }
        }, noSignGetRequestTag);
    }
    /*未签表弹出对话框*/
    private void showUnSignDialog(final String projectId, final String applyTel, final String applyName, final String pkEngagement) {
        // The dialog ignores outside taps and back presses, so only its buttons close it; only the
        // positive button leads to saveUnSign, and the negative button has no action attached.
        new CircleDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.warm_prompt))
                .setText(getResources().getString(R.string.not_present))
                .setPositive(getResources().getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveUnSign(projectId, applyTel, applyName, pkEngagement);
                    }
                })
                .setNegative(getResources().getString(R.string.cancel), null)
                .show();
    }
    /*标记手机号码*/
    private void saveUnSign(String projectId, String applyTel, String applyName, String pkEngagement) {
        showLoading(this);
        // Unlike the other URLs here, every value goes through Uri.encode, so a name such as "A&B"
        // is sent as "A%26B" and stays inside its own parameter.
        String url = "http://api.checkin.example/project/saveUnSign?projectId=" + Uri.encode(projectId) + "&applyTel=" + Uri.encode(applyTel) + "&applyName=" + Uri.encode(applyName) + "&pk_engagement=" + Uri.encode(pkEngagement);
        HttpManager.getInstance().get(url, null,null , CacheControl.FORCE_NETWORK, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showToast(getResources().getString(R.string.check_net),3);
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                saveUnSignInfo = JsonUtils.fromJson(responseStr, CheckSignInfo.class);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (saveUnSignInfo != null){
                            if(saveUnSignInfo.getStatus()==1){
                                // Success greys out the status view captured in onVerifyClick,
                                // marking that row in place without reloading the list.
                                verifyStateView.setTextColor(getResources().getColor(R.color.textcolor_gray9));
                                verifyStateView.setBackgroundResource(R.drawable.to_verify_bg2);
                                showToast(getResources().getString(R.string.marked_success),3);
                            }else{
                                showToast(getResources().getString(R.string.marked_failed),3);
                            }
                        }else{
                            showToast(getResources().getString(R.string.Abnormal_request),3);
                        }
                    }
                });
            }
        }, saveUnSignGetRequestTag);
    }

    /*签到实现*/
    private void signIn(final String projectId, final String verifyCode, final String position, final String phone) {
        //加载loading动画
         signLoadingDialog = DialogUtils.createLoadingDialog(this, getResources().getString(R.string.Check_in));
        // The form carries the project id, the confirmed code, the stored position text and the
        // phone read in initData, under the key names as written.
        Map<String, String> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("verifCode", verifyCode);
        params.put("verifAddress", position);
        params.put("phone", phone);
        HttpManager.getInstance().post("http://api.checkin.example/project/userSign", null, params, CacheControl.FORCE_NETWORK, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.Sign_in_failed));
                    }
                });
                // Both the loading dialog and progressDialog are closed after a failure, as they
                // also are after any response below.
                DialogUtils.dismissDialog(signLoadingDialog);
                dismissProgressDialog();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                signInfo = JsonUtils.fromJson(responseStr, SignInfo.class);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (signInfo != null) {
                            if (signInfo.getStatus() == 1) {//重新刷新界面
                                ToastUtils.showToast(MyApplication.context, signInfo.getMessage());
                                // On status 1 the counters are reset and the detail and both lists
                                // are requested again from a new thread; their callbacks still
                                // post view updates through ThreadUtil.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // Resetting to page 1 with mode 2 makes the reloaded lists
                                        // replace their rows instead of appending to a later page.
                                        noSignPage = 1;
                                        hasSignPage = 1;
                                        loadProjectDetail(projectId);
                                        loadNoSignList(projectId, noSignPage, pageSize, 2);
                                        loadHasSignList(projectId, hasSignPage, pageSize, 2);
                                    }
                                }.start();

                            } else {
                                ToastUtils.showToast(MyApplication.context, signInfo.getMessage());
                            }
                        } else {
                            ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.Abnormal_sign));
                        }
                    }
                });
                DialogUtils.dismissDialog(signLoadingDialog);
                dismissProgressDialog();

            }
        }, postRequestTag);

    }

    /**
     * Option 0 opens the camera, asking for storage permission first on Android 6.0 and later, and
     * option 1 opens multi-select from the album with up to 8 pictures; both report to
     * galleryCallback.
     */
    private void showPhotoMenu() { //显示拍照还是相册选择
        String[] operSelect = {getResources().getString(R.string.photograph), getResources().getString(R.string.Select_from_album)};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, operSelect, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 配置功能
                FunctionConfig functionConfig = new FunctionConfig.Builder()
                        .setMutiSelectMaxSize(8)
                        .build();
                switch (position) {
                    case 0:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Acp.getInstance(MyApplication.context)
                                    .request(new AcpOptions.Builder()
                                                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    .build(),
                                            new AcpListener() {
                                                @Override
                                                public void onGranted() {
                                                    GalleryFinal.openCamera(1000, galleryCallback);
                                                }
                                                @Override
                                                public void onDenied(List<String> permissions) {
                                                    ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.Permission_denied));
                                                }
                                            });
                        } else {
                            GalleryFinal.openCamera(1000, galleryCallback);
                        }
                        break;
                    case 1:
                        GalleryFinal.openGalleryMuti(1001, functionConfig, galleryCallback);
                        break;
                }
                // The sheet closes right after the choice, before any asynchronous permission
                // result comes back.
                dialog.dismiss();
            }
        });
    }
    /**
     * Does nothing when the progress dialog was never created or is not showing.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The plain adapter is wrapped in LRecyclerViewAdapter, which adds the refresh header and
     * load-more footer, so data changes are announced on the wrapper, not on the inner adapter.
     */
    private void setupHasSignList() {
        hasSignAdapter = new SignListAdapter(hasSignItems, this);
        hasSignWrapper = new LRecyclerViewAdapter(hasSignAdapter);
        hasSignList.setAdapter(hasSignWrapper);
        hasSignList.setLayoutManager(new LinearLayoutManager(MyApplication.context));
        hasSignList.setHeaderViewColor(R.color.dark, R.color.dark, android.R.color.white); // 设置头部加载颜色
        hasSignList.setFooterViewColor(R.color.dark, R.color.dark, android.R.color.white); // 设置底部加载颜色
        hasSignList.setRefreshProgressStyle(22); // 设置下拉刷新Progress的样式
        hasSignList.setLoadingMoreProgressStyle(22); // 设置上拉刷新Progress的样式
        hasSignList.setFooterViewHint("拼命加载中...", " —————— 我是有底线的 —————— ", "网络不给力啊"); //设置加载提示语

        hasSignList.setHasFixedSize(true);
        hasSignList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always starts again at page 1 in replace mode; the spinner is
                // stopped by a 500 ms timer, not by the arrival of the response.
                hasSignPage = 1;
                loadHasSignList(projectId, hasSignPage, pageSize, 2);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hasSignList.refreshComplete(hasSignPage);
                    }
                }, 500);
            }
        });
        hasSignList.setLoadMoreEnabled(true); // 开启加载更多
        hasSignList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more runs only while the current page is below the server's total. Example:
                // with 3 total pages, pages 2 and 3 load, and the next pull marks the list as
                // having no more.
                if (hasSignInfo != null && hasSignPage < hasSignInfo.getContent().getTotalPage()) {
                    hasSignPage++;
                    loadHasSignList(projectId, hasSignPage, pageSize, 3);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hasSignList.refreshComplete(hasSignPage);
                        }
                    }, 500);
                } else {
                    hasSignList.setNoMore(true);
                }
            }
        });
        // ACTION_CALL dials the number directly; FLAG_ACTIVITY_NEW_TASK is required because the
        // call is started from the application context rather than from an activity.
        hasSignAdapter.setOnSignCallListener(new SignListAdapter.OnSignCallListener() {
            @Override
            public void onSignCallClick(View view, int position, String signPhone) {
                Intent signIntent = new Intent();
                signIntent.setAction(Intent.ACTION_CALL);
                signIntent.setData(Uri.parse("tel://" + signPhone));
                signIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.context.startActivity(signIntent);
            }
        });
    }

    private void setupNoSignList() {
        noSignAdapter = new NoSignListAdapter(noSignItems, DetailActivity.this);
        noSignWrapper = new LRecyclerViewAdapter(noSignAdapter);
        noSignList.setAdapter(noSignWrapper);
        noSignList.setLayoutManager(new LinearLayoutManager(MyApplication.context));
        noSignList.setHeaderViewColor(R.color.dark, R.color.dark, android.R.color.white); // 设置头部加载颜色
        noSignList.setFooterViewColor(R.color.dark, R.color.dark, android.R.color.white); // 设置底部加载颜色
        noSignList.setRefreshProgressStyle(22); // 设置下拉刷新Progress的样式
        noSignList.setLoadingMoreProgressStyle(22); // 设置上拉刷新Progress的样式
        noSignList.setFooterViewHint("拼命加载中...", " —————— 我是有底线的 —————— ", "网络不给力啊"); //设置加载提示语
        noSignList.setHasFixedSize(true);
        noSignAdapter.setOnVerifyClickListener(new NoSignListAdapter.OnVerifyClickListener() {
            @Override
            public void onVerifyClick(View view, int position, String verifyPhone, String verifyName, String pkEngagement) {
                // The status view of the tapped row is kept for saveUnSign, which may finish after
                // further taps have replaced it.
                verifyStateView = view.findViewById(R.id.tv_verifystate);
                checkEngagement(projectId, verifyPhone, verifyName, pkEngagement);
            }
        });
        noSignAdapter.setOnNoSignCallListener(new NoSignListAdapter.OnNoSignCallListener() {
            @Override
            public void onNoSignCallClick(View view, int position, String noSignPhone) {
                Intent noSignIntent = new Intent();
                noSignIntent.setAction(Intent.ACTION_CALL);
                noSignIntent.setData(Uri.parse("tel://" + noSignPhone));
                noSignIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.context.startActivity(noSignIntent);
            }
        });
        noSignList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                noSignPage = 1;
                loadNoSignList(projectId, noSignPage, pageSize, 2);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noSignList.refreshComplete(noSignPage);
                    }
                }, 500);
            }
        });
        noSignList.setLoadMoreEnabled(true); // 开启加载更多
        noSignList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (noSignInfo != null && noSignPage < noSignInfo.getContent().getTotalPage()) {
                    noSignPage++;
                    loadNoSignList(projectId, noSignPage, pageSize, 3);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            noSignList.refreshComplete(noSignPage);
                        }
                    }, 500);
                } else {
                    noSignList.setNoMore(true);
                }
            }
        });
    }

    /**
     * Both pages are inflated once and kept in pageViews; the lists are looked up inside them
     * before setup, because the setup methods use them. Page 0 is the unsigned list and page 1 the
     * signed list, which the tab clicks in onClick rely on.
     */
    private void initViewPager() {
        LayoutInflater li = LayoutInflater.from(this);
        View noSignView = li.inflate(R.layout.fragment_nosign, null);
        View signView = li.inflate(R.layout.fragment_sign, null);
        noSignList = noSignView.findViewById(R.id.lv_nosign);
        noSignCustomerButton = noSignView.findViewById(R.id.ib_no_customer1);
        hasSignList = signView.findViewById(R.id.lv_hassign);
        hasSignCustomerButton = signView.findViewById(R.id.ib_no_customer2);
        setupNoSignList();
        setupHasSignList();
        pageViews.add(noSignView);
        pageViews.add(signView);
        pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view without discarding it lets instantiateItem add the same
                // instance back later.
                container.removeView(pageViews.get(position));
            }
            @Override
            public int getCount() {
                return pageViews.size();
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pageViews.get(position);
                container.addView(page);
                return page;
            }
            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // check is enough.
                return view == o;
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Option 0 signs in here through startSign; option 1 opens Show2DCordActivity with the project
     * id. Any other position returns without closing the sheet.
     */
    private void showSignMenu() { //显示扫二维码还是直接签到
        String[] operSelect = {getResources().getString(R.string.appointmented), getResources().getString(R.string.unappointment)};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, operSelect, null);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startSign();
                        break;
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putString("projectId",projectId);
                        launchActivityWithExtras(Show2DCordActivity.class, bundle, false);
                        break;
                    default:
                        return;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * From Android 6.0 on, coarse location must be granted at runtime before the service starts;
     * older versions grant it at install, so the service starts directly.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Acp.getInstance(DetailActivity.this)
                    .request(new AcpOptions.Builder().setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION).build(),
                            new AcpListener() {
                                @Override
                                public void onGranted() {
                                    locationService.start();
                                }
                                @Override
                                public void onDenied(List<String> permissions) {
                                    ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.Permission_denied));
                                }
                            });
        } else {
            locationService.start();
        }
    }

    /**
     * The stored "position" text is read once here and carried through the dialog into signIn;
     * when it is empty, the location service is restarted. The service is stopped again right
     * after the dialog opens.
     */
    private void startSign() {
        position = PreferenceUtils.getString(MyApplication.context, "position", "");
        if (position.equals("")) { // 位置为空时重新定位
            locationService.stop();
            locationService.start();
        }
        showVerifyDialog(projectId, phone, position);
        locationService.stop();

    }


    /**
     * Inflates the layout into the base container and looks up every view; initViewPager runs last
     * because it needs viewPager.
     */
    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_detail, null));
        detailImage = findViewById(R.id.iv_detail_image);
        noSignLine = findViewById(R.id.iv_nosign_line);
        signLine = findViewById(R.id.iv_sign_line);
        detailTitle = findViewById(R.id.tv_detail_title);
        courtText = findViewById(R.id.tv_detail_court);
        uploadLayout = findViewById(R.id.ll_upload);
        signedLayout = findViewById(R.id.ll_signd);
        signCount = findViewById(R.id.tv_sign_count);
        noSignCount = findViewById(R.id.tv_nosign_count);
        noSignStateText = findViewById(R.id.tv_state_nosign);
        signStateText = findViewById(R.id.tv_state_sign);
        viewPager = findViewById(R.id.viewpager);
        tabNoSign = findViewById(R.id.ll_nosign);
        tabSign = findViewById(R.id.ll_sign);
        bottomBar = findViewById(R.id.ll_bottom);
        stateLayout = findViewById(R.id.ll_state);
        stateView = findViewById(R.id.ll_view_state);
        errorButton = findViewById(R.id.page_iv_error);
        emptyButton = findViewById(R.id.page_iv_empty);
        exceptionButton = findViewById(R.id.page_iv_exception);
        refreshButton =findViewById(R.id.tv_refresh);
        initViewPager();
    }

    /**
     * The project id comes from the "projectId" extra and the phone from preferences, defaulting
     * to an empty string; all three requests start at page 1 in replace mode.
     */
    @Override
    protected void initData() {
        projectId = this.getIntent().getStringExtra("projectId");
        phone = PreferenceUtils.getString(MyApplication.context, "phone", "");
        loadProjectDetail(projectId);
        loadNoSignList(projectId, noSignPage, pageSize, 2);
        loadHasSignList(projectId, hasSignPage, pageSize, 2);

    }

    /**
     * Sets the title text and blanks the title bar's left text and right button.
     */
    @Override
    protected void initListener() {
        titleView.setText(R.string.app_detail);

        //隐藏左右按钮
        titleLeftText.setText("");
        titleRightText.setVisibility(View.GONE);
    }

    /**
     * Registers this activity for six views, whose ids onClick dispatches on.
     */
    @Override
    protected void initOther() {

        titleLeftLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        signedLayout.setOnClickListener(this);
        tabSign.setOnClickListener(this);
        tabNoSign.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            // Reloads using the current page counters in replace mode. Example: after loading up
            // to page 3, this refresh fetches page 3 and shows only those rows.
            case R.id.tv_refresh:
                stateView.setVisibility(View.GONE);
                loadProjectDetail(projectId);
                loadNoSignList(projectId, noSignPage, pageSize, 2);
                loadHasSignList(projectId, hasSignPage, pageSize, 2);
                locationService.start();
                break;
            case R.id.ll_upload:
                showPhotoMenu();
                break;
            case R.id.ll_signd:

                // The sign menu appears only once coarse location is granted and the service has
                // started; a denial only toasts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 针对6.0以上的定位权限申请
                    Acp.getInstance(DetailActivity.this)
                            .request(new AcpOptions.Builder().setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION).build(),
                                    new AcpListener() {
                                        @Override
                                        public void onGranted() {
                                            locationService.start();
                                            showSignMenu();
                                        }
                                        @Override
                                        public void onDenied(List<String> permissions) {
                                            ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.Permission_denied));
                                        }
                                    });
                } else {
                    locationService.start();
                    showSignMenu();
                }
                break;
            case R.id.ll_nosign:
                // Switches the pager to the unsigned page and highlights that tab's label, count
                // and underline; tab highlighting changes only through these click branches.
                viewPager.setCurrentItem(0);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noSignStateText.setTextColor(MyApplication.context.getResources().getColor(R.color.state_check));
                        signStateText.setTextColor(MyApplication.context.getResources().getColor(R.color.state_uncheck));
                        noSignCount.setTextColor(MyApplication.context.getResources().getColor(R.color.state_check));
                        signCount.setTextColor(MyApplication.context.getResources().getColor(R.color.state_uncheck));
                        noSignLine.setVisibility(View.VISIBLE);
                        signLine.setVisibility(View.INVISIBLE);
                    }
                });
                break;
            case R.id.ll_sign:
                viewPager.setCurrentItem(1);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noSignStateText.setTextColor(MyApplication.context.getResources().getColor(R.color.state_uncheck));
                        signStateText.setTextColor(MyApplication.context.getResources().getColor(R.color.state_check));
                        noSignCount.setTextColor(MyApplication.context.getResources().getColor(R.color.state_uncheck));
                        signCount.setTextColor(MyApplication.context.getResources().getColor(R.color.state_check));
                        noSignLine.setVisibility(View.INVISIBLE);
                        signLine.setVisibility(View.VISIBLE);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        HttpManager.getInstance().cancelRequest(getRequestTag);
        HttpManager.getInstance().cancelRequest(postRequestTag);
        HttpManager.getInstance().cancelRequest(noSignGetRequestTag);
        HttpManager.getInstance().cancelRequest(hasSignGetRequestTag);
        HttpManager.getInstance().cancelRequest(checkSignGetRequestTag);
        HttpManager.getInstance().cancelRequest(saveUnSignGetRequestTag);
        locationService.removeListener(locationListener);
        locationService.stop();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (locationService == null) {
            locationService = new LocationService(getApplicationContext());
        }
        if (locationListener == null) { // 对定位结果的处理
            locationListener = new LocationListener();
        }
        locationService.addListener(locationListener);
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setOption(locationService.createHighAccuracyOption());
        } else if (type == 1) {
            locationService.setOption(locationService.createBatterySavingOption());
        }
        requestLocationPermission(); // android 6.0及以上动态申请定位权限
    }
}
