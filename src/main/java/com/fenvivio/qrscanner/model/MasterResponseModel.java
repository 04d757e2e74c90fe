/*
 * Response envelope holding a status code, a message, two lists and a pair of integer bounds.
 */
package com.fenvivio.qrscanner.model;

import java.util.ArrayList;

public class MasterResponseModel {

    /**
     * Both list getters return the stored ArrayList instances directly, and each stays null until
     * its setter is called.
     */
    private ArrayList<SearchDropDownModel> dropDownBean;
    private ArrayList<MasterCommodityModel> marketCommBean;
    /**
     * All three ints default to 0. Nothing here checks that qr_min_value is no greater than
     * qr_max_value, so callers must check the range before using it.
     */
    private int responseStatus,qr_min_value,qr_max_value;
    private String responseString;

    public ArrayList<SearchDropDownModel> getDropDownBean() {
        return dropDownBean;
    }

    public void setDropDownBean(ArrayList<SearchDropDownModel> dropDownBean) {
        this.dropDownBean = dropDownBean;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public ArrayList<MasterCommodityModel> getMarketCommBean() {
        return marketCommBean;
    }

    public void setMarketCommBean(ArrayList<MasterCommodityModel> marketCommBean) {
        this.marketCommBean = marketCommBean;
    }

    public int getQr_min_value() {
        return qr_min_value;
    }

    public void setQr_min_value(int qr_min_value) {
        this.qr_min_value = qr_min_value;
    }

    public int getQr_max_value() {
        return qr_max_value;
    }

    public void setQr_max_value(int qr_max_value) {
        this.qr_max_value = qr_max_value;
    }
}
