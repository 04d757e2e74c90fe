/*
 * Response envelope holding a status code, a message and a list of lot details. The getter returns
 * the same ArrayList that was set, not a copy, and the list is null until it is set.
 */
package com.fenvivio.qrscanner.model;

import java.util.ArrayList;

public class LotDetailResponseModel {

    private int responseStatus;
    private String responseString;
    private ArrayList<LotDetailModel> lotIdList;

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

    public ArrayList<LotDetailModel> getLotIdList() {
        return lotIdList;
    }

    public void setLotIdList(ArrayList<LotDetailModel> lotIdList) {
        this.lotIdList = lotIdList;
    }

}
