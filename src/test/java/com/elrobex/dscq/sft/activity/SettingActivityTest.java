package com.elrobex.dscq.sft.activity;

import static app.fragment.MoreFragmentTest.openMorePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.util.PreferenceUtils;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.ServerTest;
import com.elrobex.dscq.sft.global.MyApplication;
import com.elrobex.dscq.sft.service.PhoneService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ServerTest {
    private HomeActivity home;
    private SettingActivity setting;

    /** A 1 MB file in the cache; the More page's more_ib_setting, then the screen that it starts. */
    @Before
    public void openSettingsFromMorePage() throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(MyApplication.context.getCacheDir(), "big"), "rw")) {
            file.setLength(1024 * 1024);
        }
        home = openMorePage();
        home.findViewById(R.id.more_ib_setting).performClick();
        setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private String text(int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsVersionAndCacheSizeAndClearsTheCache() {
        assertEquals("V1.0.0", text(R.id.tv_version));
        assertEquals("1.0MB", text(R.id.tv_clear));
        setting.findViewById(R.id.rl_a2).performClick();
        confirm();
        assertEquals(0, MyApplication.context.getCacheDir().list().length);
        assertEquals("0.0MB", text(R.id.tv_clear));
        setting.findViewById(R.id.rl_a1).performClick();
        assertEquals(string(R.string.latest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitClearsTheProfileStopsRecordingAndClosesEveryScreen() {
        setting.findViewById(R.id.tv_exit).performClick();
        confirm();
        assertFalse(MyApplication.context.getSharedPreferences("config", 0).getBoolean("isLogin", true));
        assertEquals("", PreferenceUtils.getString(MyApplication.context, "userId", "u1"));
        Intent stopped = shadowOf((Application) MyApplication.context).getNextStoppedService();
        assertEquals(PhoneService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertTrue(home.isFinishing());
    }
}
