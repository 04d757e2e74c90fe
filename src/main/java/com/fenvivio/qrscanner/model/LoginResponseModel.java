package com.fenvivio.qrscanner.model;

/**
 * Login reply: status 1 carries the session token, the user's market and id.
 */
public class LoginResponseModel {

    private int responseStatus;
    private String responseString;
    private String token;
    private String market;
    private String userId;

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseString() {
        return responseString;
    }

    public String getToken() {
        return token;
    }

    public String getMarket() {
        return market;
    }

    public String getUserId() {
        return userId;
    }
}
