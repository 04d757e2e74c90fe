/*
 * Mutable lot summary. Identifiers and the bag count are Strings, while remaining_scan_bag is an
 * int.
 */
package com.fenvivio.qrscanner.model;

public class LotModel {
    private String lotId;
    private String farmName;
    private String center;
    private String noOfBags;
    private String tacId;

    public String getTacId() {
        return tacId;
    }

    public void setTacId(String tacId) {
        this.tacId = tacId;
    }

    public String getNoOfBags() {
        return noOfBags;
    }

    public void setNoOfBags(String noOfBags) {
        this.noOfBags = noOfBags;
    }

    public int getRemaining_scan_bag() {
        return remaining_scan_bag;
    }

    public void setRemaining_scan_bag(int remaining_scan_bag) {
        this.remaining_scan_bag = remaining_scan_bag;
    }

    /**
     * As a primitive int this defaults to 0, not null, so a zero cannot tell "never set" apart
     * from "nothing left to scan". Nothing here derives it from noOfBags.
     */
    private int remaining_scan_bag;



    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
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
}
