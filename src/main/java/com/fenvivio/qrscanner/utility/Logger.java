/*
 * Sends messages either to Utils or to logcat. log(String) stamps the text with Utils.getDate()
 * and passes it to Utils.fileReadWrite, and log(Exception) turns a stack trace into a string and
 * sends it the same way. logException and Log write only to stdout and/or logcat.
 */
package com.fenvivio.qrscanner.utility;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

    static String TAG = "QRScanner";

    public static void log(String s){
        try {
            Utils.fileReadWrite(Utils.getDate()+" : " + s);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void log(Exception e){
        try {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            String errorMessage = errors.toString();
            log(errorMessage);
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

    public static void logException(Exception e) {

        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        String errorMessage = errors.toString();
        System.out.println(errorMessage);
        Log.d(TAG, errorMessage);
    }

    public static void Log(String s) {
        Log.d(TAG, s);
    }
}
