package com.elrobex.dscq.sft.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import app.util.PreferenceUtils;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.ServerTest;
import com.elrobex.dscq.sft.global.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {
    private LoginActivity activity;

    @Before
    public void startLauncher() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pause();
    }

    private void tapLogin(String name, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(name);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void rightPasswordSavesTheProfileAndOpensHome() throws Exception {
        tapLogin(" agent1 ", "123456");
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals("张三", PreferenceUtils.getString(MyApplication.context, "realName", ""));
        assertEquals("u1", PreferenceUtils.getString(MyApplication.context, "userId", ""));
        assertEquals("org1", PreferenceUtils.getString(MyApplication.context, "orgId", ""));
        assertEquals("13800000001", PreferenceUtils.getString(MyApplication.context, "phone", ""));
        assertTrue(MyApplication.context.getSharedPreferences("config", 0).getBoolean("isLogin", false));
    }

    @Test
    public void emptyFieldsAreToldAndSendNothing() {
        tapLogin("  ", "123456");
        assertEquals(string(R.string.username), ShadowToast.getTextOfLatestToast());
        pause();
        tapLogin("agent1", "");
        assertEquals(string(R.string.password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        tapLogin("agent1", "000000");
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", PreferenceUtils.getString(MyApplication.context, "userId", ""));
    }

    @Test
    public void serverDownShowsCheckNet() throws Exception {
        serverDown();
        tapLogin("agent1", "123456");
        waitForToast(string(R.string.check_net));
    }
}
