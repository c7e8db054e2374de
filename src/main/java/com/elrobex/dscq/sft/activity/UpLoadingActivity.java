/*
 * Uploads a set of picked photos for a project, and lets the user add or remove photos first.
 * onCreate takes the photo paths from the intent and binds that list to a PictureAdapter in the
 * grid. Tapping the cell after the last photo opens a camera or album picker, whose results are
 * appended to the same list. A long press on a photo offers to delete it. The upload button calls
 * uploadImages, which uses one background thread to enqueue one POST per photo, all sharing a
 * single uuid. It updates each cell's progress ring and counts the replies in answered and
 * uploaded. The button stays disabled while a batch runs and comes back once every photo has
 * answered with at least one failure. The screen closes when every reply parses.
 */
package com.elrobex.dscq.sft.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import app.adapter.PictureAdapter;
import app.util.ClickThrottle;
import app.util.JsonUtils;
import app.util.PreferenceUtils;
import app.util.ThreadUtil;
import app.util.ToastUtils;

import net.OkHttpUtil;
import net.builder.PostRequestBuilder;
import net.callback.UploadCallback;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import okhttp3.Request;
import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.base.BaseFragmentActivity;
import com.elrobex.dscq.sft.bean.UploadInfo;
import com.elrobex.dscq.sft.global.MyApplication;
import com.elrobex.dscq.sft.view.CircleProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片页面
 */

public class UpLoadingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button upload;//上传按钮
    private GridView  gridView;//九宫格
    private String projectId,phone;
    private PictureAdapter imageAdapter;
    private UploadInfo uploadInfo;
    private ArrayList<String> imagePaths = new ArrayList<>();//图片集合
    /**
     * answered counts replies of either kind. uploaded counts only successes whose body parsed
     * into an UploadInfo. Both are compared with imagePaths.size() to decide when the batch is
     * over.
     */
    private int answered, uploaded;//本次已回应、已成功的图片数
    /**
     * 上传图片，并显示进度
     */
    private void uploadImages(final String projectId, final String phone) {
        upload.setText("正在上传,请稍后");
        upload.setEnabled(false);
        // Resetting here lets a retry start from zero. Otherwise, counts left from a failed batch
        // would reach the size too early.
        answered = uploaded = 0;
        // The cells are taken here on the UI thread: a layout pass detaches them for a moment. A
        // photo whose cell is not laid out has none, and uploads without showing its progress.
        final View[] cells = new View[imagePaths.size()];
        for (int i = 0; i < cells.length; i++) {
            // getChildAt takes an index relative to the first visible item. If the grid starts at
            // photo 3, photo 5 is child 2. Photos above the first visible one give a negative
            // index, and getChildAt returns null for them.
            cells[i] = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                 // One uuid is made per batch, so every photo in the batch goes to the same
                 // address with the same uuId.
                 String newId = ThreadUtil.getUuid();
                 //获取上传地址
                 String url = "http://api.example/project/uploadFlowImg?projectId=" + projectId + "&phone=" + phone+"&uuId="+newId;
                 // The loop enqueues each request and moves on without waiting. Replies come back
                 // through the callback and are counted there.
                 for (int i = 0; i < imagePaths.size(); i++) {
                      View view = cells[i];
                      // A null cell gives null progress views. Every later use checks for null, so
                      // that photo uploads without a visible ring.
                      final RelativeLayout progressLayout = view == null ? null : view.findViewById(R.id.rl_cpb);//外层显示进度
                      final CircleProgressBar bar = view == null ? null : view.findViewById(R.id.cpb);//圈形进度条
                      // View changes are posted to the UI thread because this code runs on the
                      // background thread.
                      ThreadUtil.runOnUiThread(new Runnable() {
                             @Override
                            public void run() {
                                if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
                            }
                        });
                      //循环上传选择的全部图片
                      final File file = new File(imagePaths.get(i));
                      final PostRequestBuilder builder = OkHttpUtil.post();
                      // The file is sent under the field "imgByte". Its name is sent both as the
                      // part name and as the "imgName" parameter.
                      builder.addFile("imgByte", file.getName(), file);
                      builder.url(url);
                      builder.addParam("imgName", file.getName());
                      builder.build().enqueue(new UploadCallback() {
                          @Override
                          public void onProgress(final float progress) {
                              //当前进度
                              ThreadUtil.runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      // The progress is scaled by 100 for the bar, so 0.42 becomes
                                      // 42.
                                      if (bar != null) bar.setProgress((int) (progress * 100));
                                  }
                              });
                              }
                          @Override
                          public void onFailure(Request request, Exception e) {
                              //上传失败，全部回应后才恢复按钮
                              ThreadUtil.runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      // The reply that makes the count reach the size restores the
                                      // button. With 3 photos, the third reply to arrive does
                                      // this, whether it fails or succeeds. Every failure shows
                                      // its own toast.
                                      if (++answered == imagePaths.size()) {
                                          upload.setText("确定上传");
                                          upload.setEnabled(true);
                                      }
                                      ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.fail_to_upload));
                                  }
                              });
                              }
                          @Override
                          public void onSuccess(String s) {
                              //如果上传成功
                              answered++;
                              // A body that does not parse gives null. That photo counts as
                              // answered but not uploaded, and the abnormal-upload toast is shown.
                              uploadInfo = JsonUtils.fromJson(s, UploadInfo.class);
                              if (uploadInfo != null) {
                                  // The screen closes only when every photo has parsed. The toast
                                  // shows the message from the last reply.
                                  if (++uploaded == imagePaths.size()) {
                                      //全部上传成功，关闭当前页
                                      ToastUtils.showToast(MyApplication.context, uploadInfo.getMessage());finish();
                                  }
                               } else {
                                  ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.Abnormal_upload));
                                }
                              // Handles a batch whose final reply is a success after an earlier
                              // failure. With 3 photos where 1 failed, answered is 3 and uploaded
                              // is 2, so the button is restored.
                              if (answered == imagePaths.size() && uploaded < answered) {
                                  //全部回应但有失败，恢复按钮
                                  upload.setText("确定上传");
                                  upload.setEnabled(true);
                              }
                            }
                     });
                     }
                }
         }).start();
    }

    /**
     * Shared by the camera and album requests. Each photo path in the result is appended to
     * imagePaths.
     */
    private GalleryFinal.OnHanlderResultCallback galleryCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
           if (resultList!=null){
               // A result that arrives while ClickThrottle reports a fast click is dropped whole.
               if (ClickThrottle.isFastClick()) {
                   return;
               }
               for (int i = 0; i < resultList.size(); i++) {
                   String path = resultList.get(i).getPhotoPath();
                   imagePaths.add(path);
               }
               //最后更新适配器
               imageAdapter.notifyDataSetChanged();
           }
         }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
         }
     };

    //显示拍照还是相册
    private void showPickerDialog() {
        // The order of this array fixes the positions: 0 is the camera and 1 is the album.
        String[] mlistData = {getResources().getString(R.string.photograph), getResources().getString(R.string.Select_from_album)};
        final ActionSheetDialog dialog = new ActionSheetDialog(UpLoadingActivity.this, mlistData, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                //最多选择8张图片
                FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(8).build();
                switch (position) {
                    case 0:
                        // From API 23 on, storage permission is requested at run time before the
                        // camera opens. Below that, the camera opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Acp.getInstance(MyApplication.context).request(new AcpOptions.Builder().setPermissions(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE).build(), new AcpListener() {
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
                        GalleryFinal.openGalleryMuti(1001, config, galleryCallback);
                        break;
                }
                // The sheet is dismissed as soon as an item is chosen, before any permission
                // answer arrives.
                dialog.dismiss();
            }
        });
    }

    private void initViews() {
        gridView = this.findViewById(R.id.mygridview);
        upload = this.findViewById(R.id.upload);
        upload.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload://上传图片按钮
                // A second tap inside the throttle window is ignored, so one tap starts one batch.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                uploadImages(projectId, phone);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_loading);
        initViews();
        Intent intent = getIntent();
        // The caller must put a Bundle under "BUNDLE" that holds an ArrayList<String> under
        // "ARRAYLIST". This list replaces the empty one built at field setup.
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        //接受页面传过来的参数
        imagePaths = (ArrayList<String>) bundle.getSerializable("ARRAYLIST");
        projectId = intent.getStringExtra("projectId");
        // The phone defaults to null here, unlike the "" default used elsewhere.
        phone = PreferenceUtils.getString(MyApplication.context, "phone", null);
         // imagePaths is changed in place by the picker and by deletion, and each change is
         // followed by notifyDataSetChanged on this adapter.
         imageAdapter = new PictureAdapter(UpLoadingActivity.this, imagePaths);
        gridView.setAdapter(imageAdapter);
        //设置监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equal to the list size is the cell after the last photo. With 3
                // photos, that is position 3.
                if (position == imagePaths.size()) {
                    //点击最后一项时选择拍照或相册
                    showPickerDialog();
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //长按图片删除或取消
                if (position == imagePaths.size()) {
                    // For the add cell, false is returned so the long press is not consumed.
                    return false;
                } else {
                    //删除
                    new AlertDialog.Builder(UpLoadingActivity.this)
                            .setTitle(R.string.Image_manipulation)
                            .setMessage(R.string.Delete_images)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //点击确定该图片消失
                                    imagePaths.remove(position);
                                    imageAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    // For photos, true is returned so the long press counts as handled.
                    return true;
                }
            }
        });
    }
}
