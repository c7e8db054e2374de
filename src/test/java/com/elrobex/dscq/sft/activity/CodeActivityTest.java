package com.elrobex.dscq.sft.activity;

import static app.fragment.MoreFragmentTest.openMorePage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest extends ServerTest {

    @Test
    public void showsTheNameAndAQrCodeOfTheProfileUrl() throws Exception {
        HomeActivity home = openMorePage();
        home.findViewById(R.id.rl_erwei).performClick();
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("张三", ((TextView) code.findViewById(R.id.tv_name)).getText().toString());
        String text = qrText((ImageView) code.findViewById(R.id.iv_ma));
        assertEquals("http://www.service.example/portal/views/sifu.html?realName=%E5%BC%A0%E4%B8%89&userImg=&userId=u1&phone=13800000001", text);
    }
}
