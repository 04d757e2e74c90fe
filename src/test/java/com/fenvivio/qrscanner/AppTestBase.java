package com.fenvivio.qrscanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenvivio.qrscanner.activity.LoginActivity;
import com.fenvivio.qrscanner.activity.MainActivity;
import com.fenvivio.qrscanner.network.RetrofitClientInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backoffice.BackOfficeServer;

/**
 * Starts the back-office stand-in on the port the app's settings name, and resets the app's
 * static instances, which outlive Robolectric's per-test Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String MOBILE = "9876543210";
    protected static final String TECHNICAL = "Due to technical issue, we request you to try after some time.";
    /** A base URL on which nothing listens, so calls fail. */
    protected static final String NOWHERE = "http://localhost:1/";
    protected BackOfficeServer server;

    @Before
    public void startServer() throws Exception {
        for (String[] field : new String[][]{{"com.fenvivio.qrscanner.utility.SharedPrefsManager", "prefsManager"},
                {"com.fenvivio.qrscanner.utility.Utils", "utils"},
                {"com.fenvivio.qrscanner.sqlite.DatabaseHandler", "database"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            if (f.get(null) instanceof androidx.room.RoomDatabase) {
                ((androidx.room.RoomDatabase) f.get(null)).close();
            }
            f.set(null, null);
        }
        RetrofitClientInstance.retrofit = null;
        server = BackOfficeServer.start(8089, "stubs/server/seed.json");
    }

    @After
    public void stopServer() {
        // Calls still open would otherwise be retried against the next test's server.
        if (RetrofitClientInstance.retrofit != null) {
            client().dispatcher().cancelAll();
            client().connectionPool().evictAll();
        }
        server.stop();
    }

    /** Points the app's calls at the base URL, or with null back at the one its settings give. */
    protected static void callsGoTo(String baseUrl) {
        RetrofitClientInstance.retrofit = baseUrl == null ? null : new retrofit2.Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();
    }

    /** Waits until every open call is answered and its reply has run on the main looper. */
    protected static void waitForCalls() {
        okhttp3.OkHttpClient client = client();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
    }

    private static okhttp3.OkHttpClient client() {
        return (okhttp3.OkHttpClient) RetrofitClientInstance.retrofit.callFactory();
    }

    /**
     * Runs the main looper until the condition holds, as replies arrive from the stand-in.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a dialog other than a progress dialog and returns its message.
     */
    protected static String waitForDialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Logs in from the launcher as a user would and returns the home screen it opens.
     */
    protected MainActivity login() {
        LoginActivity login = start(LoginActivity.class, null);
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((EditText) login.findViewById(R.id.edtMobNo)).setText(MOBILE);
        ((Button) login.findViewById(R.id.btnSubmit)).performClick();
        waitFor(login::isFinishing);
        Intent home = nextStarted(login);
        waitFor(() -> server.requests.contains("live/master"));
        waitFor(() -> com.fenvivio.qrscanner.utility.Utils.getInstance().masterResponseModels != null);
        return start(MainActivity.class, home);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
