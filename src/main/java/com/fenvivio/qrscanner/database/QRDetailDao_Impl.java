/*
 * Backs the QR detail storage with Room. The inserts bind thirteen strings from a QRDetailModel to
 * an insert-or-replace statement, and the status update binds four strings to a shared statement.
 * The list read maps each cursor row back into a new model through its setters. Each write runs in
 * its own transaction that is marked successful only after the statement returns, so an exception
 * leaves it rolled back when endTransaction runs in finally. One insertion adapter serves both the
 * single-row insert and the list insert.
 */
package com.fenvivio.qrscanner.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvivio.qrscanner.model.QRDetailModel;

import java.util.ArrayList;
import java.util.List;

public final class QRDetailDao_Impl implements QRDetailDao {
    private final RoomDatabase db;

    /**
     * The one adapter behind both insertQrDetails and insertAllQrs, so both write the same
     * thirteen columns.
     */
    private final EntityInsertionAdapter<QRDetailModel> insertionAdapter;

    /**
     * A compiled UPDATE that is reused across calls; each use must be paired with acquire and
     * release.
     */
    private final SharedSQLiteStatement updateStatusStatement;

    public QRDetailDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<QRDetailModel>(db) {
            @Override
            public String createQuery() {
                // OR REPLACE removes any existing row that clashes on a unique or primary key
                // before inserting, so a conflicting record overwrites the stored one instead of
                // failing.
                return "INSERT OR REPLACE INTO `qr_details` (`market`,`season`,`commodity`,`lot_id`,`lotReffNo`,`qr_code`,`farmer_id`,`status`,`remark`,`sync_status`,`state`,`timestamp`,`capture_mode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QRDetailModel value) {
                if (value.getMarket() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMarket());
                }
                if (value.getSeason() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSeason());
                }
                if (value.getCommodity() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCommodity());
                }
                if (value.getLotId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLotId());
                }
                if (value.getLotReffNo() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLotReffNo());
                }
                if (value.getQrCode() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getQrCode());
                }
                if (value.getFarmerId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFarmerId());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getStatus());
                }
                if (value.getRemark() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getRemark());
                }
                if (value.getSyncStatus() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getSyncStatus());
                }
                if (value.getState() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getState());
                }
                if (value.getTimestamp() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getTimestamp());
                }
                if (value.getCapture_mode() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCapture_mode());
                }
            }
        };
        this.updateStatusStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "UPDATE qr_details set sync_status = ?, remark = ?, timestamp = ? WHERE lot_id= ?";
            }
        };
    }

    @Override
    public void insertQrDetails(QRDetailModel qrDetails) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The row is committed only if the insert returns without throwing.
            insertionAdapter.insert(qrDetails);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertAllQrs(ArrayList<QRDetailModel> allQrDetail) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The list commits as a whole: if any row throws, none of them is kept. An empty list
            // commits an empty transaction.
            insertionAdapter.insert(allQrDetail);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateStatus(String lotid, String qrsync_status, String remark, String timestamp) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateStatusStatement.acquire();
        if (qrsync_status == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, qrsync_status);
        }
        if (remark == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, remark);
        }
        if (timestamp == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, timestamp);
        }
        // A null lot id binds NULL, and lot_id = NULL matches no row, so the update changes
        // nothing.
        if (lotid == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, lotid);
        }
        // Binding happens before the transaction starts. The release in finally returns the
        // statement for reuse even if the update throws.
        db.beginTransaction();
        try {
            // The count of affected rows is discarded, so an unknown lot id goes unreported.
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            updateStatusStatement.release(stmt);
        }
    }

    @Override
    public List<QRDetailModel> getAllQRList() {
        // The query has no ORDER BY, so rows come back in SQLite's scan order.
        final String _sql = "SELECT * FROM qr_details";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop. A missing column throws
            // here rather than on each row, so the names must match the table's columns.
            final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
            final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
            final int _cursorIndexOfCommodity = CursorUtil.getColumnIndexOrThrow(_cursor, "commodity");
            final int _cursorIndexOfLotId = CursorUtil.getColumnIndexOrThrow(_cursor, "lot_id");
            final int _cursorIndexOfLotReffNo = CursorUtil.getColumnIndexOrThrow(_cursor, "lotReffNo");
            final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code");
            final int _cursorIndexOfFarmerId = CursorUtil.getColumnIndexOrThrow(_cursor, "farmer_id");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfCaptureMode = CursorUtil.getColumnIndexOrThrow(_cursor, "capture_mode");
            // Sized from the row count; an empty table gives an empty list, never null.
            final List<QRDetailModel> _result = new ArrayList<QRDetailModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final QRDetailModel _item;
                // Each row becomes a fresh model filled only through setters, and NULL columns
                // arrive as null strings.
                _item = new QRDetailModel();
                _item.setMarket(_cursor.getString(_cursorIndexOfMarket));
                _item.setSeason(_cursor.getString(_cursorIndexOfSeason));
                _item.setCommodity(_cursor.getString(_cursorIndexOfCommodity));
                _item.setLotId(_cursor.getString(_cursorIndexOfLotId));
                _item.setLotReffNo(_cursor.getString(_cursorIndexOfLotReffNo));
                _item.setQrCode(_cursor.getString(_cursorIndexOfQrCode));
                _item.setFarmerId(_cursor.getString(_cursorIndexOfFarmerId));
                _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
                _item.setRemark(_cursor.getString(_cursorIndexOfRemark));
                _item.setSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus));
                _item.setState(_cursor.getString(_cursorIndexOfState));
                _item.setTimestamp(_cursor.getString(_cursorIndexOfTimestamp));
                _item.setCapture_mode(_cursor.getString(_cursorIndexOfCaptureMode));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping a row throws, so the cursor and the pooled query are always
            // freed.
            _cursor.close();
            _statement.release();
        }
    }
}
