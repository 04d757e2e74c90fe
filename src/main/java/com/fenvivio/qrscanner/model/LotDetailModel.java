/*
 * Mutable holder for one lot's detail record. Every field is a String, including counts,
 * quantities, price and trade value, so callers must parse them and handle null or non-numeric
 * text. The class does no validation or derivation: each getter returns exactly what was last set,
 * or null if nothing was.
 */
package com.fenvivio.qrscanner.model;

public class LotDetailModel {
    private String lotId;
    private String commodity;
    private String lotReffNo;
    private String lotStatus;
    private String qrStatus;
    /**
     * noOfBags, quantity and actualQty are separate text values, and nothing here relates
     * actualQty to quantity.
     */
    private String noOfBags;
    private String quantity;
    private String actualQty;
    /**
     * Stored as given; tradeValue is not computed from price and quantity, so whoever sets one of
     * them must update the others.
     */
    private String price;
    private String tacId;
    private String farmName;
    private String center;
    private String tradeValue;
    /**
     * The receipt number stays text, so any leading zeros or letters in it are kept.
     */
    private String manualReceiptNo;
    private String packgType;
    /**
     * A String flag, not a boolean, so callers compare its text instead of testing it as true or
     * false.
     */
    private String isDuplicateEntry;
    private String stateCode;
    private String seasonId;

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    /**
     * The two variety fields are declared together but set on their own; neither setter touches
     * the other.
     */
    private String varietyCode,varietyName;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getLotId() {
        return lotId;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public String getCommodity() {
        return commodity;
    }

    public void setCommodity(String commodity) {
        this.commodity = commodity;
    }

    public String getLotReffNo() {
        return lotReffNo;
    }

    public void setLotReffNo(String lotReffNo) {
        this.lotReffNo = lotReffNo;
    }

    public String getLotStatus() {
        return lotStatus;
    }

    public void setLotStatus(String lotStatus) {
        this.lotStatus = lotStatus;
    }

    public String getQrStatus() {
        return qrStatus;
    }

    public void setQrStatus(String qrStatus) {
        this.qrStatus = qrStatus;
    }

    public String getNoOfBags() {
        return noOfBags;
    }

    public void setNoOfBags(String noOfBags) {
        this.noOfBags = noOfBags;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getActualQty() {
        return actualQty;
    }

    public void setActualQty(String actualQty) {
        this.actualQty = actualQty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTacId() {
        return tacId;
    }

    public void setTacId(String tacId) {
        this.tacId = tacId;
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    public String getTradeValue() {
        return tradeValue;
    }

    public void setTradeValue(String tradeValue) {
        this.tradeValue = tradeValue;
    }
    /**
     * One-line accessors below behave the same as the multi-line ones above, returning the stored
     * field with no change.
     */
    public String getManualReceiptNo() {return manualReceiptNo; }
    public void setManualReceiptNo(String manualReceiptNo) {
        this.manualReceiptNo = manualReceiptNo;
    }

    public String getPackgType() {return packgType; }

    public void setPackgType(String packgType) { this.packgType = packgType; }

    public String getIsDuplicateEntry() { return isDuplicateEntry; }

    public void setIsDuplicateEntry(String isDuplicateEntry) {
        this.isDuplicateEntry = isDuplicateEntry;
    }

    public String getVarietyCode() {
        return varietyCode;
    }

    public void setVarietyCode(String varietyCode) {
        this.varietyCode = varietyCode;
    }

    public String getVarietyName() {
        return varietyName;
    }

    public void setVarietyName(String varietyName) {
        this.varietyName = varietyName;
    }
}
