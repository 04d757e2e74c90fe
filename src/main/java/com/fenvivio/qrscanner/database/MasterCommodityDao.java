/*
 * Declares the reads and writes on commodity_master: inserts that replace rows with the same
 * commodity_code, update and delete by that key, clearing the table, and listing the distinct
 * codes and seasons.
 */
package com.fenvivio.qrscanner.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.fenvivio.qrscanner.model.MasterCommodityModel;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface MasterCommodityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMaster(MasterCommodityModel masterData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllCommodities(ArrayList<MasterCommodityModel> listMaster);

    @Update
    void updateMaster(MasterCommodityModel masterData);

    @Delete
    void deleteMaster(MasterCommodityModel masterData);

    @Query("DELETE  FROM commodity_master")
    void deleteAll();

    @Query("SELECT DISTINCT commodity_code FROM commodity_master")
    List<String> getAllCommodity();

    /**
     * season_id may be NULL, so the list can hold one null entry when any row lacks a season.
     */
    @Query("SELECT DISTINCT season_id FROM commodity_master")
    List<String> getAllSeasons();

}
