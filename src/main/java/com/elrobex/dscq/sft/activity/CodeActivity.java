/*
 * Shows the signed-in user's name, a round avatar and a QR code built from profile values that
 * LoginActivity saved in preferences. initView inflates the layout and finds the three views.
 * initData then reads four preference values and fills those views, so initView must run before
 * it. initListener and initOther set up the title bar, whose left area closes the screen.
 */
package com.elrobex.dscq.sft.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.util.PreferenceUtils;
import app.util.QrCodeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.base.BaseTitleActivity;
import com.elrobex.dscq.sft.global.MyApplication;

public class CodeActivity extends BaseTitleActivity implements View.OnClickListener {
    private TextView nameView;
    private ImageView headView;
    private ImageView qrView;
    /**
     * Read with an empty-string default, so initData can call equals on userImg without a null
     * check.
     */
    private String realName, userImg,  userId, phone;// 个人信息
    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_code, null));
        nameView = findViewById(R.id.tv_name);
        headView = findViewById(R.id.iv_head);
        qrView = findViewById(R.id.iv_ma);

    }

    @Override
    protected void initData() {
        realName = PreferenceUtils.getString(MyApplication.context, "realName", "");
        userImg = PreferenceUtils.getString(MyApplication.context, "userImg", "");
        userId = PreferenceUtils.getString(MyApplication.context, "userId", "");
        phone = PreferenceUtils.getString(MyApplication.context, "phone", "");
        nameView.setText(realName);
        // An empty stored URL means no avatar was saved, so the bundled default image is shown as
        // is, without cropping or rounding.
        if (userImg.equals("")) {
            Glide.with(MyApplication.context).load(R.drawable.gengduo_touxiang).into(headView);
        } else {
            // Loading as a Bitmap lets setResource below wrap the decoded image before display;
            // the placeholder shows until the load finishes.
            RequestBuilder<Bitmap> request = Glide.with(MyApplication.context).asBitmap().load(userImg);
            request.centerCrop().placeholder(R.drawable.gengduo_touxiang).into(new BitmapImageViewTarget(headView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(MyApplication.context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    headView.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
        // Runs even when some values are empty; each empty value becomes an empty query parameter.
        loadQrCode(realName, userImg, userId, phone);
    }

    @Override
    protected void initListener() {
        titleView.setText(R.string.code);
        titleLeftText.setText(R.string.back_more);
        titleRightText.setVisibility(View.GONE);

    }

    @Override
    protected void initOther() {
        // onClick finishes the activity for rl_title_left, so this is the only click the screen
        // handles.
        titleLeftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
        }
    }

    /**
     * The profile values, URL-encoded, become query parameters in the order realName, userImg, userId, phone.
     * The QR code is drawn as a 500 by 500 bitmap.
     */
    private void loadQrCode(String realName, String userImg, String userId, String phone) {
        // Uri.encode escapes reserved characters, so a name such as A&B is sent as A%26B and
        // cannot split off an extra parameter.
        String url = "http://www.service.example/portal/views/sifu.html?realName=" + Uri.encode(realName)+ "&userImg=" + Uri.encode(userImg)+
                "&userId=" + Uri.encode(userId) + "&phone=" + Uri.encode(phone);
        Bitmap bitmap = QrCodeUtils.createQrCode(url, 500, 500, null);
        qrView.setImageBitmap(bitmap);
    }


}
