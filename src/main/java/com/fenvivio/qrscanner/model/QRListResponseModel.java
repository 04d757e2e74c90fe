package com.fenvivio.qrscanner.model;

import java.util.ArrayList;

/**
 * Reply to a QR save: code "200" carries one status per QR code, any other code the status text.
 */
public class QRListResponseModel {

    private String code;
    private String status;
    private ArrayList<QRResponseModel> qrstatusList;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<QRResponseModel> getQrstatusList() {
        return qrstatusList;
    }
}
