/*
 * Mutable record describing one scanned bag's QR entry, together with its lot, center, farmer,
 * state, commodity and season. Every field is a String, and each getter returns the last value
 * set, or null.
 */
package com.fenvivio.qrscanner.model;

public class ViewQRDetailsModel {
    private String lotId;
    private String center;
    private String farmerId;
    private String state;
    private String lotReffNo;
    private String commodity;
    private String seasonId;
    /**
     * The serial number is text, so leading zeros survive, unlike in a numeric type.
     */
    private String bagSerialNo;
    /**
     * The QR payload is stored as is; nothing here parses or checks it.
     */
    private String qrCode;
    /**
     * The capture mode is free text, with no fixed set of values enforced here.
     */
    private String captureMode;

    public String getLotId() {
        return lotId;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLotReffNo() {
        return lotReffNo;
    }

    public void setLotReffNo(String lotReffNo) {
        this.lotReffNo = lotReffNo;
    }

    public String getCommodity() {
        return commodity;
    }

    public void setCommodity(String commodity) {
        this.commodity = commodity;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public String getBagSerialNo() {
        return bagSerialNo;
    }

    public void setBagSerialNo(String bagSerialNo) {
        this.bagSerialNo = bagSerialNo;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(String captureMode) {
        this.captureMode = captureMode;
    }
    /**
     * The farmer id accessors sit at the end but behave like the others, with no validation.
     */
    public String getFarmerId() {
        return farmerId;
    }

    public void setFarmerId(String farmerId) {
        this.farmerId = farmerId;
    }
}
