package com.elrobex.dscq.sft.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.PreferenceUtils;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.ServerTest;
import com.elrobex.dscq.sft.global.MyApplication;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DetailActivity activity;

    @Before
    public void signIn() {
        signedInAsAgent1();
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
    }

    /** As SubjectFragment opens a project. */
    private void open(String projectId) {
        activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("projectId", projectId)).setup().get();
    }

    /** Opens p1 and waits for its detail and the first page of both lists. */
    private void openP1() throws Exception {
        open("p1");
        waitFor(() -> count(R.id.lv_nosign) == 11 && count(R.id.lv_hassign) == 4 && "3".equals(text(R.id.tv_sign_count)));
    }

    private LRecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /** Rows of a list, its footer included. */
    private int count(int listId) {
        return list(listId).getAdapter().getItemCount();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    private View row(int listId, int position) {
        list(listId).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list(listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int listId, int position) {
        return ((TextView) row(listId, position).findViewById(R.id.tv_name)).getText().toString();
    }

    private TextView label(int position) {
        return row(R.id.lv_nosign, position).findViewById(R.id.tv_verifystate);
    }

    /** Taps ll_signd and the sheet's item; returns the latest dialog. */
    private Dialog signMenu(int item) {
        activity.findViewById(R.id.ll_signd).performClick();
        pickSheetItem(item);
        return ShadowDialog.getLatestDialog();
    }

    private static void enter(Dialog codeDialog, String code) {
        ((EditText) codeDialog.findViewById(R.id.et_code)).setText(code);
        codeDialog.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void detailShowsTheProjectAndPagesOfItsCustomers() throws Exception {
        openP1();
        assertEquals("阳光花园", text(R.id.tv_detail_title));
        assertEquals("城东案场", text(R.id.tv_detail_court));
        assertEquals("12", text(R.id.tv_nosign_count));
        assertEquals("周敏", name(R.id.lv_nosign, 0));
        loadMore(list(R.id.lv_nosign));
        waitFor(() -> count(R.id.lv_nosign) == 13);
        assertEquals("杨帆", name(R.id.lv_nosign, 11));
        pause();
        loadMore(list(R.id.lv_nosign));
        assertEquals(" —————— 我是有底线的 —————— ", ((TextView) row(R.id.lv_nosign, 12)).getText().toString());
        list(R.id.lv_nosign).refresh();
        waitFor(() -> count(R.id.lv_nosign) == 11);

        ViewPager pager = activity.findViewById(R.id.viewpager);
        activity.findViewById(R.id.ll_sign).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("秦磊", name(R.id.lv_hassign, 0));
        activity.findViewById(R.id.ll_nosign).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void failedLoadsShowTheirStatesAndRefreshRetries() throws Exception {
        int port = server.port();
        serverDown();
        open("p1");
        waitFor(() -> shown(R.id.page_iv_error));
        assertFalse(shown(R.id.ll_state));
        for (int id : new int[] {R.id.lv_nosign, R.id.lv_hassign}) { // a pull-up while no page is known
            ReflectionHelpers.<OnLoadMoreListener>getField(list(id), "loadMoreListener").onLoadMore();
        }
        server = ApiServer.start(port, new File("stubs/server/seed.txt"), temp.newFolder("again"));
        activity.findViewById(R.id.tv_refresh).performClick();
        waitFor(() -> "阳光花园".equals(text(R.id.tv_detail_title)));
        assertTrue(shown(R.id.ll_state));
        assertFalse(shown(R.id.ll_view_state));

        open("p404");
        waitFor(() -> shown(R.id.page_iv_exception));
        assertFalse(shown(R.id.page_iv_error));

        open("p3"); // no customers
        waitFor(() -> "金色花园一期".equals(text(R.id.tv_detail_title)));
        assertTrue(shown(R.id.ib_no_customer1));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void callButtonCallsTheRowsNumberOnlyWithAllFourPermissions() throws Exception {
        openP1();
        shadowOf(app).grantPermissions(READ_CALL_LOG, CALL_PHONE, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        row(R.id.lv_nosign, 1).findViewById(R.id.ib_call).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://13900000102", call.getDataString());

        activity.findViewById(R.id.ll_sign).performClick();
        pause();
        row(R.id.lv_hassign, 0).findViewById(R.id.ib_call).performClick();
        assertEquals("tel://13900000114", shadowOf(app).getNextStartedActivity().getDataString());

        shadowOf(app).denyPermissions(RECORD_AUDIO);
        activity.findViewById(R.id.ll_nosign).performClick();
        pause();
        row(R.id.lv_nosign, 1).findViewById(R.id.ib_call).performClick();
        assertEquals(string(R.string.Permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notPresentGreysTheCustomerAndTheServerKeepsIt() throws Exception {
        openP1();
        TextView label = label(0);
        label.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(string(R.string.marked_success));
        int grey = app.getColor(R.color.textcolor_gray9);
        assertEquals(grey, label.getCurrentTextColor());
        label.performClick(); // checked again: already marked
        waitForToast(string(R.string.no_advice));

        openP1(); // scrolling reuses the marked row's view for others
        for (int i = 1; i < 10; i++) {
            assertNotEquals(grey, label(i).getCurrentTextColor());
        }
        assertEquals(grey, label(0).getCurrentTextColor());
        assertFalse(label(0).hasOnClickListeners());
        serverDown();
        label(1).performClick();
        waitForToast(string(R.string.check_net));
    }

    @Test
    public void signInWithTheCustomersCodeMovesHimToTheSignedList() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.5);
        here.setLongitude(106.7);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        openP1();
        assertEquals("26.5,106.7", PreferenceUtils.getString(MyApplication.context, "position", ""));
        Dialog codeDialog = signMenu(0);
        enter(codeDialog, "5201");
        assertEquals(string(R.string.check_code_is_incorrect), ShadowToast.getTextOfLatestToast());
        assertTrue(codeDialog.isShowing());
        enter(codeDialog, "520999");
        waitForToast("验证码错误");

        enter(signMenu(0), "520101");
        waitForToast("签到成功");
        // The detail and both lists reload in parallel: wait for each of the three answers.
        waitFor(() -> "4".equals(text(R.id.tv_sign_count)) && "11".equals(text(R.id.tv_nosign_count))
                && count(R.id.lv_hassign) == 5 && !"周敏".equals(name(R.id.lv_nosign, 0)));
        activity.findViewById(R.id.ll_sign).performClick();
        assertEquals("周敏", name(R.id.lv_hassign, 0));
        assertEquals("吴刚", name(R.id.lv_nosign, 0));
        serverDown();
        enter(signMenu(0), "520102");
        waitForToast(string(R.string.Sign_in_failed));
    }

    @Test
    public void withoutAppointmentShowsAQrCodeOfTheAgentAndProject() throws Exception {
        openP1();
        signMenu(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Show2DCordActivity.class.getName(), intent.getComponent().getClassName());
        Show2DCordActivity qr = Robolectric.buildActivity(Show2DCordActivity.class, intent).setup().get();
        String text = qrText((ImageView) qr.findViewById(R.id.iv_ma));
        assertTrue(text, text.endsWith("?realName=%E5%BC%A0%E4%B8%89&userImg=&userId=u1&phone=13800000001&projectId=p1"));
    }
}
