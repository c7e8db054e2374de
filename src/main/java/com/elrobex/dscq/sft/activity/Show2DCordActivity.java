/*
 * Shows a QR code for the signed-in user. onCreate reads the stored name, image, id and phone, and
 * takes projectId from the launching intent's extras. These values become query parameters of a
 * fixed page address, encoded into a 500 by 500 bitmap that fills the image view.
 */
package com.elrobex.dscq.sft.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import app.util.PreferenceUtils;
import app.util.QrCodeUtils;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.base.BaseFragmentActivity;
import com.elrobex.dscq.sft.global.MyApplication;

public class Show2DCordActivity extends BaseFragmentActivity  {

    private String projectId,realName,userImg,userId,phone;
    private ImageView qrImageView;

    private void showQrCode(String realName, String userImg, String userId, String phone,String projectId) {
        // Uri.encode escapes each value so that spaces, '&' or '=' in a field cannot split the
        // query. For example, "A B" becomes "A%20B".
        Bitmap qrCode = QrCodeUtils.createQrCode("http://web.example/app/views/sifuno.html?realName=" + Uri.encode(realName)+ "&userImg=" + Uri.encode(userImg) + "&userId=" + Uri.encode(userId) + "&phone=" + Uri.encode(phone) + "&projectId=" + Uri.encode(projectId),500,500,null);
        qrImageView.setImageBitmap(qrCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show2_dcord);
        qrImageView = findViewById(R.id.iv_ma);
        realName = PreferenceUtils.getString(MyApplication.context, "realName", "");
        userImg = PreferenceUtils.getString(MyApplication.context, "userImg", "");
        userId = PreferenceUtils.getString(MyApplication.context, "userId", "");
        phone = PreferenceUtils.getString(MyApplication.context, "phone", "");
        // The launching intent must carry extras with a "projectId" entry. The other four values
        // come from preferences and default to "".
        Bundle extras = getIntent().getExtras();
        projectId = extras.getString("projectId");
        System.out.println("projectId:" + projectId);
        showQrCode(realName, userImg, userId, phone, projectId);
    }
}
