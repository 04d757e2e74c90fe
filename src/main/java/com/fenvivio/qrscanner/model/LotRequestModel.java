/*
 * Body of both the lots and pendingLots calls, serialized by Gson with the field names as keys.
 * SearchActivity fills every field and asks for rows 0 to 100.
 */
package com.fenvivio.qrscanner.model;

/**
 * Lot search request. Rows startRow..endRow of the matching lots are asked for.
 */
public class LotRequestModel {

    private String appCode;
    private String appVersion;
    private String key;
    private String value;
    private String commodity;
    private String seasonId;
    private String center;
    private String mobileNo;
    private String tokenId;
    /**
     * As ints, startRow and endRow default to 0 and are always sent, unlike unset string fields,
     * which stay null.
     */
    private int startRow;
    private int endRow;
    private String imeiNo;
    private String deviceId;

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCommodity(String commodity) {
        this.commodity = commodity;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
