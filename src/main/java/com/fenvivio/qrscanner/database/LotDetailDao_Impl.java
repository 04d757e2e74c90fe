/*
 * Inserts lots by binding the twenty fields of a LotDetailModel into one INSERT OR REPLACE
 * statement and running it inside a transaction on the shared database.
 */
package com.fenvivio.qrscanner.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvivio.qrscanner.model.LotDetailModel;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LotDetailDao_Impl implements LotDetailDao {
  private final RoomDatabase __db;

  // Built once per DAO. It compiles the SQL from createQuery and reuses that statement across
  // inserts.
  private final EntityInsertionAdapter<LotDetailModel> __insertionAdapterOfLotDetailModel;

  public LotDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLotDetailModel = new EntityInsertionAdapter<LotDetailModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a lot with an existing lot_id delete the old row and insert the new
        // one. With foreign keys on, that deletion cascades to the lot's qr_details rows.
        return "INSERT OR REPLACE INTO `lot_master` (`center`,`lot_id`,`commodity`,`lot_ref_no`,`lot_status`,`qr_status`,`no_of_bags`,`quantity`,`actual_qty`,`price`,`tac_id`,`farmer_name`,`trade_value`,`manual_receipt_no`,`package_type`,`is_duplicate_entry`,`variety_code`,`variety_name`,`state_code`,`season`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LotDetailModel value) {
        // Placeholders are 1-based and follow the column order of createQuery. A null getter
        // result binds SQL NULL, and anything else is bound as text.
        if (value.getCenter() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCenter());
        }
        // lot_id is NOT NULL with no default, so a null id makes the insert fail with a constraint
        // error instead of being replaced.
        if (value.getLotId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLotId());
        }
        if (value.getCommodity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCommodity());
        }
        if (value.getLotReffNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLotReffNo());
        }
        if (value.getLotStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLotStatus());
        }
        if (value.getQrStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQrStatus());
        }
        if (value.getNoOfBags() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNoOfBags());
        }
        if (value.getQuantity() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getQuantity());
        }
        if (value.getActualQty() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getActualQty());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPrice());
        }
        if (value.getTacId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTacId());
        }
        // Position 12 is farmer_name, filled from getFarmName. The same applies to getPackgType at
        // 15 for package_type and getSeasonId at 20 for season: position, not name, ties each
        // getter to its column.
        if (value.getFarmName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFarmName());
        }
        if (value.getTradeValue() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTradeValue());
        }
        if (value.getManualReceiptNo() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getManualReceiptNo());
        }
        if (value.getPackgType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPackgType());
        }
        if (value.getIsDuplicateEntry() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getIsDuplicateEntry());
        }
        if (value.getVarietyCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVarietyCode());
        }
        if (value.getVarietyName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getVarietyName());
        }
        if (value.getStateCode() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getStateCode());
        }
        if (value.getSeasonId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSeasonId());
        }
      }
    };
  }

  @Override
  public void insertLot(final LotDetailModel lotDetailModel) {
    // Rejects a call made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If it throws, setTransactionSuccessful is skipped
    // and endTransaction rolls it back. Inside an outer transaction, the outer one commits or
    // rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLotDetailModel.insert(lotDetailModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
