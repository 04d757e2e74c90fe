package com.fenvivio.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvivio.qrscanner.activity.MainActivity;
import com.fenvivio.qrscanner.activity.QRManualSyncActivity;
import com.fenvivio.qrscanner.activity.QRStatusActivity;
import com.fenvivio.qrscanner.activity.SettingActivity;
import com.fenvivio.qrscanner.model.LotDetailModel;
import com.fenvivio.qrscanner.model.QRDetailModel;
import com.fenvivio.qrscanner.sqlite.DatabaseHandler;
import com.fenvivio.qrscanner.utility.Logger;
import com.fenvivio.qrscanner.utility.SharedPrefsManager;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * QR status, manual sync, settings, sending and purging logs, crash reports.
 */
public class ToolsTest extends AppTestBase {

    @Test
    public void qrStatusListsStoredCodesOfTypedLot() {
        MainActivity home = login();
        DatabaseHandler db = new DatabaseHandler(context());
        // The lot must exist locally before QR rows are stored against it.
        lot(db, "L001");
        code(db, "L001", "WHEAT", "100001", "SUCCESS", "QR code saved successfully.");
        // Code "5" stands for a row the server already rejected, so the status screen shows a
        // failed row beside a saved one.
        code(db, "L001", "WHEAT", "5", "FAILED", "QR code is out of range.");

        // open clicks the home card, checks that the next started intent targets QRStatusActivity,
        // and starts that activity.
        QRStatusActivity status = open(home, R.id.cardViewStatus, QRStatusActivity.class);
        ((EditText) status.findViewById(R.id.edtLotId)).setText("L001");
        click(status, R.id.ivSubmit);
        // Rows are keyed by QR code and hold status and remark joined with "|".
        Map<String, String> rows = rows(status, R.id.tvStatus, R.id.tvRemark);
        assertEquals(2, rows.size());
        assertEquals("SUCCESS|QR code saved successfully.", rows.get("100001"));
        assertEquals("FAILED|QR code is out of range.", rows.get("5"));

        ((EditText) status.findViewById(R.id.edtLotId)).setText("L999");
        click(status, R.id.ivSubmit);
        // An unknown lot gives a "No Data" toast and an adapter with zero items, so not even the
        // header row is left.
        assertEquals("No Data", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) status.findViewById(R.id.rvQrStatus)).getAdapter().getItemCount());
    }

    @Test
    public void manualSyncSendsUnsyncedRowsPerLotInBatches() {
        MainActivity home = login();
        DatabaseHandler db = new DatabaseHandler(context());
        lot(db, "L001");
        lot(db, "L031");
        // A null sync status marks these rows as not yet sent. "5" is stored as a code the server
        // reports out of range.
        for (String qr : new String[]{"100001", "100002", "100003", "100004", "5"}) {
            code(db, "L001", "WHEAT", qr, null, null);
        }
        // A FAILED row is still offered for sync and shows its stored remark. The SUCCESS row
        // 200003 is not offered.
        code(db, "L031", "CHANA", "200001", "FAILED", "Network error.");
        code(db, "L031", "CHANA", "200002", null, null);
        code(db, "L031", "CHANA", "200003", "SUCCESS", "QR code saved successfully.");

        QRManualSyncActivity sync = open(home, R.id.cardViewManualSync, QRManualSyncActivity.class);
        Map<String, String> rows = rows(sync, R.id.tvLotId, R.id.tvRemark);
        // 7 rows are the five L001 codes plus 200001 and 200002. Rows with no remark show
        // "Pending".
        assertEquals(7, rows.size());
        assertEquals("L001|Pending", rows.get("100001"));
        assertEquals("L031|Network error.", rows.get("200001"));
        assertFalse(rows.containsKey("200003"));

        // Tapping a row's remove icon also deletes the row from the database, as the next two
        // checks show.
        remove(sync, "200002");
        assertEquals(6, rows(sync, R.id.tvLotId).size());
        assertFalse(db.getQRCodesOfParticularLot("L031").contains("200002"));

        click(sync, R.id.btnSubmit);
        // WHEAT's 5 rows in batches of 2, CHANA's one row in a batch of 10 (its no_of_batch is 0).
        waitFor(() -> "SUCCESS".equals(db.getQrStatus("200001")) && "FAILED".equals(db.getQrStatus("5"))
                && "SUCCESS".equals(db.getQrStatus("100004")));
        // The success dialog appears even though code "5" was rejected, because each batch itself
        // got an answer.
        assertEquals("Qr Details submitted successfully!", waitForDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Four requests come from WHEAT's 5 rows in batches of 2 (2+2+1, so 3 requests) plus
        // CHANA's single batch.
        assertEquals(4, server.requests.stream().filter("live/saveQR"::equals).count());
        Map<String, String> stored = new HashMap<>();
        for (QRDetailModel row : db.getAllQRListWithAllStatus("L001")) {
            stored.put(row.getQrCode(), row.getSyncStatus() + "|" + row.getRemark());
        }
        assertEquals("SUCCESS|QR code saved successfully.", stored.get("100001"));
        // The server's per-code answer is written back as the row's sync status and remark.
        assertEquals("FAILED|QR code is out of range.", stored.get("5"));

        sync = open(home, R.id.cardViewManualSync, QRManualSyncActivity.class);
        // Reopening the screen reloads from the database, and only the rejected code is still
        // unsynced.
        assertEquals(Map.of("5", "QR code is out of range."), rows(sync, R.id.tvRemark));
        // A batch that fails is told of, not reported as synced.
        callsGoTo(NOWHERE);
        click(sync, R.id.btnSubmit);
        assertEquals(TECHNICAL, waitForDialogMessage());
        // Calls are sent to the server again, so later tests in this method are not affected.
        callsGoTo(null);
        // Removing the last unsynced row leaves the screen with nothing to show on the next open.
        remove(sync, "5");

        sync = open(home, R.id.cardViewManualSync, QRManualSyncActivity.class);
        assertEquals("No Data", ShadowToast.getTextOfLatestToast());
        // With no rows, the submit button is hidden as well as the toast being shown.
        assertEquals(View.GONE, sync.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void settingsShowStoredValues() {
        MainActivity home = login();
        SettingActivity settings = open(home, R.id.cardViewSetting, SettingActivity.class);
        // The whole text is compared as one string, so label order, the " : " spacing and the
        // newlines all matter.
        assertEquals("Mobile number : 9876543210\nMarket : M01\nEnvironment : Live\nQR min value : 100000"
                + "\nQR max value : 999999\nApp version : 1.0.9", text(settings.getWindow().getDecorView(), R.id.tvSettings));
    }

    @Test
    public void sendLogsZipsTheDaysInRange() throws Exception {
        MainActivity home = login();
        // Folders for 1, 3 and 10 days back, plus today's folder created through Logger.log.
        File logs = logsWithDays(1, 3, 10);

        // The range runs from 3 days back to today and is inclusive, so days 0, 1 and 3 are sent
        // and day 10 is left out.
        AlertDialog dialog = logDialog(home, R.id.menu_config_send_email, day(3), day(0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        // The zip is shared through the app's content provider authority, not as a file path.
        assertEquals("com.fenvivio.qrscanner.provider", uris.get(0).getAuthority());
        Set<String> entries = new HashSet<>();
        try (ZipInputStream zip = new ZipInputStream(context().getContentResolver().openInputStream(uris.get(0)))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) entries.add(e.getName());
        }
        Set<String> expected = new HashSet<>();
        for (int back : new int[]{0, 1, 3}) {
            for (String name : new File(logs, day(back)).list()) expected.add(day(back) + "/" + name);
        }
        assertEquals(expected, entries);

        // A from-date later than the to-date is refused with a message, and no intent is started.
        dialog = logDialog(home, R.id.menu_config_send_email, day(0), day(3));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Invalid date selection", waitForDialogMessage());
        assertNull(nextStarted(home));
    }

    @Test
    public void sendLogsBeforeAnyLogLineSaysNoFiles() {
        MainActivity home = login();
        // Before anything is logged, no log folder path is stored, so there is nothing to zip.
        assertNull(SharedPrefsManager.getInstance(context()).getErrorLogFilePath());
        AlertDialog dialog = logDialog(home, R.id.menu_config_send_email, day(0), day(0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("No files to send.", waitForDialogMessage());
        assertNull(nextStarted(home));
    }

    @Test
    public void purgeDeletesConfirmedRangeOnly() throws Exception {
        MainActivity home = login();
        // Folders for 35, 38, 40 and 45 days back, plus today's folder.
        File logs = logsWithDays(35, 38, 40, 45);

        // The range runs from 40 to 35 days back. Purging asks for confirmation before deleting
        // anything.
        AlertDialog dialog = logDialog(home, R.id.menu_config_settings, day(40), day(35));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Are you sure you want to delete the Logs?", waitForDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        Set<String> left = new HashSet<>(Arrays.asList(logs.list()));
        // Days 35, 38 and 40 fall inside the range and are deleted. Today and day 45 lie outside
        // it and stay.
        assertEquals(new HashSet<>(Arrays.asList(day(0), day(45))), left);
    }

    @Test
    public void crashReportsShowTheToastText() {
        // The crash reporter is configured to show a toast rather than a dialog or silent report.
        // Its text must come from a non-empty string resource.
        assertEquals(ReportingInteractionMode.TOAST, ACRA.getConfig().mode());
        assertEquals(R.string.app_crash_toast_text, ACRA.getConfig().resToastText());
        assertFalse(context().getString(R.string.app_crash_toast_text).isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends Activity> T open(MainActivity home, int card, Class<T> cls) {
        click(home, card);
        // nextStarted returns the intent the card click started. Its component must name the
        // expected activity class before it is launched.
        Intent next = nextStarted(home);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    private static void lot(DatabaseHandler db, String lotId) {
        LotDetailModel lot = new LotDetailModel();
        lot.setLotId(lotId);
        // Every seeded lot has 5 bags.
        lot.setNoOfBags("5");
        db.insertLot(lot);
    }

    private static void code(DatabaseHandler db, String lotId, String commodity, String qrCode, String syncStatus,
                             String remark) {
        QRDetailModel qr = new QRDetailModel();
        qr.setLotId(lotId);
        qr.setCommodity(commodity);
        qr.setMarket("M01");
        qr.setQrCode(qrCode);
        // Every seeded code uses capture mode "S".
        qr.setCapture_mode("S");
        qr.setSyncStatus(syncStatus);
        qr.setRemark(remark);
        db.insertQrDetails(qr);
    }

    private static RecyclerView laidOut(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.rvQrStatus);
        // The list is measured exactly at 1080 by 10000 px and laid out at that size, so every row
        // in these tests has a view holder. findViewHolderForAdapterPosition gives null for rows
        // that are not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 10000);
        return rv;
    }

    /**
     * The content rows below the header, by their tvQrCode: the other cells joined with "|".
     */
    private static Map<String, String> rows(Activity activity, int... cells) {
        RecyclerView rv = laidOut(activity);
        Map<String, String> rows = new HashMap<>();
        // The loop starts at 1 because adapter position 0 is the header row.
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            StringBuilder value = new StringBuilder();
            // With cells tvStatus and tvRemark, a row becomes for example "SUCCESS|QR code saved
            // successfully.".
            for (int cell : cells) value.append(value.length() == 0 ? "" : "|").append(text(row, cell));
            // The map is keyed by QR code, so a repeated code would keep only its last row.
            rows.put(text(row, R.id.tvQrCode), value.toString());
        }
        return rows;
    }

    private static void remove(Activity activity, String qrCode) {
        RecyclerView rv = laidOut(activity);
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.tvQrCode).equals(qrCode)) {
                row.findViewById(R.id.ivRemove).performClick();
                waitFor(() -> true);
                return;
            }
        }
        // A code with no matching row fails the test rather than passing silently.
        throw new AssertionError("no row " + qrCode);
    }

    private static String day(int daysBack) {
        Calendar calendar = Calendar.getInstance();
        // Subtracting whole days through Calendar handles month and year rollover. day(0) is today
        // and day(1) is yesterday.
        calendar.add(Calendar.DATE, -daysBack);
        // The format matches the log folder names, so day(n) can be used both as a folder name and
        // as dialog input.
        return new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
    }

    /**
     * Today's folder through Logger.log, and a folder with a log file for each of the older days.
     */
    private static File logsWithDays(int... daysBack) throws IOException {
        // Logging one line creates today's folder and stores the log folder path that is read on
        // the next line.
        Logger.log("today's line");
        File logs = new File(SharedPrefsManager.getInstance(context()).getErrorLogFilePath());
        for (int back : daysBack) {
            File folder = new File(logs, day(back));
            // mkdirs returns false for a folder that already exists, so daysBack must not include
            // 0 or the same day twice.
            assertTrue(folder.mkdirs());
            try (FileWriter writer = new FileWriter(new File(folder, "log.txt"))) {
                writer.write("line of " + day(back) + "\n");
            }
        }
        return logs;
    }

    /**
     * Opens the home menu's purge or send dialog with external storage mounted and sets its range.
     */
    private static AlertDialog logDialog(MainActivity home, int menuItem, String from, String to) {
        // External storage is set to mounted before the menu click, since the send and purge
        // dialogs work with the log folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(home).clickMenuItem(menuItem);
        // The dialog opened by the menu item is taken as the latest dialog. It must exist and be
        // showing before its date fields are filled.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.layout_purging_edt_from_date)).setText(from);
        ((EditText) dialog.findViewById(R.id.layout_purging_edt_to_date)).setText(to);
        return dialog;
    }
}
