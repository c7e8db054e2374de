package com.elrobex.dscq.sft.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.elrobex.dscq.sft.global.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhoneServiceTest {

    @Test
    public void eachOffHookCallIsRecordedToANewMp3UntilIdle() throws Exception {
        PhoneService service = Robolectric.buildService(PhoneService.class).create().get();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) MyApplication.context.getSystemService(Context.TELEPHONY_SERVICE));
        File dir = new File(Environment.getExternalStorageDirectory(), "com.elrobex.dscq.sft/record");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        MediaRecorder recorder = ReflectionHelpers.getField(service, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        String[] first = dir.list();
        assertEquals(1, first.length);
        assertTrue(first[0].endsWith(".mp3"));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        // The file name has the second of the call's start: the next call starts a second later.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(2, dir.list().length);
    }
}
