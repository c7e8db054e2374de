package com.elrobex.dscq.sft.global;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no other context at hand.
 */
public class MyApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
