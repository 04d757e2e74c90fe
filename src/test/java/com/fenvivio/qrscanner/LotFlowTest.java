/*
 * Walks the lot screens end to end against the back-office server. It covers searching lots,
 * paging the pending list, the lot page's details and refresh, scanning bags into the local
 * database, generating a QR range, and submitting codes in batches. Each test logs in through
 * AppTestBase.login, opens a card on the home screen and drives the views directly. It then checks
 * the screens, DatabaseHandler rows and the server's request log. The helpers at the end handle
 * the waiting: call runs an action and waits for its endpoint's count to rise with no progress
 * dialog left open, second advances the main looper by one second for delayed fetches, and scan
 * feeds a capture result straight into LotDetailFragment in place of the camera.
 */
package com.fenvivio.qrscanner;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fenvivio.qrscanner.activity.LoginActivity;
import com.fenvivio.qrscanner.activity.MainActivity;
import com.fenvivio.qrscanner.activity.PendingLotSearchActivity;
import com.fenvivio.qrscanner.activity.PortraitCaptureActivity;
import com.fenvivio.qrscanner.activity.SearchActivity;
import com.fenvivio.qrscanner.activity.ViewPagerActivity;
import com.fenvivio.qrscanner.fragment.LotDetailFragment;
import com.fenvivio.qrscanner.fragment.QRDetailFragment;
import com.fenvivio.qrscanner.model.LotDetailModel;
import com.fenvivio.qrscanner.model.QRDetailModel;
import com.fenvivio.qrscanner.sqlite.DatabaseHandler;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * The lot flow, from the home screen's cards against the back-office stand-in: search,
 * pending lots, the lot screen's details, scanning bags, generating a range and submitting a lot.
 */
public class LotFlowTest extends AppTestBase {

    /**
     * Shown for a code outside 100000 to 999999, the bounds that the server's seeded master data
     * gives and downloadMaster stores.
     */
    private static final String RANGE = "Please enter QR code greater than equal to 100000 and less than equal to 999999";
    private static final String NUMERIC = "QR code must be numeric.";
    private static final String SUBMITTED = "Qr Details submitted successfully!";

    @Test
    public void searchListsStandInLotsAndTapOpensLotScreen() {
        SearchActivity search = open(login(), R.id.cardScanQr, SearchActivity.class);
        // Spinner position 1 searches by farmer id. An empty value is refused on the field itself,
        // before any call is made.
        pick(search, R.id.spinnerSearch, 1);
        submit(search, "");
        assertEquals("Please enter Farmer Id", ((EditText) search.findViewById(R.id.autoCompleteTextView)).getError().toString());
        assertEquals(0, count("live/lots"));

        call("live/lots", () -> submit(search, "F004"));
        // Farmer F004 has one lot. The intent that tapping it starts carries the lot id and
        // isPending false, which the lot page uses to choose its layout.
        assertEquals(List.of("L004"), scrollThrough(search.findViewById(R.id.rvLots)));
        Intent lot = tapRow(search, 1);
        assertEquals(ViewPagerActivity.class.getName(), lot.getComponent().getClassName());
        assertEquals("L004", lot.getStringExtra("lotId"));
        assertFalse(lot.getBooleanExtra("isPending", true));
    }

    @Test
    public void pendingLotsPageOnScrollSearchByDocumentNoAndOpenInPendingMode() {
        PendingLotSearchActivity pending = pendingList(login(), 0);
        RecyclerView rv = pending.findViewById(R.id.rvLots);
        // Scrolling to the end of a page asks for the next one a second later.
        assertEquals(lots(1, 12), scrollThrough(rv));
        // A next page that fails is asked for again on the next scroll.
        callsGoTo(NOWHERE);
        // With calls pointed at a closed port, the fetch a second later fails. Pointing calls back
        // leaves the list at 12, and the next scroll fetches that page again and reaches 24.
        second();
        assertEquals(TECHNICAL, waitForDialogMessage());
        callsGoTo(null);
        assertEquals(lots(1, 12), scrollThrough(rv));
        call("live/pendingLots", LotFlowTest::second);
        assertEquals(lots(1, 24), scrollThrough(rv));
        call("live/pendingLots", LotFlowTest::second);
        assertEquals(lots(1, 30), scrollThrough(rv));

        // A search pages from its own first page: farmer F013 has lots L005 to L030. The list is
        // laid out again (the keyboard closes) while the search is in flight.
        pick(pending, R.id.spinnerSearch, 1);
        call("live/pendingLots", () -> {
            ((EditText) pending.findViewById(R.id.autoCompleteTextView)).setText("F013");
            pending.findViewById(R.id.btnSubmit).performClick();
            // The layout at 900 runs inside the action, before the reply arrives. It checks that
            // the relayout does not fetch another page of the old, unfiltered list.
            layoutAt(rv, 900);
        });
        // The farmer's 26 lots come back as 12, 24, then 26, counting from L005.
        assertEquals(lots(5, 16), scrollThrough(rv));
        call("live/pendingLots", LotFlowTest::second);
        assertEquals(lots(5, 28), scrollThrough(rv));
        call("live/pendingLots", LotFlowTest::second);
        assertEquals(lots(5, 30), scrollThrough(rv));

        // Position 2 searches by document number. It matches one lot, and scrolling past it with a
        // second's wait asks for nothing more.
        pick(pending, R.id.spinnerSearch, 2);
        call("live/pendingLots", () -> submit(pending, "DOC-005"));
        assertEquals(List.of("L005"), scrollThrough(rv));
        rv.scrollBy(0, 2000);
        second();
        assertEquals(List.of("L005"), scrollThrough(rv));
        // Seven calls: three unfiltered pages, three for farmer F013 and one for the document
        // search. The failed page never reached the server, and the final scroll asked for no
        // page.
        assertEquals(7, count("live/pendingLots"));

        Intent intent = tapRow(pending, 1);
        assertTrue(intent.getBooleanExtra("isPending", false));
        // Pending lots carry remainingScannedBags. Their page shows the scan and view buttons and
        // hides llQR, the reverse of a searched lot.
        assertEquals(2, intent.getIntExtra("remainingScannedBags", 0));
        View page = lotPage(lotScreen(intent));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnScan).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnViewQrData).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llQR).getVisibility());
    }

    @Test
    public void lotDetailsShownCachedAndReloadedOnPull() {
        // F003's lot L003 has two bags. Opening the lot also writes it to the local lot table,
        // which getNoOfBags reads.
        ViewPagerActivity lot = openLot(login(), "F003");
        View page = lotPage(lot);
        assertEquals("L003", text(page, R.id.tvLotId));
        assertEquals("Arjun Singh", text(page, R.id.tvFarmerName));
        assertEquals("2", text(page, R.id.tvNoOfBags));
        assertEquals("Not Scanned", text(page, R.id.tvQrStatus));
        assertEquals(View.VISIBLE, page.findViewById(R.id.llQR).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnScan).getVisibility());
        assertEquals(2, new DatabaseHandler(lot).getNoOfBags("L003"));

        // Pulling fetches again, making two lotDetails requests in total, and the page still shows
        // the same lot.
        call("live/lotDetails", () -> pull(page));
        assertEquals(2, count("live/lotDetails"));
        assertEquals("L003", text(page, R.id.tvLotId));
    }

    @Test
    public void staleTokenOnLotScreenLeadsToLogin() {
        ViewPagerActivity lot = openLot(login(), "F003");
        // After expireTokens the server refuses the stored token. The refresh then answers with
        // the session message, whose OK opens login.
        server.expireTokens();
        pull(lotPage(lot));
        assertEquals("Your session has expired. Please login again.", waitForDialogMessage());
        clickDialogButton(BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextStarted(lot).getComponent().getClassName());
    }

    @Test
    public void scanBagsStoresCodesAndShowsCodesPageAfterLastBag() {
        // Row 1 of the first pending list is L001, which has two bags.
        ViewPagerActivity lot = openPendingLot(login(), 1);
        click(lot, R.id.btnScan);
        // Advances the looper half a second so the scan button's start of the capture screen has
        // run before it is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View scanner = scanner(lot);
        assertEquals("Total Bags : 2", text(scanner, R.id.tvTotalBags));
        assertEquals("Scanned Bags : 0", text(scanner, R.id.tvScannedBags));
        assertEquals("Remaining Bags : 2", text(scanner, R.id.tvRemainingBags));
        assertEquals("QR Code : XXXXXXXXXX", text(scanner, R.id.tvQrCode));
        assertEquals("Message : NA", text(scanner, R.id.tvMsg));

        // Each scan goes straight to the fragment. A freshly started scanner then shows the
        // updated counters: one of two scanned, with the code and the success message.
        scan(lot, "123456");
        scanner = scanner(lot);
        assertEquals("Scanned Bags : 1", text(scanner, R.id.tvScannedBags));
        assertEquals("Remaining Bags : 1", text(scanner, R.id.tvRemainingBags));
        assertEquals("QR Code : 123456", text(scanner, R.id.tvQrCode));
        assertEquals("Message : Scan completed successfully.", text(scanner, R.id.tvMsg));

        // After the last bag no new scanner is started and the pager moves to the codes page, item
        // 1.
        scan(lot, "123457");
        assertNull(nextStarted(lot));
        assertEquals(1, ((ViewPager) lot.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(List.of("123456", "123457"), new DatabaseHandler(lot).getQRCodesOfParticularLot("L001"));

        // Two codes on WHEAT's batch of two make one full batch, and no empty one follows it.
        press(codesPage(lot).findViewById(R.id.btnSubmit));
        assertEquals(SUBMITTED, waitForDialogMessage());
        // Waits for the batch reply to land before counting requests.
        waitForCalls();
        assertEquals(1, count("live/saveQR"));
    }

    @Test
    public void lotScreenWithoutDetailsSaysSoAndIgnoresScanAndModeTaps() {
        MainActivity home = login();
        Intent pending = tapRow(pendingList(home, 0), 1);
        Intent searched = searchLot(home, "F004");
        // Both intents are captured while calls still work. Calls then go to a path with no
        // routes, so each lot screen fails to load its details.
        callsGoTo("http://localhost:8089/missing/");

        ViewPagerActivity lot = start(ViewPagerActivity.class, pending);
        assertEquals(TECHNICAL, waitForDialogMessage());
        clickDialogButton(BUTTON_POSITIVE);
        click(lot, R.id.btnScan);
        // A second passes so any delayed start would already have run before the test checks that
        // none happened.
        second();
        assertNull(nextStarted(lot));

        lot = start(ViewPagerActivity.class, searched);
        assertEquals(TECHNICAL, waitForDialogMessage());
        click(lot, R.id.rbGenerate);
        // Without details, choosing generate does not show the range row, and choosing scan starts
        // nothing.
        assertEquals(View.GONE, lot.findViewById(R.id.rlRange).getVisibility());
        click(lot, R.id.rbScanQr);
        assertNull(nextStarted(lot));
    }

    @Test
    public void scanRefusesUsedNonNumericAndOutOfRangeCodes() {
        ViewPagerActivity lot = openPendingLot(login(), 1);
        DatabaseHandler db = new DatabaseHandler(lot);
        // A code already stored on another lot.
        LotDetailModel other = new LotDetailModel();
        other.setLotId("L009");
        db.insertLot(other);
        db.insertQrDetails(code("L009", "555555", "S"));

        // Four cases: a used code, a letter inside the code, one digit too few (99999 is below
        // 100000) and one digit too many (1000000 is above 999999). None is stored or counted.
        String[][] cases = {{"555555", "You have already scanned this QR code."}, {"12a456", NUMERIC},
                {"99999", RANGE}, {"1000000", RANGE}};
        for (String[] c : cases) {
            scan(lot, c[0]);
            View scanner = scanner(lot);
            assertEquals("Message : " + c[1], text(scanner, R.id.tvMsg));
            assertEquals("Scanned Bags : 0", text(scanner, R.id.tvScannedBags));
        }
        assertTrue(db.getQRCodesOfParticularLot("L001").isEmpty());
    }

    @Test
    public void generateRangeStoresPerCodeResultsAndGoesHome() {
        ViewPagerActivity lot = openLot(login(), "F004");
        // Three bags from 999998 give 999998, 999999 and 1000000. The last is past the maximum, so
        // the server fails only that code, and each row keeps its own status and remark.
        generate(lot, "999998");
        assertEquals(SUBMITTED, waitForDialogMessage());
        Map<String, String> stored = new TreeMap<>();
        for (QRDetailModel row : new DatabaseHandler(lot).getAllQRListWithAllStatus("L004")) {
            stored.put(row.getQrCode(), row.getSyncStatus() + " " + row.getRemark());
        }
        assertEquals(Map.of("999998", "SUCCESS QR code saved successfully.", "999999", "SUCCESS QR code saved successfully.",
                "1000000", "FAILED QR code is out of range."), stored);
        clickDialogButton(BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), nextStarted(lot).getComponent().getClassName());
    }

    @Test
    public void rangeAnsweredAfterTheScreenIsGoneIsStillStored() {
        // The screen is destroyed right after submit, before the reply arrives. The three rows
        // still appear once the call completes.
        ActivityController<ViewPagerActivity> screen = Robolectric.buildActivity(ViewPagerActivity.class, searchLot(login(), "F004")).setup();
        ViewPagerActivity lot = shown(screen.get());
        click(lot, R.id.rbGenerate);
        ((EditText) lot.findViewById(R.id.edtGenerate)).setText("999998");
        lot.findViewById(R.id.ivSubmit).performClick();
        screen.pause().stop().destroy();
        waitForCalls();
        assertEquals(3, new DatabaseHandler(lot).getAllQRListWithAllStatus("L004").size());
    }

    @Test
    public void rangeStartMustBeGivenWithinRangeAndNumeric() {
        ViewPagerActivity lot = openLot(login(), "F004");
        click(lot, R.id.rbGenerate);
        // An empty start gets the range message, not the numeric one. No case reaches the server.
        for (String[] c : new String[][]{{"", RANGE}, {"99999", RANGE}, {"1000000", RANGE}, {"12a456", NUMERIC}}) {
            ((EditText) lot.findViewById(R.id.edtGenerate)).setText(c[0]);
            click(lot, R.id.ivSubmit);
            assertEquals(c[1], waitForDialogMessage());
            clickDialogButton(BUTTON_POSITIVE);
        }
        assertEquals(0, count("live/saveQRRange"));
    }

    @Test
    public void switchingModeAsksToDeleteTheOtherModesCodes() {
        ViewPagerActivity lot = openLot(login(), "F004");
        DatabaseHandler db = new DatabaseHandler(lot);
        // A range row on the lot, as a range submit stores them (on screen, a range's success
        // dialog leads home, and reopening the lot replaces its lot_master row, dropping its codes).
        db.insertQrDetails(code("L004", "300000", "R"));
        click(lot, R.id.rbScanQr);
        assertEquals("Do you wish to delete your generate series data and continue to scan qr?", waitForDialogMessage());
        clickDialogButton(BUTTON_POSITIVE);
        assertFalse(db.checkIfScanOrRangeModeExist("L004", "R"));
        // Takes the capture intent that scan mode started before the code is fed in.
        scanner(lot);
        scan(lot, "400000");
        assertTrue(db.checkIfScanOrRangeModeExist("L004", "S"));

        click(lot, R.id.rbGenerate);
        assertEquals("Do you wish to delete your scanning data and continue to generate series?", waitForDialogMessage());
        clickDialogButton(BUTTON_POSITIVE);
        assertFalse(db.checkIfScanOrRangeModeExist("L004", "S"));
        assertEquals(View.VISIBLE, lot.findViewById(R.id.rlRange).getVisibility());
    }

    @Test
    public void submitLotListsDeletesAndSendsBatchesWritingStatusesBack() {
        // Row 2 is L002. After three scans, the codes page lists them and shows submit.
        ViewPagerActivity lot = openPendingLot(login(), 2);
        for (String code : List.of("200001", "200002", "200003")) {
            scan(lot, code);
        }
        View page = codesPage(lot);
        RecyclerView rv = page.findViewById(R.id.rvQrDetails);
        assertEquals(List.of("200001", "200002", "200003"), codes(rv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnSubmit).getVisibility());

        // Position 2 holds 200002. Removing it deletes it from both the list and the database, and
        // submit hides with two codes left.
        press(rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivRemove));
        assertEquals(List.of("200001", "200003"), codes(rv));
        DatabaseHandler db = new DatabaseHandler(lot);
        assertEquals(List.of("200001", "200003"), db.getQRCodesOfParticularLot("L002"));
        assertEquals(View.GONE, page.findViewById(R.id.btnSubmit).getVisibility());

        ((ViewPager) lot.findViewById(R.id.viewPager)).setCurrentItem(0);
        scan(lot, "200004");
        assertEquals(List.of("200001", "200003", "200004"), codes(rv));
        // Failed batches are told of, and the progress dialog closes once the last one is answered.
        callsGoTo(NOWHERE);
        press(page.findViewById(R.id.btnSubmit));
        assertEquals(TECHNICAL, waitForDialogMessage());
        waitForCalls();
        assertFalse(progressShown());
        ShadowDialog.reset();
        callsGoTo(null);

        press(page.findViewById(R.id.btnSubmit));
        assertEquals(SUBMITTED, waitForDialogMessage());
        // Each code's status and remark are written back as its batch reply arrives, so the test
        // waits until every row shows success.
        waitFor(() -> db.getAllQRListWithAllStatus("L002").stream()
                .allMatch(r -> "SUCCESS".equals(r.getSyncStatus()) && "QR code saved successfully.".equals(r.getRemark())));
        // WHEAT's no_of_batch is 2: a batch of two codes and one of one.
        assertEquals(2, count("live/saveQR"));
        clickDialogButton(BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), nextStarted(lot).getComponent().getClassName());
    }

    @Test
    public void submitSendsTenCodesABatchWhenCommodityHasNoBatchSize() {
        // Pending-list index 1 selects a commodity and season whose first lot row is L031.
        ViewPagerActivity lot = lotScreen(tapRow(pendingList(login(), 1), 1));
        assertEquals("L031", lot.getIntent().getStringExtra("lotId"));
        for (String code : List.of("310001", "310002", "310003")) {
            scan(lot, code);
        }
        press(codesPage(lot).findViewById(R.id.btnSubmit));
        assertEquals(SUBMITTED, waitForDialogMessage());
        DatabaseHandler db = new DatabaseHandler(lot);
        waitFor(() -> db.getAllQRListWithAllStatus("L031").stream().allMatch(r -> "SUCCESS".equals(r.getSyncStatus())));
        // CHANA's no_of_batch is 0, so its three codes go in one batch of up to ten.
        assertEquals(1, count("live/saveQR"));
    }

    @Test
    public void viewQrDataShowsTheCodesTheStandInHolds() {
        ViewPagerActivity lot = openLot(login(), "F004");
        generate(lot, "999998"); // the stand-in keeps 999998 and 999999 of L004's three bags
        waitForDialogMessage();
        clickDialogButton(BUTTON_POSITIVE);
        MainActivity home = start(MainActivity.class, nextStarted(lot));

        // After its range submit, L004 appears as row 4 of the pending list.
        ViewPagerActivity pendingLot = openPendingLot(home, 4);
        assertEquals("L004", pendingLot.getIntent().getStringExtra("lotId"));
        call("live/qrDetails", () -> click(pendingLot, R.id.btnViewQrData));
        assertEquals(1, ((ViewPager) pendingLot.findViewById(R.id.viewPager)).getCurrentItem());
        View page = codesPage(pendingLot);
        RecyclerView rv = page.findViewById(R.id.rvQrDetails);
        assertEquals(List.of("999998", "999999"), codes(rv));
        assertEquals(View.GONE, page.findViewById(R.id.btnSubmit).getVisibility());
        // Codes held by the server are read-only: there is no submit, and the remove icon is
        // invisible rather than gone.
        assertEquals(View.INVISIBLE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivRemove).getVisibility());

        // A reload that fails is told of, and its progress dialog closes.
        callsGoTo(NOWHERE);
        pull(page);
        assertEquals(TECHNICAL, waitForDialogMessage());
        assertFalse(progressShown());
    }

    // ---------------------------------------------------------------- helpers

    private long count(String endpoint) {
        return server.requests.stream().filter(endpoint::equals).count();
    }

    /** Runs the action and waits for its call to the stand-in to be answered. */
    private void call(String endpoint, Runnable action) {
        // Counts first because the endpoint may already have been called. The wait also requires
        // that no progress dialog is showing, so the app has finished handling the reply.
        long before = count(endpoint);
        action.run();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return count(endpoint) > before && !(d instanceof ProgressDialog && d.isShowing());
        });
    }

    private static boolean progressShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private static void second() {
        // Idles the looper with one second of virtual time, which runs delayed posts such as the
        // pending list's deferred fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void press(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Activity from, int card, Class<T> cls) {
        // Asserts that the card started the expected screen, then starts that screen from the same
        // intent so its extras carry over.
        click(from, card);
        Intent intent = nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static void pick(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(Activity search, String value) {
        ((EditText) search.findViewById(R.id.autoCompleteTextView)).setText(value);
        click(search, R.id.btnSubmit);
    }

    /** The pending list, its first page fetched a second after start for the commodity and season at index. */
    private PendingLotSearchActivity pendingList(MainActivity home, int index) {
        // Choosing commodity and season schedules a fetch a second later, so call advances one
        // second and waits for the reply.
        PendingLotSearchActivity pending = open(home, R.id.cardViewPendingLots, PendingLotSearchActivity.class);
        pick(pending, R.id.spinnerCommodity, index);
        pick(pending, R.id.spinnerSeason, index);
        call("live/pendingLots", LotFlowTest::second);
        return pending;
    }

    private ViewPagerActivity openPendingLot(MainActivity home, int row) {
        return lotScreen(tapRow(pendingList(home, 0), row));
    }

    /** Searches all lots by farmer id and opens the lot found. */
    private ViewPagerActivity openLot(MainActivity home, String farmerId) {
        return lotScreen(searchLot(home, farmerId));
    }

    /** Searches all lots by farmer id and returns the intent that tapping the lot found starts. */
    private Intent searchLot(MainActivity home, String farmerId) {
        SearchActivity search = open(home, R.id.cardScanQr, SearchActivity.class);
        pick(search, R.id.spinnerSearch, 1);
        call("live/lots", () -> submit(search, farmerId));
        return tapRow(search, 1);
    }

    /** Starts the lot screen and waits until its details are shown and the lot is cached. */
    private static ViewPagerActivity lotScreen(Intent intent) {
        return shown(start(ViewPagerActivity.class, intent));
    }

    /** Waits until the lot screen shows its lot's details and the lot is cached. */
    private static ViewPagerActivity shown(ViewPagerActivity lot) {
        String id = lot.getIntent().getStringExtra("lotId");
        // Waits for both the page's lot id and a stored bag count above zero, so tests can read
        // the database straight afterwards.
        waitFor(() -> id.equals(text(lotPage(lot), R.id.tvLotId)) && new DatabaseHandler(lot).getNoOfBags(id) > 0);
        return lot;
    }

    private static <F extends Fragment> F fragment(Activity activity, Class<F> cls) {
        // Searches the platform android.app.Fragment manager, where these pages are held.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static View lotPage(Activity lot) {
        return fragment(lot, LotDetailFragment.class).getView();
    }

    private static View codesPage(Activity lot) {
        // The codes page is only read while the pager shows it, item 1.
        assertEquals(1, ((ViewPager) lot.findViewById(R.id.viewPager)).getCurrentItem());
        return fragment(lot, QRDetailFragment.class).getView();
    }

    /** Hands the lot page the result the capture screen returns for a scanned code. */
    private static void scan(Activity lot, String code) {
        // Uses the zxing integrator's request code and result extra, as the capture screen would
        // deliver them on return.
        fragment(lot, LotDetailFragment.class).onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the scanner screen the lot screen started last. */
    private static View scanner(Activity lot) {
        Intent intent = nextStarted(lot);
        assertEquals(PortraitCaptureActivity.class.getName(), intent.getComponent().getClassName());
        // The capture screen is granted camera permission before it starts.
        shadowOf(lot.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return start(PortraitCaptureActivity.class, intent).getWindow().getDecorView();
    }

    private void generate(ViewPagerActivity lot, String start) {
        click(lot, R.id.rbGenerate);
        assertEquals(View.VISIBLE, lot.findViewById(R.id.rlRange).getVisibility());
        ((EditText) lot.findViewById(R.id.edtGenerate)).setText(start);
        call("live/saveQRRange", () -> click(lot, R.id.ivSubmit));
    }

    private static void pull(View page) {
        try {
            // SwipeRefreshLayout keeps its listener in the private field mListener with no getter.
            // It is read by reflection and called as a pull gesture would call it.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.pullToRefresh))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QRDetailModel code(String lotId, String qrCode, String mode) {
        QRDetailModel model = new QRDetailModel();
        model.setLotId(lotId);
        model.setQrCode(qrCode);
        model.setCapture_mode(mode);
        return model;
    }

    private static List<String> lots(int from, int to) {
        // L%03d pads to three digits, so lots(5, 7) gives L005, L006 and L007.
        return IntStream.rangeClosed(from, to).mapToObj(i -> String.format("L%03d", i)).collect(Collectors.toList());
    }

    private static void layout(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        // A 300-pixel height shows only a few rows at a time, so scrolling must bring later
        // positions into view.
        layoutAt(rv, 300);
    }

    /** Lays the list out at the height without running what waits on the main looper. */
    private static void layoutAt(RecyclerView rv, int height) {
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
    }

    private static Intent tapRow(Activity list, int row) {
        RecyclerView rv = list.findViewById(R.id.rvLots);
        // Scrolls first because findViewHolderForAdapterPosition returns null for rows that are
        // not laid out.
        rv.scrollToPosition(row);
        layout(rv);
        press(rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rlMain));
        return nextStarted(list);
    }

    /** Scrolls the list row by row to its end, as a user would, and returns the lot ids shown. */
    private static List<String> scrollThrough(RecyclerView rv) {
        return rowTexts(rv, R.id.tvLotId);
    }

    private static List<String> codes(RecyclerView rv) {
        return rowTexts(rv, R.id.tvName);
    }

    private static List<String> rowTexts(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        layout(rv);
        // Reads from position 1 up to the adapter's current count. Each position is scrolled to
        // and laid out so its holder exists. The count is re-read each step, so rows added by
        // paging during the scroll are included. Rows without the view id are skipped.
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            layout(rv);
            TextView view = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
            if (view != null) texts.add(view.getText().toString());
        }
        return texts;
    }
}
