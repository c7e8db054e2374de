package app.util;

import android.os.SystemClock;

/**
 * Drops a click that comes within INTERVAL ms of the last accepted one.
 */
public class ClickThrottle {
    private static final long INTERVAL = 500;
    private static long lastClickTime = -INTERVAL;

    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (now >= lastClickTime && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
