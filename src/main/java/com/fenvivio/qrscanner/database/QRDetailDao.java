/*
 * Declares data access for QR records in the qr_details table: single and bulk inserts that
 * replace a conflicting row, a read of every stored row, and an update of a record's sync status,
 * remark and timestamp, matched by lot id.
 */
package com.fenvivio.qrscanner.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.fenvivio.qrscanner.model.QRDetailModel;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface QRDetailDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertQrDetails(QRDetailModel qrDetails);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllQrs(ArrayList<QRDetailModel> allQrDetail);

    @Query("SELECT * FROM qr_details")
    List<QRDetailModel> getAllQRList();

    @Query("UPDATE qr_details set sync_status = :qrsync_status, remark = :remark, timestamp = :timestamp WHERE lot_id= :lotid")
    void updateStatus(String lotid, String qrsync_status,String remark,String timestamp);

}
