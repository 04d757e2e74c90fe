/*
 * Body element for the saveQR and saveQRRange calls, which post whole lists of these. It extends
 * ViewQRDetailsModel, and Gson also serializes inherited fields, so the JSON holds the parent's
 * fields plus the session and capture fields set here.
 */
package com.fenvivio.qrscanner.model;

/**
 * One QR code (or, in range mode, the start code and bag count) sent to the server with the session.
 */
public class QRRequestModel extends ViewQRDetailsModel {

    private String appCode;
    private String appVersion;
    private String mobileNo;
    private String imeiNo;
    private String deviceId;
    private String tokenId;
    private String qrRange;
    private String capture_mode;
    /**
     * Held as a string like the other fields, so the count is sent as JSON text, not as a number.
     */
    private String noOfBags;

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

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setQrRange(String qrRange) {
        this.qrRange = qrRange;
    }

    public void setCapture_mode(String capture_mode) {
        this.capture_mode = capture_mode;
    }

    public void setNoOfBags(String noOfBags) {
        this.noOfBags = noOfBags;
    }
}
