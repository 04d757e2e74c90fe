/*
 * Stores the application context in a static field at startup so code without its own Context can
 * reach it, then installs MultiDex and starts ACRA crash reporting as configured by the
 * annotation.
 */
package com.fenvivio.qrscanner;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formKey = "",
        mailTo = "reports@mail.example",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.app_crash_toast_text)

public class BaseApplicationClass extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        MultiDex.install(this);
        ACRA.init(this);
    }
    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }

}
