/*
 * Implements the abstract database on top of SQLite through a RoomOpenHelper. Its delegate
 * creates, drops and checks the three tables, and on each open it turns on foreign keys, starts
 * the invalidation tracker and runs the registered callbacks. Schema checks compare the columns
 * and keys expected for each table with what SQLite reports for the file. The class also empties
 * all tables on request and hands out one cached DAO per table, and each DAO is built around this
 * object.
 */
package com.fenvivio.qrscanner.database;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO is created lazily by its getter. volatile lets a thread that skips the lock see a
  // fully built instance written by another thread.
  private volatile MasterCommodityDao _masterCommodityDao;

  private volatile LotDetailDao _lotDetailDao;

  private volatile QRDetailDao _qRDetailDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 1. RoomOpenHelper calls its hooks while the file is
    // created, upgraded or opened, and it compares the hash strings passed after the delegate with
    // the one stored in room_master_table to detect a schema that differs from this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must agree with onValidateSchema below, or opening
        // an existing file reports a mismatch. commodity_code is the table's only key column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `commodity_master` (`commodity_code` TEXT NOT NULL, `commodity_group_code` TEXT, `center_code` TEXT, `season_id` TEXT, `no_of_batch` INTEGER NOT NULL, `activeFlag` TEXT, PRIMARY KEY(`commodity_code`))");
        // lot_id is the primary key and the parent of qr_details. Every other column, including
        // bag counts, quantities and prices, is nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lot_master` (`center` TEXT, `lot_id` TEXT NOT NULL, `commodity` TEXT, `lot_ref_no` TEXT, `lot_status` TEXT, `qr_status` TEXT, `no_of_bags` TEXT, `quantity` TEXT, `actual_qty` TEXT, `price` TEXT, `tac_id` TEXT, `farmer_name` TEXT, `trade_value` TEXT, `manual_receipt_no` TEXT, `package_type` TEXT, `is_duplicate_entry` TEXT, `variety_code` TEXT, `variety_name` TEXT, `state_code` TEXT, `season` TEXT, PRIMARY KEY(`lot_id`))");
        // qr_code is the primary key. lot_id points at lot_master with ON DELETE CASCADE, so
        // deleting a lot also deletes its QR rows, but only while the connection has foreign keys
        // enabled, as onOpen does. A NULL lot_id is allowed and is not checked against lot_master.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `qr_details` (`market` TEXT, `season` TEXT, `commodity` TEXT, `lot_id` TEXT, `lotReffNo` TEXT, `qr_code` TEXT NOT NULL, `farmer_id` TEXT, `status` TEXT, `remark` TEXT, `sync_status` TEXT, `state` TEXT, `timestamp` TEXT, `capture_mode` TEXT, PRIMARY KEY(`qr_code`), FOREIGN KEY(`lot_id`) REFERENCES `lot_master`(`lot_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This table holds a single row with the identity hash that later opens compare against.
        // INSERT OR REPLACE on the fixed id keeps it at one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '12bf1cc16776295c2c9e5b64992cc73d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped, and room_master_table stays. The registered
        // callbacks are then told about the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `commodity_master`");
        _db.execSQL("DROP TABLE IF EXISTS `lot_master`");
        _db.execSQL("DROP TABLE IF EXISTS `qr_details`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker and callbacks run, so code they trigger can
        // already reach it through this object.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection, so writes to the three tables can be
        // reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // A Column takes its name, SQL type, NOT NULL flag, position in the primary key and
        // default value. For example, commodity_code is true with position 1, and no_of_batch is
        // NOT NULL but not a key, so it is true with position 0. The map capacity equals the
        // column count, 6 here.
        final HashMap<String, TableInfo.Column> _columnsCommodityMaster = new HashMap<String, TableInfo.Column>(6);
        _columnsCommodityMaster.put("commodity_code", new TableInfo.Column("commodity_code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommodityMaster.put("commodity_group_code", new TableInfo.Column("commodity_group_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommodityMaster.put("center_code", new TableInfo.Column("center_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommodityMaster.put("season_id", new TableInfo.Column("season_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommodityMaster.put("no_of_batch", new TableInfo.Column("no_of_batch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommodityMaster.put("activeFlag", new TableInfo.Column("activeFlag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommodityMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommodityMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommodityMaster = new TableInfo("commodity_master", _columnsCommodityMaster, _foreignKeysCommodityMaster, _indicesCommodityMaster);
        // TableInfo.read asks SQLite for the file's actual columns, foreign keys and indices. The
        // first table that differs ends validation with false and a message showing both versions,
        // and the tables after it are not checked.
        final TableInfo _existingCommodityMaster = TableInfo.read(_db, "commodity_master");
        if (! _infoCommodityMaster.equals(_existingCommodityMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "commodity_master(com.fenvivio.qrscanner.model.MasterCommodityModel).\n"
                  + " Expected:\n" + _infoCommodityMaster + "\n"
                  + " Found:\n" + _existingCommodityMaster);
        }
        final HashMap<String, TableInfo.Column> _columnsLotMaster = new HashMap<String, TableInfo.Column>(20);
        _columnsLotMaster.put("center", new TableInfo.Column("center", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("lot_id", new TableInfo.Column("lot_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("commodity", new TableInfo.Column("commodity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("lot_ref_no", new TableInfo.Column("lot_ref_no", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("lot_status", new TableInfo.Column("lot_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("qr_status", new TableInfo.Column("qr_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("no_of_bags", new TableInfo.Column("no_of_bags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("quantity", new TableInfo.Column("quantity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("actual_qty", new TableInfo.Column("actual_qty", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("tac_id", new TableInfo.Column("tac_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("farmer_name", new TableInfo.Column("farmer_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("trade_value", new TableInfo.Column("trade_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("manual_receipt_no", new TableInfo.Column("manual_receipt_no", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("package_type", new TableInfo.Column("package_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("is_duplicate_entry", new TableInfo.Column("is_duplicate_entry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("variety_code", new TableInfo.Column("variety_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("variety_name", new TableInfo.Column("variety_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("state_code", new TableInfo.Column("state_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLotMaster.put("season", new TableInfo.Column("season", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLotMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLotMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLotMaster = new TableInfo("lot_master", _columnsLotMaster, _foreignKeysLotMaster, _indicesLotMaster);
        final TableInfo _existingLotMaster = TableInfo.read(_db, "lot_master");
        if (! _infoLotMaster.equals(_existingLotMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "lot_master(com.fenvivio.qrscanner.model.LotDetailModel).\n"
                  + " Expected:\n" + _infoLotMaster + "\n"
                  + " Found:\n" + _existingLotMaster);
        }
        final HashMap<String, TableInfo.Column> _columnsQrDetails = new HashMap<String, TableInfo.Column>(13);
        _columnsQrDetails.put("market", new TableInfo.Column("market", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrDetails.put("season", new TableInfo.Column("season", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrDetails.put("commodity", new TableInfo.Column("commodity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrDetails.put("lot_id", new TableInfo.Column("lot_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrDetails.put("lotReffNo", new TableInfo.Column("lotReffNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrDetails.put("qr_code", new TableInfo.Column("qr_code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrDetails.put("farmer_id", new TableInfo.Column("farmer_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrDetails.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrDetails.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrDetails.put("sync_status", new TableInfo.Column("sync_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrDetails.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrDetails.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQrDetails.put("capture_mode", new TableInfo.Column("capture_mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQrDetails = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the parent table, the ON DELETE action, the ON UPDATE action, the
        // child columns and the parent columns. They must match the clause in createAllTables for
        // qr_details to validate.
        _foreignKeysQrDetails.add(new TableInfo.ForeignKey("lot_master", "CASCADE", "NO ACTION",Arrays.asList("lot_id"),Arrays.asList("lot_id")));
        final HashSet<TableInfo.Index> _indicesQrDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQrDetails = new TableInfo("qr_details", _columnsQrDetails, _foreignKeysQrDetails, _indicesQrDetails);
        final TableInfo _existingQrDetails = TableInfo.read(_db, "qr_details");
        if (! _infoQrDetails.equals(_existingQrDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "qr_details(com.fenvivio.qrscanner.model.QRDetailModel).\n"
                  + " Expected:\n" + _infoQrDetails + "\n"
                  + " Found:\n" + _existingQrDetails);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "12bf1cc16776295c2c9e5b64992cc73d", "d62f7443ad093814acd4c9cfe6820b87");
    // The helper gets the configured file name and the RoomOpenHelper callback, so each create,
    // upgrade and open of that file goes through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty, and the tracker watches
    // the three named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "commodity_master","lot_master","qr_details");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed for this
    // database.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The API level decides the approach: older releases turn foreign keys off for the whole
    // clear, while LOLLIPOP and newer defer the checks until commit.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // This has to run before beginTransaction, because SQLite ignores a change to foreign_keys
        // inside a transaction.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferred checks run at commit, and the setting ends with the transaction, so the three
        // deletes can run in any order without failing on lot_id references.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `commodity_master`");
      _db.execSQL("DELETE FROM `lot_master`");
      _db.execSQL("DELETE FROM `qr_details`");
      super.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached, for example after a failed DELETE, this rolls
      // all three deletes back. If the caller already had a transaction open, the outer
      // transaction decides instead.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces a full write-ahead log checkpoint so the emptied pages reach the main file. The
      // cursor is closed at once because no rows are needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call was nested in a
      // caller's open transaction. Otherwise it shrinks the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MasterCommodityDao commodityDao() {
    // The unlocked read serves the common case. The second null check inside the lock stops two
    // threads that both saw null from creating two instances.
    if (_masterCommodityDao != null) {
      return _masterCommodityDao;
    } else {
      synchronized(this) {
        if(_masterCommodityDao == null) {
          _masterCommodityDao = new MasterCommodityDao_Impl(this);
        }
        return _masterCommodityDao;
      }
    }
  }

  @Override
  public LotDetailDao lotDetailDao() {
    if (_lotDetailDao != null) {
      return _lotDetailDao;
    } else {
      // Uses the same lazy pattern as commodityDao, locking on this database object, which all
      // three getters share.
      synchronized(this) {
        if(_lotDetailDao == null) {
          _lotDetailDao = new LotDetailDao_Impl(this);
        }
        return _lotDetailDao;
      }
    }
  }

  @Override
  public QRDetailDao qrDetailDao() {
    if (_qRDetailDao != null) {
      return _qRDetailDao;
    } else {
      synchronized(this) {
        if(_qRDetailDao == null) {
          _qRDetailDao = new QRDetailDao_Impl(this);
        }
        return _qRDetailDao;
      }
    }
  }
}
