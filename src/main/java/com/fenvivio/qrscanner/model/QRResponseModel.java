package com.fenvivio.qrscanner.model;

/**
 * Server result for one QR code: status 1 saved, 0 refused, with the reason and time.
 */
public class QRResponseModel {

    private String qrCode;
    private int responseStatus;
    private String responseString;
    private String responseTime;

    public String getQrCode() {
        return qrCode;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseString() {
        return responseString;
    }

    public String getResponseTime() {
        return responseTime;
    }
}
