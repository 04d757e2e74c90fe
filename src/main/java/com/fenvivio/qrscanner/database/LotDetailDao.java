/*
 * Defines the one write on lot_master: inserting a lot and replacing any existing row with the
 * same lot_id.
 */
package com.fenvivio.qrscanner.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.fenvivio.qrscanner.model.LotDetailModel;

@Dao
public interface LotDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLot(LotDetailModel lotDetailModel);
}
