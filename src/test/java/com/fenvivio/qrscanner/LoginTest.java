/*
 * Drives LoginActivity against the back-office server that AppTestBase starts. It covers a
 * registered number, the phone-state permission step, refused input, server-side refusals, failed
 * calls, a missing network, switching to the UAT endpoints with the master key, and logout from
 * the home screen. Each test starts the login screen, enters a number and taps Submit. It then
 * reads the outcome from the server's request log, the shared preferences, the latest dialog or
 * toast, and the next started intent.
 */
package com.fenvivio.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.fenvivio.qrscanner.activity.LoginActivity;
import com.fenvivio.qrscanner.activity.MainActivity;
import com.fenvivio.qrscanner.network.RetrofitClientInstance;
import com.fenvivio.qrscanner.utility.SharedPrefsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Both flags must be present for the new screen to replace the whole task. Tests mask the
     * intent's flags with this value, so any other flags do not matter.
     */
    private static final int CLEARED_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * Grants READ_PHONE_STATE after start but before Submit. The permission prompt is skipped, and
     * the number goes straight to validation and the call.
     */
    private LoginActivity submit(String mobile) {
        LoginActivity login = start(LoginActivity.class, null);
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((EditText) login.findViewById(R.id.edtMobNo)).setText(mobile);
        click(login, R.id.btnSubmit);
        return login;
    }

    @Test
    public void registeredNumberLogsInAndStartsMasterDownload() {
        MainActivity home = login();
        SharedPrefsManager prefs = SharedPrefsManager.getInstance(home);
        assertEquals(MOBILE, prefs.getMobileNo());
        assertEquals("M01", prefs.getMarket());
        assertFalse(prefs.getToken().isEmpty());
        // Exactly one login followed by one master download, in that order. The live/ prefix is
        // the path used when UAT is off.
        assertEquals(java.util.Arrays.asList("live/login", "live/master"), server.requests);
    }

    @Test
    public void phoneStateIsAskedBeforeTheNumberIsSent() {
        // No permission is granted here, so Submit asks for READ_PHONE_STATE and holds the number
        // back.
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edtMobNo)).setText(MOBILE);
        click(login, R.id.btnSubmit);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(server.requests.contains("live/login"));

        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not answer permission requests by itself, so the result is delivered by
        // hand with request code 100, which LoginActivity acts on.
        login.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void numberThatIsNotTenDigitsIsRefused() {
        // An empty field and nine digits get the same toast. Resetting first makes each check see
        // only its own toast, and the server never receives a login.
        for (String mobile : new String[]{"", "987654321"}) {
            ShadowToast.reset();
            submit(mobile);
            assertEquals("Please enter valid mobile number.", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(server.requests.contains("live/login"));
    }

    @Test
    public void unknownNumberShowsTheServersText() {
        // The server's refusal text is shown as is. OK leaves the user on the login screen with no
        // token stored.
        LoginActivity login = submit("9111111111");
        assertEquals("Mobile number is not registered.", waitForDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(nextStarted(login));
        assertEquals("", SharedPrefsManager.getInstance(login).getToken());
    }

    @Test
    public void blockedNumberShowsTheMessageAndRestartsLogin() {
        // Unlike an unknown number, this reply makes OK restart LoginActivity on a cleared task.
        LoginActivity login = submit("9000000002");
        assertEquals("Your account is blocked. Please contact the back office.", waitForDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent restart = nextStarted(login);
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(CLEARED_TASK, restart.getFlags() & CLEARED_TASK);
    }

    @Test
    public void failedOrRefusedCallsShowTheTechnicalIssueMessage() {
        // First case: the base URL points at a path where the server has no routes, so the reply
        // has no usable body. Second case: the server is stopped and the call fails outright. Both
        // show the same message.
        callsGoTo("http://localhost:8089/missing/");
        submit(MOBILE);
        assertEquals(TECHNICAL, waitForDialogMessage());

        // Clearing the first dialog keeps waitForDialogMessage from returning it again.
        // callsGoTo(null) lets the app build its own client against the stopped port.
        ShadowDialog.reset();
        callsGoTo(null);
        server.stop();
        submit(MOBILE);
        assertEquals(TECHNICAL, waitForDialogMessage());
    }

    @Test
    public void withoutNetworkTheNoNetworkMessageShows() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app shows its no-network dialog and never sends the login
        // request.
        shadowOf(manager).setActiveNetworkInfo(null);
        submit(MOBILE);
        assertTrue(waitForDialogMessage().startsWith("No internet connection"));
        assertFalse(server.requests.contains("live/login"));
    }

    @Test
    public void masterKeySwitchesToUat() {
        LoginActivity login = start(LoginActivity.class, null);
        // Builds the client first, so the test can see that accepting the key clears it.
        RetrofitClientInstance.getRetrofitInstance(login);
        shadowOf(login).clickMenuItem(R.id.menu_master_key);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText key = dialog.findViewById(R.id.edtMasterKey);
        key.setText("WRONG");
        dialog.findViewById(R.id.buttonSubmit).performClick();
        // A wrong key only sets an error on the field: the dialog stays open and the UAT flag
        // stays off.
        assertEquals("Invalid Master Key", key.getError().toString());
        assertTrue(dialog.isShowing());
        assertFalse(SharedPrefsManager.getInstance(login).getUatConnected());

        key.setText("YOUR_MASTER_KEY");
        dialog.findViewById(R.id.buttonSubmit).performClick();
        // The correct key closes the dialog, sets the UAT flag and drops the cached Retrofit
        // client. The next calls are therefore built with the UAT base URL, as the uat/ requests
        // show.
        assertFalse(dialog.isShowing());
        assertTrue(SharedPrefsManager.getInstance(login).getUatConnected());
        assertNull(RetrofitClientInstance.retrofit);

        ((EditText) login.findViewById(R.id.edtMobNo)).setText(MOBILE);
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(login, R.id.btnSubmit);
        waitFor(() -> server.requests.contains("uat/master"));
        assertEquals("uat/login", server.requests.get(0));
    }

    @Test
    public void logoutClearsTheLoginAndOpensLoginOnItsOwnTask() {
        MainActivity home = login();
        // Logout asks for confirmation first. On OK the home screen finishes, login opens on a
        // cleared task, and both the token and the mobile number are emptied.
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        assertEquals("Do you wish to logout?", waitForDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        Intent intent = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(CLEARED_TASK, intent.getFlags() & CLEARED_TASK);
        assertEquals("", SharedPrefsManager.getInstance(home).getToken());
        assertEquals("", SharedPrefsManager.getInstance(home).getMobileNo());
    }
}
