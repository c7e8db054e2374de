package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.PreferenceUtils;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.ServerTest;
import com.elrobex.dscq.sft.activity.HomeActivity;
import com.elrobex.dscq.sft.global.MyApplication;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest extends ServerTest {
    private HomeActivity home;

    /** Signed in as agent1 with the start's permissions granted, HomeActivity's tab main_tab_more. */
    public static HomeActivity openMorePage() {
        signedInAsAgent1();
        shadowOf((Application) MyApplication.context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.main_tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static File recordings(String... names) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "com.elrobex.dscq.sft/record");
        dir.mkdirs();
        for (String name : names) {
            new File(dir, name).createNewFile();
        }
        return dir;
    }

    private Set<String> rows() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.recordlistview);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.tv_record_name)).getText().toString());
        }
        return names;
    }

    private View row(int position) {
        return ((RecyclerView) home.findViewById(R.id.recordlistview)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheMp3RecordingsDeletesOneAndRefreshReloads() throws Exception {
        File dir = recordings("a.mp3", "b.mp3", "c.txt");
        home = openMorePage();
        assertEquals("张三", ((TextView) home.findViewById(R.id.tv_peoplename)).getText().toString());
        assertEquals(Set.of("a.mp3", "b.mp3"), rows());
        String deleted = ((TextView) row(0).findViewById(R.id.tv_record_name)).getText().toString();
        row(0).findViewById(R.id.tv_record_delete).performClick();
        assertTrue(!new File(dir, deleted).exists());
        assertEquals(1, rows().size());
        recordings("d.mp3");
        ((LRecyclerView) home.findViewById(R.id.recordlistview)).refresh();
        assertEquals(2, rows().size());
        assertTrue(rows().contains("d.mp3"));
    }

    @Test
    public void withoutRecordingsShowsNoRecordWhichReloadsWhenTapped() throws Exception {
        recordings("c.txt");
        home = openMorePage();
        View noRecord = home.findViewById(R.id.ib_norecord);
        assertEquals(View.VISIBLE, noRecord.getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.recordlistview).getVisibility());
        recordings("a.mp3");
        noRecord.performClick();
        assertEquals(View.INVISIBLE, noRecord.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.recordlistview).getVisibility());
        assertEquals(Set.of("a.mp3"), rows());
    }

    @Test
    public void albumAvatarIsScaledTurnedUprightAndStoredOnTheServer() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File photo = new File(dir, "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        home = openMorePage();
        home.findViewById(R.id.ib_head).performClick();
        pickSheetItem(1);
        waitForToast(string(R.string.header_success));
        String url = PreferenceUtils.getString(MyApplication.context, "userImg", "");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/files/avatar/"));
        Bitmap stored;
        try (InputStream in = new URL(url).openStream()) {
            stored = BitmapFactory.decodeStream(in);
        }
        assertEquals(480, stored.getWidth());
        assertEquals(800, stored.getHeight());
    }

    @Test
    public void cameraNeedsStoragePermissionAndAFailedUploadSaysSo() throws Exception {
        picturesOnDevice("me.jpg");
        home = openMorePage();
        shadowOf((Application) MyApplication.context).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.ib_head).performClick();
        pickSheetItem(0);
        assertEquals(string(R.string.Permission_denied), ShadowToast.getTextOfLatestToast());
        shadowOf((Application) MyApplication.context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        serverDown();
        home.findViewById(R.id.ib_head).performClick();
        pickSheetItem(0);
        waitForToast(string(R.string.header_fail));
    }
}
