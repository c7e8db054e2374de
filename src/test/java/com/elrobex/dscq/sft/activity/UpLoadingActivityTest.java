package com.elrobex.dscq.sft.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.elrobex.dscq.sft.R;
import com.elrobex.dscq.sft.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import app.util.HttpManager;

@RunWith(RobolectricTestRunner.class)
public class UpLoadingActivityTest extends ServerTest {
    private UpLoadingActivity activity;
    private GridView grid;

    /** Project p1's detail: ll_upload, then the album; the screen that it starts. */
    @Before
    public void openUploadFromDetail() throws Exception {
        signedInAsAgent1();
        picturesOnDevice("a.jpg", "b.jpg", "c.jpg");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("projectId", "p1")).setup().get();
        detail.findViewById(R.id.ll_upload).performClick();
        pickSheetItem(1);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        activity = Robolectric.buildActivity(UpLoadingActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.mygridview);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletesALongPressedPhotoThenUploadsEachWithItsProgressAndCloses() throws Exception {
        assertEquals(4, grid.getChildCount());
        grid.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getChildCount());
        pause();
        activity.findViewById(R.id.upload).performClick();
        // The screen closes on the last photo's answer; the other photo's answer may still be coming.
        waitFor(() -> activity.isFinishing() && progress(0) == 100 && progress(1) == 100
                && HttpManager.getInstance().client.dispatcher().runningCallsCount() == 0);
        waitForToast("上传成功");
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, grid.getChildAt(i).findViewById(R.id.rl_cpb).getVisibility());
        }
        File[] uploads = new File(temp.getRoot(), "store/flow/p1").listFiles();
        assertEquals(1, uploads.length);
        String[] stored = uploads[0].list();
        assertEquals(2, stored.length);
        assertTrue(Arrays.asList("a.jpg", "b.jpg", "c.jpg").containsAll(Arrays.asList(stored)));
    }

    @Test
    public void addCellAddsAlbumPhotosAndAFailedUploadGivesTheButtonBack() throws Exception {
        pause();
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        pickSheetItem(1);
        assertEquals(7, grid.getAdapter().getCount());
        serverDown();
        pause();
        Button upload = activity.findViewById(R.id.upload);
        upload.performClick();
        waitForToast(string(R.string.fail_to_upload));
        waitFor(upload::isEnabled); // once every photo has answered
        assertEquals("确定上传", upload.getText().toString());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aFailedPhotoKeepsTheScreenOpenAndPhotosPastTheScreenAreUploadedToo() throws Exception {
        for (String batch : new String[] {"d", "e"}) { // the album gives its 8 newest photos each time
            picturesOnDevice(batch + "1.jpg", batch + "2.jpg", batch + "3.jpg", batch + "4.jpg",
                    batch + "5.jpg", batch + "6.jpg", batch + "7.jpg", batch + "8.jpg");
            pause();
            int add = grid.getAdapter().getCount() - 1;
            grid.performItemClick(null, add, add);
            pickSheetItem(1);
        }
        assertEquals(20, grid.getAdapter().getCount());
        assertTrue(grid.getChildCount() < 20);
        new File((String) grid.getAdapter().getItem(0)).delete(); // gone from the device meanwhile
        pause();
        Button upload = activity.findViewById(R.id.upload);
        upload.performClick();
        waitFor(() -> upload.isEnabled() && HttpManager.getInstance().client.dispatcher().runningCallsCount() == 0);
        assertEquals(string(R.string.fail_to_upload), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        assertEquals(18, new File(temp.getRoot(), "store/flow/p1").listFiles()[0].list().length);
    }

    private int progress(int cell) {
        return ReflectionHelpers.getField(grid.getChildAt(cell).findViewById(R.id.cpb), "progress");
    }
}
