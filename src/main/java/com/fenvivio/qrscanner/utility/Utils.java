/*
 * Holds one shared helper instance that screens reach through getInstance for device identity,
 * dialogs, the master-data download, the scanner screen's bag counters and log files.
 * downloadMaster builds its request from the stored login in SharedPrefsManager plus either the
 * IMEI or the Android id. Its callback writes results to three places: masterResponseModels on
 * this instance, the commodity rows through DatabaseHandler, and the QR min and max in the
 * preferences, which isQRValid later reads. The counters, QR code and message are plain fields on
 * the single instance, so their values persist until something overwrites them. fileReadWrite
 * writes one folder per day, and makeSingleZipOfMultipleFile names zip entries by those folders.
 */
package com.fenvivio.qrscanner.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fenvivio.qrscanner.BaseApplicationClass;
import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.activity.LoginActivity;
import com.fenvivio.qrscanner.fragment.DialogButtonClickListener;
import com.fenvivio.qrscanner.manager.FileManager;
import com.fenvivio.qrscanner.model.LotDetailRequestModel;
import com.fenvivio.qrscanner.model.MasterResponseModel;
import com.fenvivio.qrscanner.network.GetDataService;
import com.fenvivio.qrscanner.network.RetrofitClientInstance;
import com.fenvivio.qrscanner.sqlite.DatabaseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * App-wide helpers: device identity, dialogs, the master download, the scanner screen's counters
 * and the log files.
 */
public class Utils {

    /**
     * Created on the first getInstance call and held statically, so it lives as long as the
     * process. Every field below is shared by all callers for that whole time.
     */
    private static Utils utils;

    /**
     * Master data of the last successful download; null until one has run.
     */
    public MasterResponseModel masterResponseModels;

    /**
     * Bag counts for the lot being scanned. getRemainingBags derives the difference, so total 2
     * and scanned 1 give 1. Neither setter checks its value.
     */
    private int totalBags, scannedBags;
    /**
     * The last scanned code and the message about it; both stay null until set.
     */
    private String qrCode, msg, captureMode;

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * lazy check takes no lock.
     */
    public static Utils getInstance() {
        if (utils == null) {
            utils = new Utils();
        }
        return utils;
    }

    /**
     * Reads the version name from the package manager. Any exception, such as the package not
     * being found, yields an empty string, and that empty string is then sent in requests as the
     * version.
     */
    public String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Settings.Secure.ANDROID_ID for this device. downloadMaster uses it only when getImei returns
     * an empty string.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The IMEI, or "" wherever the platform refuses it, so that callers send the device id.
     */
    public static String getImei(Context context) {
        // Without READ_PHONE_STATE, TelephonyManager.getImei throws a SecurityException. The catch
        // turns that, or a failure on a null manager, into the empty string.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * The listener may be null. The dialog is dismissed before the listener runs, so a listener
     * that opens another dialog or screen does so with this one already gone.
     */
    public void showSingleButtonDialog(Context context, String message, final DialogButtonClickListener listener) {
        dialogBuilder(context, message)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                }).show();
    }

    /**
     * OK calls listener.onClick and Cancel calls listener.onCancelClick, each after dismissing the
     * dialog. Callers must pass a non-null listener here.
     */
    public void showTwoButtonDialog(Context context, String message, final DialogButtonClickListener listener) {
        dialogBuilder(context, message)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onClick();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onCancelClick();
                    }
                }).show();
    }

    /**
     * Common base for both dialogs: the app name as title, and not cancelable. Back and outside
     * taps therefore do nothing, and one of the buttons has to be pressed.
     */
    private AlertDialog.Builder dialogBuilder(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(false);
    }

    /**
     * A dialog needs an activity; with any other context the message is shown as a toast.
     */
    public void showNoNetworkDialog(Context context) {
        String message = "No internet connection. Please check your network and try again.";
        if (context instanceof Activity) {
            showSingleButtonDialog(context, message, null);
        } else {
            showToast(context, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * Downloads the master data for the stored login: the search drop-downs are kept in
     * masterResponseModels, the commodities replace commodity_master and the QR range goes to the
     * preferences. The home card shows progress and the result; after login it runs silently.
     */
    public void downloadMaster(final Activity activity, boolean showProgress, final boolean showResult) {
        // The request carries the stored login: the market as center, the mobile number and the
        // token.
        final SharedPrefsManager prefs = SharedPrefsManager.getInstance(activity);
        LotDetailRequestModel requestModel = new LotDetailRequestModel();
        requestModel.setAppCode(Constants.APP_CODE);
        requestModel.setAppVersion(getAppVersion(activity));
        requestModel.setCenter(prefs.getMarket());
        requestModel.setMobileNo(prefs.getMobileNo());
        requestModel.setTokenId(prefs.getToken());
        // Only one identifier is filled in. When the IMEI is available it is sent and deviceId is
        // empty. Without it, for example when the phone-state permission is missing, imei is ""
        // and deviceId carries the Android id.
        String imei = getImei(activity);
        requestModel.setImeiNo(imei);
        requestModel.setDeviceId(imei.isEmpty() ? getDeviceId(activity) : "");

        // The dialog is created even when it is not shown, so both callbacks can dismiss it
        // without checking. The isFinishing check keeps a window from being shown for an activity
        // that is going away.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        if (showProgress && !activity.isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Downloading master data...");
            progressDialog.show();
        }
        // enqueue runs the call off the main thread. Retrofit on Android delivers onResponse and
        // onFailure on the main thread, which is why they can touch dialogs directly.
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(activity).create(GetDataService.class);
        service.getMasterData(requestModel).enqueue(new Callback<MasterResponseModel>() {
            @Override
            public void onResponse(Call<MasterResponseModel> call, Response<MasterResponseModel> response) {
                progressDialog.dismiss();
                // body() is null for non-2xx replies, so those fall through to the last branch.
                // Status 1 stores the master. Status 2 sends the user back to login. Any other
                // status, or a null body, shows something only when showResult is set.
                MasterResponseModel master = response.body();
                if (master != null && master.getResponseStatus() == 1) {
                    // Kept on the shared instance so later screens can reach it through
                    // getInstance. A failed download leaves any earlier value in place.
                    masterResponseModels = master;
                    // Replaces the stored commodity rows with the downloaded list. The range
                    // bounds saved next are what isQRValid compares scanned codes against.
                    new DatabaseHandler(activity).replaceCommodities(master.getMarketCommBean());
                    prefs.setQrMinValue(master.getQr_min_value());
                    prefs.setQrMaxValue(master.getQr_max_value());
                    if (showResult) {
                        showSingleButtonDialog(activity, master.getResponseString(), null);
                    }
                } else if (master != null && master.getResponseStatus() == 2) {
                    // Status 2 is shown whatever showResult is. Its OK button starts LoginActivity
                    // with NEW_TASK and CLEAR_TASK, so the back stack is emptied and only the
                    // login screen remains.
                    if (!activity.isFinishing()) {
                        showSingleButtonDialog(activity, master.getResponseString(), new DialogButtonClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        });
                    }
                } else if (showResult) {
                    // Any other status shows the server's own text. A null body, from an error
                    // reply or content that could not be converted, shows the generic
                    // technical-issue message.
                    showSingleButtonDialog(activity, master != null ? master.getResponseString()
                            : "Due to technical issue, we request you to try after some time.", null);
                }
            }

            @Override
            public void onFailure(Call<MasterResponseModel> call, Throwable t) {
                // Reached on connection errors and conversion failures. The progress dialog is
                // closed even when no result is shown.
                progressDialog.dismiss();
                if (showResult) {
                    showSingleButtonDialog(activity, "Due to technical issue, we request you to try after some time.", null);
                }
            }
        });
    }

    /**
     * SHA-256 of the text as lower-case hex, sent in place of a document number.
     */
    public String getHash(String text) {
        try {
            // BigInteger with signum 1 reads the 32 digest bytes as a non-negative number, and
            // %064x pads with leading zeros. The result is therefore always 64 hex characters,
            // whereas a digest starting with a zero byte would otherwise lose two. SHA-256 is
            // required on every Java platform, so the catch only wraps a checked exception.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getTotalBags() {
        return totalBags;
    }

    public void setTotalBags(int totalBags) {
        this.totalBags = totalBags;
    }

    public int getScannedBags() {
        return scannedBags;
    }

    public void setScannedBags(int scannedBags) {
        this.scannedBags = scannedBags;
    }

    /**
     * Not clamped: if scannedBags exceeds totalBags, the result is negative.
     */
    public int getRemainingBags() {
        return totalBags - scannedBags;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCaptureMode(String captureMode) {
        this.captureMode = captureMode;
    }

    /**
     * True when a numeric code lies within the stored QR min..max. A code that is not all digits
     * is left to checkIsDigit, which reports it.
     */
    public boolean isQRValid(String qrCode, Context context) {
        if (!checkIsDigit(qrCode)) {
            return true;
        }
        SharedPrefsManager prefs = SharedPrefsManager.getInstance(context);
        // BigInteger keeps codes of any length from overflowing. Both ends are inclusive: with min
        // 100000 and max 999999, "100000" and "999999" pass, while "99999" and "1000000" fail.
        BigInteger code = new BigInteger(qrCode);
        return code.compareTo(BigInteger.valueOf(prefs.getQrMinValue())) >= 0
                && code.compareTo(BigInteger.valueOf(prefs.getQrMaxValue())) <= 0;
    }

    public static boolean checkIsDigit(String text) {
        // Null or empty text is rejected. matches() must cover the whole text with at least one
        // ASCII digit, so "12a456" fails.
        return text != null && text.matches("[0-9]+");
    }

    public static String getDate() {
        // Day first with a 24-hour clock, using the device's default locale and time zone.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
    }

    /**
     * Appends the line to today's log file, in a dd-MM-yyyy folder under the app folder's Logs
     * folder, whose path is kept for the purge and send dialogs.
     */
    public static void fileReadWrite(String line) throws IOException {
        // Two levels: the Logs folder, then one folder per day. mkdirs creates whichever levels
        // are missing.
        File logFolder = new File(FileManager.getPathBasedOnAndroidVersion(), Constants.APP_LOGS);
        File dayFolder = new File(logFolder, new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        dayFolder.mkdirs();
        SharedPrefsManager prefs = SharedPrefsManager.getInstance(BaseApplicationClass.getContext());
        // The preference is written only when the folder path changes, not on every logged line.
        if (!logFolder.getAbsolutePath().equals(prefs.getErrorLogFilePath())) {
            prefs.setErrorLogFilePath(logFolder.getAbsolutePath());
        }
        // FileWriter in append mode adds to the day's log.txt and creates it if missing.
        // try-with-resources closes it even when write throws, and the IOException goes to the
        // caller.
        try (FileWriter writer = new FileWriter(new File(dayFolder, "log.txt"), true)) {
            writer.write(line + "\n");
        }
    }

    /**
     * Zips the files, each under its folder's name (one folder a day), and returns the zip.
     */
    public static File makeSingleZipOfMultipleFile(String zipPath, List<String> files) throws IOException {
        // An existing file at zipPath is overwritten.
        File zipFile = new File(zipPath);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (String path : files) {
                File file = new File(path);
                // Entry names join the parent folder name and the file name, so log.txt files from
                // different days stay distinct inside the zip. A second file with the same folder
                // and file name would make putNextEntry throw a ZipException.
                zip.putNextEntry(new ZipEntry(file.getParentFile().getName() + "/" + file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    // Copies in 8 KB chunks until read returns -1 at end of file.
                    while ((read = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, read);
                    }
                }
                // Each entry must be closed before the next putNextEntry. Closing the outer stream
                // then writes the zip's central directory.
                zip.closeEntry();
            }
        }
        return zipFile;
    }
}
