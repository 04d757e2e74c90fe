/*
 * Body of the login POST, set through write-only setters. Gson turns each private field into a
 * JSON key of the same name, so renaming a field changes what the server receives.
 */
package com.fenvivio.qrscanner.model;

/**
 * Login request body. Only one of imeiNo and deviceId is sent non-empty.
 */
public class LoginRequestModel {

    private String appCode;
    private String appVersion;
    private String mobileNo;
    private String imeiNo;
    private String deviceId;

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
