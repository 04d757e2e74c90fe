package com.fenvivio.qrscanner.model;

/**
 * One drop-down entry of the master data: dropDownId is the label, dropDownValue the key sent.
 */
public class SearchDropDownModel {

    private String dropDownName;
    private String dropDownId;
    private String dropDownValue;

    public String getDropDownName() {
        return dropDownName;
    }

    public String getDropDownId() {
        return dropDownId;
    }

    public String getDropDownValue() {
        return dropDownValue;
    }
}
