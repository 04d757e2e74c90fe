/*
 * Builds the app's folder paths and creates those folders on disk, and writes byte arrays to
 * files. The app-private files directory is the base on Android 10 (Q) and above, and external
 * storage is the base below that. The constructor creates every folder as soon as it is built, so
 * callers can write into them straight away. saveFile replaces any file already at the target
 * path.
 */
package com.fenvivio.qrscanner.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.fenvivio.qrscanner.BaseApplicationClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileManager {

    private final String PDF_EXT = ".pdf";

    /**
     * Computed once per instance while fields are initialised, through the static helper that
     * reads the application context instead of the constructor's context.
     */
    private final String ROOT_PATH = getPathBasedOnAndroidVersion();
    private static final String PARENT_DIR_NAME = "QR APP";
    private final String FARMER_IMAGES_DIR_NAME = "Images";
    /**
     * Depends on ROOT_PATH already holding a value, so ROOT_PATH must stay declared above this
     * field; Java runs field initialisers in the order they are written.
     */
    private final String PDF_PATH = ROOT_PATH + File.separator + "PDFs";

    private Context mContext;

    public FileManager(Context context) {

        // Assigned before the camera path helpers run below, because getRootPath reads mContext
        // and only falls back to the application context when it is null.
        mContext = context;

        File parentFolder = new File(getAppParentDirectoryPath());
        if (!parentFolder.exists()) {
            // mkdir creates just one level, so the parent folder is made before the Images folder
            // inside it.
            parentFolder.mkdir();
        }

        File farmerImageFolder = new File(getFarmerImageDirectoryPath());
        if (!farmerImageFolder.exists()) {
            farmerImageFolder.mkdir();
        }

        File farmerImageFolderCamera = new File(getFarmerImageDirectoryPathCamera());
        if (!farmerImageFolderCamera.exists()) {
            farmerImageFolderCamera.mkdir();
        }

        File appFolderCamera = new File(getAppParentDirectoryPathCamera());
        // On both SDK branches this path uses the same base as the parent folder above; if the two
        // paths match, exists() is already true and this mkdir is skipped.
        if (!appFolderCamera.exists()) {
            appFolderCamera.mkdir();
        }

        // pdf path
        File pdfFile = new File(PDF_PATH);
        // mkdirs, unlike the calls above, also creates any missing parent folders of the PDFs
        // path.
        if (!pdfFile.exists())
            pdfFile.mkdirs();
    }

    // remove all special Characters From String
    private String removeAllSplCharacters(String str) {
        // Each match is a single character, escaped with a backslash and removed everywhere it
        // occurs; for example "A-1 b" becomes "A1b".
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        Matcher match = pattern.matcher(str);
        while (match.find()) {
            String s = match.group();
            str = str.replaceAll("\\" + s, "");
        }
        return str;
    }


    public String getAppParentDirectoryPath() {
        return getPathBasedOnAndroidVersion();
    }

    public static String getPathBasedOnAndroidVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return BaseApplicationClass.getContext().getFilesDir() + File.separator + PARENT_DIR_NAME;
        } else {
            return Environment.getExternalStorageDirectory() + File.separator + PARENT_DIR_NAME;
        }
    }


    public String getFarmerImageDirectoryPath() {
        return getAppParentDirectoryPath() + File.separator + FARMER_IMAGES_DIR_NAME;
    }


    /**
     * Deletes any existing file first, so the new bytes fully replace the old content.
     * try-with-resources closes the stream even when write throws, and the IOException still
     * reaches the caller.
     */
    public void saveFile(File file, byte[] imageByteArray) throws IOException {
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();

        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bos.write(imageByteArray);
            bos.flush();
        }
    }

    public String getFarmerImageDirectoryPathCamera() {
        return getAppParentDirectoryPathCamera() + File.separator + FARMER_IMAGES_DIR_NAME;
    }


    public String getAppParentDirectoryPathCamera() {
        return getRootPath() + File.separator + PARENT_DIR_NAME;
    }


    /**
     * Falls back to the application context when none was given, so the camera paths can still be
     * resolved with a null context.
     */
    public String getRootPath() {
        if (mContext == null) {
            mContext = BaseApplicationClass.getContext();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return mContext.getFilesDir().getAbsolutePath();
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }
}
