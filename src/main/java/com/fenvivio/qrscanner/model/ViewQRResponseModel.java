/*
 * Response envelope holding a status code, a message and a list of QR detail entries. The getter
 * returns the list that was set, not a copy, and it is null until set.
 */
package com.fenvivio.qrscanner.model;

import java.util.ArrayList;

public class ViewQRResponseModel {

    private int responseStatus;
    private String responseString;
    private ArrayList<QRDetailModel> qrDetailsList;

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

    public ArrayList<QRDetailModel> getQrDetailsList() {
        return qrDetailsList;
    }

    public void setQrDetailsList(ArrayList<QRDetailModel> qrDetailsList) {
        this.qrDetailsList = qrDetailsList;
    }

}
