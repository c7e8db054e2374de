package app.util;

import android.os.Handler;
import android.os.Looper;

import com.elrobex.dscq.sft.global.MyApplication;

import java.util.UUID;

/**
 * Posts work to the UI thread, and a few small app-wide values.
 */
public class ThreadUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    // Drops the work still pending on the handler.
    public static void shutdown() {
        handler.removeCallbacksAndMessages(null);
    }

    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getVersionName() {
        try {
            return MyApplication.context.getPackageManager().getPackageInfo(MyApplication.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
