/*
 * Stores and reads commodity master rows in the commodity_master table through Room. Each write
 * method opens a transaction and hands the entity, list or shared statement to an adapter that
 * binds fields to a cached SQL statement. It marks the transaction successful only after that call
 * returns, and ends the transaction in finally, so a thrown exception rolls the write back. The
 * read methods build a one-off query, copy the first column of each cursor row into a list of
 * strings, and free the cursor and query even on failure. All adapters are built once in the
 * constructor on the one database passed in, and the single-row delete and the update both match
 * rows by commodity_code.
 */
package com.fenvivio.qrscanner.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvivio.qrscanner.model.MasterCommodityModel;

import java.util.ArrayList;
import java.util.List;

public final class MasterCommodityDao_Impl implements MasterCommodityDao {
    /**
     * Every adapter and statement below is bound to this database, and every transaction here is
     * begun and ended on it.
     */
    private final RoomDatabase db;

    private final EntityInsertionAdapter<MasterCommodityModel> insertAdapter;

    /**
     * Uses the same statement and bindings as insertAdapter. insertAllCommodities uses it to run
     * the insert once for each list element inside one transaction.
     */
    private final EntityInsertionAdapter<MasterCommodityModel> insertAllAdapter;

    /**
     * Matches by commodity_code only, so the other fields of the entity passed in play no part in
     * which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<MasterCommodityModel> deleteAdapter;

    /**
     * Rewrites all six columns of the row matched by commodity_code. With OR ABORT, a constraint
     * violation fails the statement, and through the surrounding transaction it fails the whole
     * call.
     */
    private final EntityDeletionOrUpdateAdapter<MasterCommodityModel> updateAdapter;

    /**
     * A single compiled DELETE that is reused across calls, so each use must pair acquire with
     * release.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Builds every adapter against db up front; no SQL runs until one of the DAO methods below is
     * called.
     */
    public MasterCommodityDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<MasterCommodityModel>(db) {
            @Override
            public String createQuery() {
                // REPLACE, as the interface declares: a row whose key already exists is
                // overwritten.
                return "INSERT OR REPLACE INTO `commodity_master` (`commodity_code`,`commodity_group_code`,`center_code`,`season_id`,`no_of_batch`,`activeFlag`) VALUES (?,?,?,?,?,?)";
            }

            // Fills the six placeholders in the column order of createQuery. Each nullable string
            // becomes SQL NULL, so a model with code "C1" and every other string null stores "C1",
            // four NULLs and the batch count.
            @Override
            public void bind(SupportSQLiteStatement stmt, MasterCommodityModel value) {
                if (value.getCommodityCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCommodityCode());
                }
                if (value.getCommodityGroupCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCommodityGroupCode());
                }
                if (value.getCenterCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCenterCode());
                }
                if (value.getSeasonId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSeasonId());
                }
                // This column has no null branch: the batch count is always bound as a long.
                stmt.bindLong(5, value.getNoOfbatch());
                if (value.getActiveFlag() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getActiveFlag());
                }
            }
        };
        this.insertAllAdapter = new EntityInsertionAdapter<MasterCommodityModel>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `commodity_master` (`commodity_code`,`commodity_group_code`,`center_code`,`season_id`,`no_of_batch`,`activeFlag`) VALUES (?,?,?,?,?,?)";
            }

            // The binding matches insertAdapter position for position, so both adapters write the
            // same row shape.
            @Override
            public void bind(SupportSQLiteStatement stmt, MasterCommodityModel value) {
                if (value.getCommodityCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCommodityCode());
                }
                if (value.getCommodityGroupCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCommodityGroupCode());
                }
                if (value.getCenterCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCenterCode());
                }
                if (value.getSeasonId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSeasonId());
                }
                stmt.bindLong(5, value.getNoOfbatch());
                if (value.getActiveFlag() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getActiveFlag());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MasterCommodityModel>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `commodity_master` WHERE `commodity_code` = ?";
            }

            // Only one placeholder is bound. A null code binds NULL, and since commodity_code =
            // NULL is never true in SQL, nothing is deleted.
            @Override
            public void bind(SupportSQLiteStatement stmt, MasterCommodityModel value) {
                if (value.getCommodityCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCommodityCode());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MasterCommodityModel>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `commodity_master` SET `commodity_code` = ?,`commodity_group_code` = ?,`center_code` = ?,`season_id` = ?,`no_of_batch` = ?,`activeFlag` = ? WHERE `commodity_code` = ?";
            }

            // The six SET values are bound first, then the code again as placeholder 7 for the
            // WHERE clause. Because both come from the same getter, this call changes a row's
            // other columns but never moves it to a new key.
            @Override
            public void bind(SupportSQLiteStatement stmt, MasterCommodityModel value) {
                if (value.getCommodityCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCommodityCode());
                }
                if (value.getCommodityGroupCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCommodityGroupCode());
                }
                if (value.getCenterCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCenterCode());
                }
                if (value.getSeasonId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSeasonId());
                }
                stmt.bindLong(5, value.getNoOfbatch());
                if (value.getActiveFlag() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getActiveFlag());
                }
                // Placeholder 7 is the WHERE key; it has to stay last if columns are added to the
                // SET list.
                if (value.getCommodityCode() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCommodityCode());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM commodity_master";
            }
        };
    }

    @Override
    public void insertMaster(MasterCommodityModel commodityModel) {
        // The assertion stops this blocking call from running inside a suspending transaction. The
        // row is committed only if the insert returns without throwing.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertAdapter.insert(commodityModel);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertAllCommodities(ArrayList<MasterCommodityModel> allCommodity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertAllAdapter.insert(allCommodity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteMaster(MasterCommodityModel commodityModel) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // handle returns the number of rows removed, and this method discards it, so deleting
            // a code that is not stored is silent.
            deleteAdapter.handle(commodityModel);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateMaster(MasterCommodityModel commodityModel) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // If no row has this code, zero rows change and the call still completes normally.
            updateAdapter.handle(commodityModel);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released last in finally, so it
        // goes back to reuse even if the delete throws.
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public List<String> getAllCommodity() {
        // The query has no ORDER BY, so callers cannot rely on the order of the codes.
        final String _sql = "SELECT commodity_code FROM commodity_master";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // getCount sizes the list up front. An empty table gives an empty list, never null.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // A NULL commodity_code reaches the list as null.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getAllSeasons() {
        // DISTINCT collapses repeated seasons: three commodities in "S1" and one in "S2" give two
        // entries. NULL season_ids collapse into at most one null entry.
        final String _sql = "SELECT distinct season_id FROM commodity_master";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled query are both freed here even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
