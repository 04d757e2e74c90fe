/*
 * Plain holder for one qr_details row, all fields as strings. DatabaseHandler.getQRList fills
 * every field from its column: lotId from lot_id, qrCode from qr_code, farmerId from farmer_id,
 * syncStatus from sync_status, and the others from columns of the same name. insertQrDetails hands
 * the same object to Room.
 */
package com.fenvivio.qrscanner.model;

/**
 * One row of qr_details: a bag's QR code on a lot, its capture mode and its sync status.
 */
public class QRDetailModel {

    private String market;
    private String season;
    private String commodity;
    private String lotId;
    private String lotReffNo;
    private String qrCode;
    private String farmerId;
    private String status;
    private String remark;
    /**
     * DatabaseHandler counts a row as synced only when this is "SUCCESS"; null or any other value
     * means it still waits.
     */
    private String syncStatus;
    private String state;
    /**
     * updateQrStatus writes this together with sync_status and remark.
     */
    private String timestamp;
    /**
     * DatabaseHandler filters and deletes a lot's rows by this value, keeping one capture mode's
     * rows apart from another's.
     */
    private String capture_mode;

    public String getMarket() {
        return market;
    }

    public String getSeason() {
        return season;
    }

    public String getCommodity() {
        return commodity;
    }

    public String getLotId() {
        return lotId;
    }

    public String getLotReffNo() {
        return lotReffNo;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getFarmerId() {
        return farmerId;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public String getState() {
        return state;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCapture_mode() {
        return capture_mode;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setCommodity(String commodity) {
        this.commodity = commodity;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public void setLotReffNo(String lotReffNo) {
        this.lotReffNo = lotReffNo;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setFarmerId(String farmerId) {
        this.farmerId = farmerId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setCapture_mode(String capture_mode) {
        this.capture_mode = capture_mode;
    }
}
