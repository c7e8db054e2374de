package com.elrobex.dscq.sft;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.PreferenceUtils;

import com.elrobex.dscq.sft.global.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** Starts the stand-in API server from its seed for each test and points the app's setting at it. */
public abstract class ServerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected ApiServer server;
    /** The device's uptime at the end of the last test: it goes on from there, so no tap looks like a double tap. */
    private static long uptime;

    @Before
    public void startServer() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, uptime - SystemClock.uptimeMillis()) + 1000));
        server = ApiServer.start(0, new File("stubs/server/seed.txt"), temp.newFolder("store"));
        System.setProperty("sft.api.base", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        uptime = SystemClock.uptimeMillis();
        System.clearProperty("sft.api.base");
        server.stop();
    }

    /** The server goes away: requests to the setting's address are refused. */
    protected void serverDown() {
        server.stop();
    }

    /** The server comes back on the same address, with its seed data. */
    protected void serverBackUp() throws Exception {
        server = ApiServer.start(server.port(), new File("stubs/server/seed.txt"), temp.newFolder());
    }

    /** The server starts again on the same address without these projects, as if they were closed meanwhile. */
    protected void serverBackUpWithout(List<String> projectIds) throws Exception {
        int port = server.port();
        server.stop();
        File seed = temp.newFile();
        List<String> kept = new ArrayList<>();
        for (String line : Files.readAllLines(new File("stubs/server/seed.txt").toPath())) {
            String[] fields = line.split("\\|");
            if (fields.length < 2 || !projectIds.contains(fields[1])) {
                kept.add(line);
            }
        }
        Files.write(seed.toPath(), kept);
        server = ApiServer.start(port, seed, temp.newFolder());
    }

    /** The profile that a sign-in as agent1 stores. */
    protected static void signedInAsAgent1() {
        String[][] profile = {{"realName", "张三"}, {"userImg", ""}, {"manager", "1"}, {"phone", "13800000001"},
                {"userName", "agent1"}, {"userId", "u1"}, {"orgId", "org1"}, {"courtId", "c1"}};
        for (String[] entry : profile) {
            PreferenceUtils.putString(MyApplication.context, entry[0], entry[1]);
        }
        PreferenceUtils.putBoolean(MyApplication.context, "isLogin", true);
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Waits until the latest toast says the text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Lets a second passes, as between two taps of a user, so ClickThrottle lets the next one through. */
    protected static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Scrolls to the end of the list and lets it settle, as a user's fling does. */
    protected static void loadMore(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The text of the footer row. */
    protected static String footer(RecyclerView list) {
        int last = list.getAdapter().getItemCount() - 1;
        return ((TextView) list.findViewHolderForAdapterPosition(last).itemView).getText().toString();
    }

    /** Small real JPEGs in the device's Pictures folder, as the album shows them. */
    protected static void picturesOnDevice(String... names) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** Taps an item of the latest action sheet. */
    protected static void pickSheetItem(int position) {
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the QR code an ImageView shows. */
    protected static String qrText(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    protected static String string(int id) {
        return MyApplication.context.getString(id);
    }
}
