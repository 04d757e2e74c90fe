/*
 * Response envelope holding a status code, a message, a total row count and a list of lot
 * summaries.
 */
package com.fenvivio.qrscanner.model;

import java.util.ArrayList;

public class LotResponseModel {

    private int responseStatus;
    private String responseString;
    /**
     * The total row count is text and is stored separately from lotIdList, so it is not checked
     * against the list's size.
     */
    private String totalNoOfRows;
    private ArrayList<LotModel> lotIdList;

    public String getTotalNoOfRows() {
        return totalNoOfRows;
    }

    public void setTotalNoOfRows(String totalNoOfRows) {
        this.totalNoOfRows = totalNoOfRows;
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

    public ArrayList<LotModel> getLotIdList() {
        return lotIdList;
    }

    public void setLotIdList(ArrayList<LotModel> lotIdList) {
        this.lotIdList = lotIdList;
    }

}
