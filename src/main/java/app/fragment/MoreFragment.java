/*
 * Shows the user's name and avatar from stored preferences, lets the user replace the avatar, and
 * lists the .mp3 recordings found in the app's record folder. initData reads the preferences,
 * wires the list adapters and does the first scan, while setListeners hooks the buttons to
 * onClick. A new avatar goes from showPickDialog through the gallery library to photoCallback,
 * saveBitmap and uploadHeader, which on success stores the returned URL and redraws the head
 * button. The recording list is backed by mp3Files, which loadRecords and the delete listener
 * change in place before notifying the adapters.
 */
package app.fragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.UploadAdapter;
import app.util.BitmapUtils;
import app.util.ImageUtil;
import app.util.JsonUtils;
import app.util.PreferenceUtils;
import app.util.ThreadUtil;
import app.util.ToastUtils;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import okhttp3.Request;
import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.activity.CodeActivity;
import com.elrobex.dscq.sft.activity.SettingActivity;
import com.elrobex.dscq.sft.bean.HeadInfos;
import com.elrobex.dscq.sft.global.MyApplication;

import net.OkHttpUtil;
import net.builder.PostRequestBuilder;
import net.callback.UploadCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every button and as the pull-to-refresh listener of the recording
 * list.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    private ImageButton settingButton;//账户设置按钮
    private ImageButton headButton;//头像
    private RelativeLayout erweiLayout;//二维码按钮
    private LRecyclerView recordList;//录音列表
    private ImageButton noRecordButton;//无录音布局
    private TextView nameText;//姓名
    private HeadInfos headInfos;//头像信息
    /**
     * Last avatar copy written by saveBitmap; uploadHeader deletes it after a failed upload or an
     * accepted one, and keeps it when the server answers with a status other than 1.
     */
    private File photoFile;//拍照头像
    private String userId;//用户Id
    private String userImg;//头像地址
    private String realName;//姓名
    private UploadAdapter uploadAdapter;//适配器
    private LRecyclerViewAdapter lRecyclerAdapter;//加载更多适配器
    private String recordDir;//录音路径
    /**
     * Handed to UploadAdapter at creation; loadRecords and the delete listener change this same
     * list in place and then notify the adapter.
     */
    private ArrayList<File> mp3Files = new ArrayList<>();//录音文件集合
    /**
     * Raw listing of the record folder, null when the folder is missing or cannot be read, which
     * loadRecords treats like an empty folder.
     */
    private File[] recordFiles;//录音文件

    @Override
    protected void initViews(View rootView) {
        settingButton = rootView.findViewById(R.id.more_ib_setting);
        headButton = rootView.findViewById(R.id.ib_head);
        erweiLayout = rootView.findViewById(R.id.rl_erwei);
        recordList = rootView.findViewById(R.id.recordlistview);
        noRecordButton = rootView.findViewById(R.id.ib_norecord);
        nameText = rootView.findViewById(R.id.tv_peoplename);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void initData() {
        // Empty-string defaults mean a missing userImg falls back to the bundled drawable below.
        realName = PreferenceUtils.getString(MyApplication.context,"realName","");
        userId = PreferenceUtils.getString(MyApplication.context,"userId","");
        userImg = PreferenceUtils.getString(MyApplication.context,"userImg","");
        nameText.setText(realName);
        // An empty URL shows the default drawable as is; otherwise the stored URL is loaded,
        // centre-cropped and drawn as a circle, with the default shown while loading.
        if (userImg.equals("")){
            Glide.with(MyApplication.context).load(R.drawable.gengduo_touxiang).into(headButton);
        }else {
            Glide.with(MyApplication.context).asBitmap().load(userImg).centerCrop().placeholder(R.drawable.gengduo_touxiang).into(new BitmapImageViewTarget(headButton) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Overrides the normal bitmap handling so the loaded image is shown clipped to
                    // a circle instead of as a square.
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(MyApplication.context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    headButton.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
        uploadAdapter = new UploadAdapter(mp3Files);
        uploadAdapter.setOnItemDeleteListener(new UploadAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                // The file is removed from storage first, then the entry at the same position is
                // dropped, so each row keeps matching its file.
                File file = mp3Files.get(position);
                file.delete();
                mp3Files.remove(position);
                uploadAdapter.notifyDataSetChanged();
            }
        });
        //设置加载更多功能
        lRecyclerAdapter = new LRecyclerViewAdapter(uploadAdapter);
        recordList.setAdapter(lRecyclerAdapter);
        recordList.setLayoutManager(new LinearLayoutManager(MyApplication.context));
        //设置头部加载颜色
        recordList.setHeaderViewColor(R.color.dark,R.color.dark,android.R.color.white);
        //设置底部加载颜色
        recordList.setFooterViewColor(R.color.dark,R.color.dark,android.R.color.white);
        //设置刷新样式
        recordList.setRefreshProgressStyle(22);
        //设置加载中样式
        recordList.setLoadingMoreProgressStyle(22);
        recordList.setFooterViewHint("拼命加载中...", " \u2014\u2014\u2014\u2014\u2014\u2014 我是有底线的 \u2014\u2014\u2014\u2014\u2014\u2014 ", "网络不给力啊");
        recordList.setHasFixedSize(true);
        recordList.setOnRefreshListener(this);
        // Recordings are all listed in one scan, so only pull-to-refresh is used here and
        // load-more stays off.
        recordList.setLoadMoreEnabled(false);
        //点击刷新数据
        noRecordButton.setOnClickListener(this);
        // The first scan runs only after the adapters are attached, because loadRecords notifies
        // lRecyclerAdapter and calls refreshComplete on the list.
        loadRecords();
    }

    @Override
    protected void setListeners() {
        settingButton.setOnClickListener(this);
        headButton.setOnClickListener(this);
        erweiLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.more_ib_setting:
                openActivity(SettingActivity.class,false);
                break;
            case R.id.rl_erwei:
                openActivity(CodeActivity.class,false);
                break;
            case R.id.ib_head:
                showPickDialog();
                break;
            case R.id.ib_norecord:
                // The empty-state button hides before the rescan; loadRecords shows it again if
                // still no .mp3 file is found.
                noRecordButton.setVisibility(View.INVISIBLE);
                loadRecords();
                break;
        }
    }
    /**
     * Handles results from both the camera and the single-image gallery pick; only the first photo
     * in the result list is used.
     */
    private OnHanlderResultCallback photoCallback = new OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // A null result leaves the current avatar untouched.
            if (resultList != null) {
                String originPath = resultList.get(0).getPhotoPath();
                final File currentFile = new File(originPath);
                // The image is loaded and compressed before it is rotated, so the saved and
                // uploaded copy is the compressed one.
                Bitmap bitmap = BitmapUtils.compressBitmap(BitmapUtils.loadBitmap(currentFile.getPath()));
                String strDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.elrobex.dscq.sft/picture";//图片保存路径
                try {
                    // The angle from ImageUtil.readDegree is passed to rotateBitmap so the saved
                    // copy is turned by the same amount.
                    int angle = ImageUtil.readDegree(originPath);//获取旋转角度
                    Bitmap rotate = ImageUtil.rotateBitmap(bitmap, angle);//旋转图片
                    // The copy keeps the picked file's name, so picking the same image again
                    // overwrites the earlier copy in the picture folder.
                    photoFile = saveBitmap(rotate, strDirectory, currentFile.getName());
                    // The upload starts only after the rotated copy is fully written to disk.
                    uploadHeader(photoFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException while reading the angle or saving ends here, and no upload is
                    // sent.
                    ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.header_fail));
                }
            }
        }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };
    /**
     * Writes the bitmap as a JPEG at quality 100 to imgDirPath/imgName, creating missing folders
     * first, and returns that file; an existing file with that name is overwritten. The finally
     * block closes the buffered stream, which also closes the file stream beneath it, even when
     * compress or flush throws.
     */
    public File saveBitmap(Bitmap bitmap, String imgDirPath, String imgName) throws IOException {
        File imgDir = new File(imgDirPath);
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        File imgFile = new File(imgDirPath, imgName);
        FileOutputStream fileOutputStream = new FileOutputStream(imgFile);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
        } finally {
            bufferedOutputStream.close();
        }
        return imgFile;
    }
    //上传头像
    private void uploadHeader(final File file) {
        // userId travels in the query string, while the image file and its name travel in the
        // request body.
        String urlStr = "http://api.example/user/userAvatar?userId="+userId;
        PostRequestBuilder builder= OkHttpUtil.post();
        builder.addFile("imgByte",file.getName(), file);
        builder.url(urlStr);
        builder.addParam("imgName",file.getName());
        // The failure path posts its toast and the deletion of the local copy to the UI thread
        // through ThreadUtil.
        builder.build().enqueue(new UploadCallback() {
            @Override
            public void onFailure(Request request, Exception e2) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(MyApplication.context, getResources().getString(R.string.header_fail));
                        System.out.println(e2.toString());
                        file.delete();
                    }
                });
            }
            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                headInfos = JsonUtils.fromJson(result, HeadInfos.class);
                // A status of 1 means the server accepted the avatar; any other value shows the
                // server's message and keeps the local copy.
                final int status=headInfos.getStatus();
                if (status != 1){
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(MyApplication.context,headInfos.getMessage());
                        }
                    });
                }else{
                    // The returned content is saved as userImg so the next initData loads it, then
                    // drawn as a circle in the head button.
                    PreferenceUtils.putString(MyApplication.context,"userImg",headInfos.getContent());
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(MyApplication.context).asBitmap().load(headInfos.getContent());
                    requestBuilder.centerCrop().into(new BitmapImageViewTarget(headButton) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(MyApplication.context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            headButton.setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    ToastUtils.showToast(MyApplication.context,getResources().getString(R.string.header_success));
                    // The local JPEG is no longer needed once the server holds the image.
                    file.delete();
                }
            }
        });
    }
    // 弹出窗口 选择拍照或者图库操作
    private void showPickDialog() {
        // Index 0 is the camera and index 1 the album; the click handler below relies on this
        // order.
        final String[] names = new String[] {
                getResources().getString(R.string.photograph),
                getResources().getString(R.string.Select_from_album)
        };
        final ActionSheetDialog dialog = new ActionSheetDialog(getContext(), names, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // From Android 6.0 on, storage write permission is requested at run time
                        // before the camera opens; on older versions it is granted at install.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            Acp.getInstance(MyApplication.context).request(new AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).build(), new AcpListener() {
                                @Override
                                public void onGranted() {
                                    GalleryFinal.openCamera(1000, photoCallback);
                                }
                                @Override
                                public void onDenied(List<String> permissions) {
                                    ToastUtils.showToast(MyApplication.context,getResources().getString(R.string.Permission_denied));
                                }
                            });
                        }else {
                            GalleryFinal.openCamera(1000, photoCallback);
                        }
                        break;
                    case 1:
                        GalleryFinal.openGallerySingle(1001, photoCallback);
                        break;
                }
                // The sheet closes after either choice, even while the permission request is still
                // waiting for an answer.
                dialog.dismiss();
            }
        });
    }
    //加载录音记录
    private void loadRecords(){
        recordDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.elrobex.dscq.sft/record/";
        File file =  new File(recordDir+"/");
        recordFiles = file.listFiles();
        // Clearing before the rescan makes a refresh reflect files added or removed outside the
        // list, and leaves it empty when the folder is missing or empty.
        mp3Files.clear();
        if (recordFiles != null && recordFiles.length > 0){
            for (int i = 0; i < recordFiles.length; i++) {
                // Only names ending in lower-case .mp3 count: a.mp3 is listed, while b.MP3 and
                // c.wav are skipped.
                if (recordFiles[i].getName().endsWith(".mp3")){
                    mp3Files.add(recordFiles[i]);
                }
            }
            // With recordings found, the list is shown and notified at once, and the refresh
            // header is closed one second later.
            if (mp3Files != null && mp3Files.size() > 0){
                recordList.setVisibility(View.VISIBLE);
                noRecordButton.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        recordList.refreshComplete(1);
                    }
                }, 1000);
                lRecyclerAdapter.notifyDataSetChanged();
            }else {
                // The folder holds files but none ending in .mp3, so the same empty state as a
                // missing folder is shown.
                recordList.setVisibility(View.INVISIBLE);
                noRecordButton.setVisibility(View.VISIBLE);
                recordList.refreshComplete(1);
            }
        }else {
            recordList.setVisibility(View.INVISIBLE);
            noRecordButton.setVisibility(View.VISIBLE);
            recordList.refreshComplete(1);
        }
    }
    @Override
    public void onRefresh() {
        loadRecords();
    }
}
