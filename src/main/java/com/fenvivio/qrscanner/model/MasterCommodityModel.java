/*
 * Mutable record of commodity codes for a center and season, with an active flag and a batch
 * count.
 */
package com.fenvivio.qrscanner.model;

public class MasterCommodityModel {

    /**
     * Five String fields share one declaration; activeFlag is text, so callers compare its value
     * instead of reading it as a boolean.
     */
    private String commodityCode, commodityGroupCode, centerCode,seasonId,activeFlag;

    /**
     * A primitive int that defaults to 0 when never set, unlike the String fields, which default
     * to null.
     */
    private int noOfbatch;

    public String getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(String activeFlag) {
        this.activeFlag = activeFlag;
    }

    public int getNoOfbatch() {
        return noOfbatch;
    }

    public void setNoOfbatch(int noOfbatch) {
        this.noOfbatch = noOfbatch;
    }

    public String getCommodityCode() {
        return commodityCode;
    }

    public void setCommodityCode(String commodityCode) {
        this.commodityCode = commodityCode;
    }

    public String getCommodityGroupCode() {
        return commodityGroupCode;
    }

    public void setCommodityGroupCode(String commodityGroupCode) {
        this.commodityGroupCode = commodityGroupCode;
    }

    public String getCenterCode() {
        return centerCode;
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }
}
