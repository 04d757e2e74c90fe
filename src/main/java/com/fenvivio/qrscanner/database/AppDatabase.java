/*
 * Declares the Room database at schema version 1 over the commodity, lot and QR entity tables,
 * with one DAO accessor per table that AppDatabase_Impl implements.
 */
package com.fenvivio.qrscanner.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.fenvivio.qrscanner.model.LotDetailModel;
import com.fenvivio.qrscanner.model.MasterCommodityModel;
import com.fenvivio.qrscanner.model.QRDetailModel;

@Database(entities = {MasterCommodityModel.class,LotDetailModel.class, QRDetailModel.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    public abstract MasterCommodityDao commodityDao();
    public abstract LotDetailDao lotDetailDao();
    public abstract QRDetailDao qrDetailDao();

}
