/*
 * Write-only body that GetDataService sends to the master, lotDetails and qrDetails calls. Gson
 * uses each field name as the JSON key, and fields left unset are null, which Gson leaves out by
 * default.
 */
package com.fenvivio.qrscanner.model;

/**
 * Request naming one lot of a center, with the stored session; also used for the master download.
 */
public class LotDetailRequestModel {

    private String appCode;
    private String appVersion;
    private String lotId;
    private String center;
    private String commodity;
    private String seasonId;
    private String mobileNo;
    private String tokenId;
    private String imeiNo;
    private String deviceId;

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public void setCommodity(String commodity) {
        this.commodity = commodity;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
