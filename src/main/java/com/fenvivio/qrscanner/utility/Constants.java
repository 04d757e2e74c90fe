/*
 * Shared string constants: the app's name and code, the scan and range capture-mode codes, and
 * other fixed labels.
 */
package com.fenvivio.qrscanner.utility;

public interface Constants {
    String APP_NAME = "QR APP";
    String APP_CODE = "QS";
    String CAPTURE_MODE_SCAN = "S";
    String CAPTURE_MODE_RANGE = "R";
    String MASTER_KEY_UAT = "<MASTER_KEY_UAT>";
    public static final String APP_LOGS = "Logs";
}
