/*
 * Hosts a camera barcode scanner from the journeyapps library in a custom layout, with labels for
 * bag counts, the QR code and a message read from the Utils singleton. onCreate inflates the
 * layout, hands its scanner view to a CaptureManager, starts decoding and then fills the labels.
 * The lifecycle, permission and saved-state callbacks each forward to the CaptureManager so that
 * the scanner follows the activity, and key presses reach the scanner view before the activity.
 */
package com.fenvivio.qrscanner.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.utility.Utils;

import java.util.Random;

public class PortraitCaptureActivity extends Activity {
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private TextView tvRemaining, tvScanned, tvTotal, tvMsg, tvQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated here, before initUI looks up its labels.
        barcodeScannerView = initializeContent();
        capture = new CaptureManager(this, barcodeScannerView);
        // Reads the scan options from the launching intent and any saved state before decoding
        // starts.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
        initUI();
    }

    private void initUI() {
        tvRemaining = findViewById(R.id.tvRemainingBags);
        tvScanned = findViewById(R.id.tvScannedBags);
        tvTotal = findViewById(R.id.tvTotalBags);
        tvQrCode = findViewById(R.id.tvQrCode);
        tvMsg = findViewById(R.id.tvMsg);

        tvTotal.setText("Total Bags : " + Utils.getInstance().getTotalBags());
        tvScanned.setText("Scanned Bags : " + Utils.getInstance().getScannedBags());
        tvRemaining.setText("Remaining Bags : " + Utils.getInstance().getRemainingBags());
        tvQrCode.setText("QR Code : " + Utils.getInstance().getQrCode());
        tvMsg.setText("Message : " + Utils.getInstance().getMsg());
        // Only the QR code label gets a color, picked at random from the androidcolors array each
        // time the screen is created.
        tvQrCode.setTextColor(getRandomColor());

    }

    private int getRandomColor() {
        Resources resources = getResources();
        int[] colors = resources.getIntArray(R.array.androidcolors);
        // nextInt(colors.length) picks an index from 0 to length minus 1. An empty array makes
        // nextInt throw.
        return colors[new Random().nextInt(colors.length)];
    }

    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.layout_capture);
        return findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key, and the activity's default handling
        // runs only if the view does not consume it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
