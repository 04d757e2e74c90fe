/*
 * Robolectric tests of the master download and of the DatabaseHandler rules the screens depend on.
 * The UI tests use inherited helpers such as login(), click(), nextStarted() and the fake server.
 * They check the dialogs, the stored QR range and the spinner contents that the reply fills:
 * commodities WHEAT and CHANA, seasons R2026 and K2026, and range 100000 to 999999. The store
 * tests build rows with lot() and code(), call one DatabaseHandler query and compare the codes or
 * lot ids it returns.
 */
package com.fenvivio.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.fenvivio.qrscanner.activity.LoginActivity;
import com.fenvivio.qrscanner.activity.MainActivity;
import com.fenvivio.qrscanner.activity.PendingLotSearchActivity;
import com.fenvivio.qrscanner.model.LotDetailModel;
import com.fenvivio.qrscanner.model.QRDetailModel;
import com.fenvivio.qrscanner.sqlite.DatabaseHandler;
import com.fenvivio.qrscanner.utility.SharedPrefsManager;
import com.fenvivio.qrscanner.utility.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The master download (home card and after login) and the store rules the screens rest on.
 */
public class MasterStoreTest extends AppTestBase {

    @Test
    public void cardDownloadsMasterWithProgressAndResult() {
        MainActivity home = login();
        // Forget what the login's download brought, so that only the card can bring it back.
        Utils.getInstance().masterResponseModels = null;
        // Together with the reset of masterResponseModels above, this removes what the login's
        // download brought, so the later assertions can only pass if the card's download refills
        // it.
        new DatabaseHandler(context()).replaceCommodities(null);
        SharedPrefsManager prefs = SharedPrefsManager.getInstance(context());
        // Zeroing both bounds means the 100000 and 999999 checked later must have been written by
        // the card's download.
        prefs.setQrMinValue(0);
        prefs.setQrMaxValue(0);

        // Clicked without idling the main looper, so the reply cannot have been handled yet.
        home.findViewById(R.id.cardDownloadMaster).performClick();
        // This is read right after the click, so the latest dialog is the progress dialog the
        // click opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals("Master downloaded successfully.", waitForDialogMessage());
        // The progress dialog must already be dismissed once the result message is shown.
        assertFalse(progress.isShowing());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(100000, prefs.getQrMinValue());
        assertEquals(999999, prefs.getQrMaxValue());

        click(home, R.id.cardViewPendingLots);
        Intent next = nextStarted(home);
        assertEquals(PendingLotSearchActivity.class.getName(), next.getComponent().getClassName());
        PendingLotSearchActivity search = start(PendingLotSearchActivity.class, next);
        // Commodities and seasons are compared as sets, so their order is not tested. The
        // search-by list below is compared as a list, so its order is fixed.
        assertEquals(set("WHEAT", "CHANA"), new HashSet<>(items(search, R.id.spinnerCommodity)));
        assertEquals(set("R2026", "K2026"), new HashSet<>(items(search, R.id.spinnerSeason)));
        assertEquals(Arrays.asList("Lot Id", "Farmer Id", "Document No", "Reference No"),
                items(search, R.id.spinnerSearch));
    }

    @Test
    public void staleTokenOnCardLeadsToLogin() {
        MainActivity home = login();
        // From this point the fake server rejects the token that login() obtained.
        server.expireTokens();

        click(home, R.id.cardDownloadMaster);
        assertEquals("Your session has expired. Please login again.", waitForDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        Intent next = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the two flags ignores any other flags on the intent but requires both of
        // these. An intent with only NEW_TASK set gives a different masked value and fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void loginDownloadsMasterSilently() {
        login();
        // login() has waited for masterResponseModels; the commodities are stored in the same reply.
        assertEquals(5, Utils.getInstance().masterResponseModels.getDropDownBean().size());
        assertEquals(set("WHEAT", "CHANA"), new HashSet<>(new DatabaseHandler(context()).getAllActiveCommodity()));
        assertEquals(999999, SharedPrefsManager.getInstance(context()).getQrMaxValue());
        // The login's own progress dialog is the only one shown, and it is gone.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Exactly one shown dialog proves that the master download after login opened no dialog of
        // its own.
        assertEquals(1, shown.size());
        assertFalse(shown.get(0).isShowing());
    }

    @Test
    public void reCachedLotDropsItsCodesAndModesAreDeletedAlone() {
        DatabaseHandler db = new DatabaseHandler(context());
        lot(db, "L001");
        lot(db, "L002");
        code(db, "L001", "100001", "S", null);
        code(db, "L001", "100002", "R", null);
        code(db, "L001", "100003", "R", null);
        code(db, "L002", "100004", "S", null);

        // Only L001's rows with mode R go, so its S row and L002's row remain.
        db.deleteLotQR_mode("L001", "R");
        assertEquals(List.of("100001"), codes(db.getAllQRListWithAllStatus("L001")));
        assertEquals(List.of("100004"), codes(db.getAllQRListWithAllStatus("L002")));

        // As LotDetailFragment caches a lot it opens: delete, then insert.
        db.deleteLot("L001");
        // After delete and re-insert, L001 has no codes while L002 keeps its own. Deleting a lot
        // therefore removes its codes too.
        lot(db, "L001");
        assertTrue(db.getAllQRListWithAllStatus("L001").isEmpty());
        assertEquals(List.of("100004"), codes(db.getAllQRListWithAllStatus("L002")));
    }

    @Test
    public void manualSyncListsSkipSyncedRows() {
        DatabaseHandler db = new DatabaseHandler(context());
        lot(db, "L001");
        lot(db, "L031");
        // The three L001 rows cover the sync states SUCCESS, FAILED and null. Only the SUCCESS row
        // is left out of the manual sync lists.
        code(db, "L001", "100001", "S", "SUCCESS");
        code(db, "L001", "100002", "S", "FAILED");
        code(db, "L001", "100003", "S", null);
        // L031's only row is synced, so it appears in no manual sync list and has no pending
        // codes.
        code(db, "L031", "100004", "S", "SUCCESS");

        assertEquals(set("100002", "100003"), new HashSet<>(codes(db.getAllQRListForManualSync())));
        assertEquals(List.of("L001"), lotIds(db.getDistinctLotIdForManualSync()));
        assertEquals(set("100002", "100003"), new HashSet<>(codes(db.getAllQRListForLotId("L001"))));
        assertTrue(db.getAllQRListForLotId("L031").isEmpty());
    }

    /**
     * Sets only the lot id and a bag count of 3. No test here reads the bag count.
     */
    private static void lot(DatabaseHandler db, String lotId) {
        LotDetailModel lot = new LotDetailModel();
        lot.setLotId(lotId);
        lot.setNoOfBags("3");
        db.insertLot(lot);
    }

    /**
     * A null syncStatus stands for a code that has never been synced. The manual sync test shows
     * such codes are still listed.
     */
    private static void code(DatabaseHandler db, String lotId, String qrCode, String mode, String syncStatus) {
        QRDetailModel qr = new QRDetailModel();
        qr.setLotId(lotId);
        qr.setQrCode(qrCode);
        qr.setCapture_mode(mode);
        qr.setSyncStatus(syncStatus);
        db.insertQrDetails(qr);
    }

    private static List<String> codes(List<QRDetailModel> rows) {
        List<String> codes = new ArrayList<>();
        for (QRDetailModel row : rows) codes.add(row.getQrCode());
        return codes;
    }

    private static List<String> lotIds(List<QRDetailModel> rows) {
        List<String> ids = new ArrayList<>();
        for (QRDetailModel row : rows) ids.add(row.getLotId());
        return ids;
    }

    /**
     * Fails the test if the spinner has no adapter. Each item is turned into text with
     * String.valueOf, so it can be compared with the expected strings.
     */
    private static List<String> items(PendingLotSearchActivity activity, int spinnerId) {
        SpinnerAdapter adapter = ((Spinner) activity.findViewById(spinnerId)).getAdapter();
        assertNotNull(adapter);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(String.valueOf(adapter.getItem(i)));
        return items;
    }

    /**
     * Used so lists whose order is not fixed can be compared without regard to order.
     */
    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
