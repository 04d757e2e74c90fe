/*
 * Boots the app under Robolectric and checks three things: the Application object is
 * BaseApplicationClass, ACRA's error reporter can be fetched, and the manifest's launcher intent
 * opens LoginActivity with its toolbar title, mobile field and Submit button. The started screen
 * is then drawn into a bitmap at the configured 360x640dp size and written as a PNG under target/.
 */
package com.fenvivio.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.fenvivio.qrscanner.activity.LoginActivity;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: BaseApplicationClass, then the manifest's launcher activity, saved as a screenshot
 * under target/.
 */
@GraphicsMode(NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestBase {

    @Test
    public void startsLoginScreenWithCrashReports() throws Exception {
        assertTrue(context() instanceof BaseApplicationClass);
        // BaseApplicationClass.getContext must hand back the very Application Robolectric created,
        // or static helpers such as fileReadWrite would use another context.
        assertEquals(context(), BaseApplicationClass.getContext());
        ACRA.getErrorReporter();

        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // The class is loaded from the intent's component name rather than named directly, so
        // whatever the manifest declares as launcher is what gets started.
        Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("QR Scanner", toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edtMobNo).getVisibility());
        assertEquals("Submit", text(activity.getWindow().getDecorView(), R.id.btnSubmit));

        View root = activity.getWindow().getDecorView();
        // Under NATIVE graphics mode, draw renders real pixels. The decor view's size comes from
        // the Config qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
    }
}
