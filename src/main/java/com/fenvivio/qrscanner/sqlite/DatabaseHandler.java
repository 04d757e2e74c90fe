/*
 * Wraps one static AppDatabase shared by every instance. It uses Room DAOs for inserts and raw SQL
 * for reads, updates and deletes. Reads of single values go through getStrings, which takes the
 * first column of each row; row reads go through getQRList, which maps columns to QRDetailModel.
 * Every call runs synchronously on the caller's thread, on the tables commodity_master, lot_master
 * and qr_details.
 */
package com.fenvivio.qrscanner.sqlite;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;

import com.fenvivio.qrscanner.database.AppDatabase;
import com.fenvivio.qrscanner.model.LotDetailModel;
import com.fenvivio.qrscanner.model.MasterCommodityModel;
import com.fenvivio.qrscanner.model.QRDetailModel;

import java.util.ArrayList;

/**
 * The app's local store, on the Room database AppDatabase, opened once for the app. Rows whose
 * sync_status is SUCCESS are synced; every other row still waits for the server.
 */
public class DatabaseHandler {

    /**
     * The NULL test is needed because in SQL "NULL != 'SUCCESS'" is not true. Without it, rows
     * with no status yet would drop out of every unsynced query.
     */
    private static final String NOT_SYNCED = "(sync_status IS NULL OR sync_status != 'SUCCESS')";
    /**
     * Static, so every handler created anywhere shares the same open database.
     */
    private static AppDatabase database;

    public DatabaseHandler(Context context) {
        // Locking on the class makes the database be built only once, even if two threads
        // construct handlers at the same time.
        synchronized (DatabaseHandler.class) {
            if (database == null) {
                // Screens query on the main thread, so Room must allow it.
                database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "qrscanner.db")
                        .allowMainThreadQueries()
                        .build();
            }
        }
    }

    public ArrayList<String> getAllActiveCommodity() {
        // DISTINCT drops repeated codes, and the order is whatever SQLite returns. Only rows with
        // activeFlag "Y" count.
        return getStrings("SELECT DISTINCT commodity_code FROM commodity_master WHERE activeFlag = ?", "Y");
    }

    public ArrayList<String> getAllActiveSeasons() {
        return getStrings("SELECT DISTINCT season_id FROM commodity_master WHERE activeFlag = ?", "Y");
    }

    /**
     * Replaces commodity_master with the downloaded rows.
     */
    public void replaceCommodities(ArrayList<MasterCommodityModel> commodities) {
        // The table is emptied first, so a null list simply leaves it empty.
        database.commodityDao().deleteAll();
        if (commodities != null) {
            database.commodityDao().insertAllCommodities(commodities);
        }
    }

    public int getNoOfBatch(String commodity) {
        ArrayList<String> batch = getStrings("SELECT no_of_batch FROM commodity_master WHERE commodity_code = ?", commodity);
        // Parses the first matching row's value, and no match gives 0. Unlike getNoOfBags, a null
        // or non-numeric value throws NumberFormatException to the caller.
        return batch.isEmpty() ? 0 : Integer.parseInt(batch.get(0));
    }

    public void insertLot(LotDetailModel lotDetailModel) {
        database.lotDetailDao().insertLot(lotDetailModel);
    }

    /**
     * The foreign key deletes the lot's qr_details rows with it.
     */
    public void deleteLot(String lotId) {
        execute("DELETE FROM lot_master WHERE lot_id = ?", lotId);
    }

    public int getNoOfBags(String lotId) {
        ArrayList<String> bags = getStrings("SELECT no_of_bags FROM lot_master WHERE lot_id = ?", lotId);
        try {
            // For example, "12" gives 12. No row gives 0, and so does a null or non-numeric value,
            // because Integer.parseInt throws NumberFormatException for both.
            return bags.isEmpty() ? 0 : Integer.parseInt(bags.get(0));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void insertQrDetails(QRDetailModel qrDetailModel) {
        database.qrDetailDao().insertQrDetails(qrDetailModel);
    }

    public ArrayList<QRDetailModel> getAllQRList(String lotId) {
        // Only the lot's rows that still wait for sync.
        return getQRList("SELECT * FROM qr_details WHERE lot_id = ? AND " + NOT_SYNCED, lotId);
    }

    public ArrayList<QRDetailModel> getAllQRList(String lotId, String mode) {
        // As getAllQRList(lotId), narrowed further to one capture mode.
        return getQRList("SELECT * FROM qr_details WHERE lot_id = ? AND capture_mode = ? AND " + NOT_SYNCED, lotId, mode);
    }

    public ArrayList<QRDetailModel> getAllQRListWithAllStatus(String lotId) {
        // Every row of the lot, whether synced or not.
        return getQRList("SELECT * FROM qr_details WHERE lot_id = ?", lotId);
    }

    public ArrayList<QRDetailModel> getAllQRListForManualSync() {
        // Unsynced rows across all lots.
        return getQRList("SELECT * FROM qr_details WHERE " + NOT_SYNCED);
    }

    /**
     * One row for each lot that has rows to sync.
     */
    public ArrayList<QRDetailModel> getDistinctLotIdForManualSync() {
        // SQLite fills the non-grouped columns from one row of each group, so only lot_id and
        // values shared across the group are reliable.
        return getQRList("SELECT * FROM qr_details WHERE " + NOT_SYNCED + " GROUP BY lot_id");
    }

    public ArrayList<QRDetailModel> getAllQRListForLotId(String lotId) {
        // Same result as getAllQRList(lotId): unsynced rows only.
        return getAllQRList(lotId);
    }

    public String getQrStatus(String qrCode) {
        // If several rows share the code, the first one returned wins. The result is null when
        // there is no row or when sync_status is NULL.
        ArrayList<String> status = getStrings("SELECT sync_status FROM qr_details WHERE qr_code = ?", qrCode);
        return status.isEmpty() ? null : status.get(0);
    }

    public void updateQrStatus(String qrCode, String status, String remark, String timestamp) {
        // Matches on qr_code alone, so every row with that code is updated, whatever its lot.
        execute("UPDATE qr_details SET sync_status = ?, remark = ?, timestamp = ? WHERE qr_code = ?",
                status, remark, timestamp, qrCode);
    }

    public void deleteQrDetails(String lotId, String qrCode) {
        // Deletes only rows matching both the lot and the code.
        execute("DELETE FROM qr_details WHERE lot_id = ? AND qr_code = ?", lotId, qrCode);
    }

    /**
     * Deletes the lot's rows of one capture mode.
     */
    public void deleteLotQR_mode(String lotId, String mode) {
        execute("DELETE FROM qr_details WHERE lot_id = ? AND capture_mode = ?", lotId, mode);
    }

    public void deleteQrDetailsRange(String lotId, String mode) {
        // Same as deleteLotQR_mode.
        deleteLotQR_mode(lotId, mode);
    }

    public boolean checkIfScanOrRangeModeExist(String lotId, String mode) {
        // True if the lot has any row in that mode, whatever its sync status.
        return !getStrings("SELECT qr_code FROM qr_details WHERE lot_id = ? AND capture_mode = ?", lotId, mode).isEmpty();
    }

    public ArrayList<String> getQRCodesOfParticularLot(String lotId) {
        return getStrings("SELECT qr_code FROM qr_details WHERE lot_id = ?", lotId);
    }

    public ArrayList<String> getAllQRCodes() {
        return getStrings("SELECT qr_code FROM qr_details");
    }

    private void execute(String sql, Object... args) {
        // Arguments are bound to the ? placeholders in order, not pasted into the SQL text.
        database.getOpenHelper().getWritableDatabase().execSQL(sql, args);
    }

    /**
     * The first column of every row.
     */
    private ArrayList<String> getStrings(String sql, Object... args) {
        ArrayList<String> values = new ArrayList<>();
        // try-with-resources closes the cursor even when reading throws.
        try (Cursor cursor = database.query(sql, args)) {
            while (cursor.moveToNext()) {
                // getString returns null for a NULL column, and that null is added as it is.
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    private ArrayList<QRDetailModel> getQRList(String sql, Object... args) {
        ArrayList<QRDetailModel> list = new ArrayList<>();
        try (Cursor cursor = database.query(sql, args)) {
            while (cursor.moveToNext()) {
                QRDetailModel model = new QRDetailModel();
                // getColumnIndexOrThrow throws if a column is missing. Every query passed here
                // selects *, so all columns are present.
                model.setMarket(cursor.getString(cursor.getColumnIndexOrThrow("market")));
                model.setSeason(cursor.getString(cursor.getColumnIndexOrThrow("season")));
                model.setCommodity(cursor.getString(cursor.getColumnIndexOrThrow("commodity")));
                model.setLotId(cursor.getString(cursor.getColumnIndexOrThrow("lot_id")));
                model.setLotReffNo(cursor.getString(cursor.getColumnIndexOrThrow("lotReffNo")));
                model.setQrCode(cursor.getString(cursor.getColumnIndexOrThrow("qr_code")));
                model.setFarmerId(cursor.getString(cursor.getColumnIndexOrThrow("farmer_id")));
                model.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                model.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
                model.setSyncStatus(cursor.getString(cursor.getColumnIndexOrThrow("sync_status")));
                model.setState(cursor.getString(cursor.getColumnIndexOrThrow("state")));
                model.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
                model.setCapture_mode(cursor.getString(cursor.getColumnIndexOrThrow("capture_mode")));
                list.add(model);
            }
        }
        return list;
    }
}
