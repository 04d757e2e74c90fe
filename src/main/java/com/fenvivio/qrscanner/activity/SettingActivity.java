/*
 * Shows the stored login, market, environment, QR range and app version as one read-only text. The
 * values are read once in onCreate, so changes made while the screen is open are not shown.
 */
package com.fenvivio.qrscanner.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.utility.SharedPrefsManager;
import com.fenvivio.qrscanner.utility.Utils;

/**
 * Shows the settings the app keeps: the login, the environment, the QR range and the version.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPrefsManager prefs = SharedPrefsManager.getInstance(getApplicationContext());
        TextView tvSettings = findViewById(R.id.tvSettings);
        // Shows "UAT" when the stored UAT flag is set and "Live" otherwise. RetrofitClientInstance
        // reads the same flag to pick its base URL.
        tvSettings.setText("Mobile number : " + prefs.getMobileNo()
                + "\nMarket : " + prefs.getMarket()
                + "\nEnvironment : " + (prefs.getUatConnected() ? "UAT" : "Live")
                + "\nQR min value : " + prefs.getQrMinValue()
                + "\nQR max value : " + prefs.getQrMaxValue()
                + "\nApp version : " + Utils.getInstance().getAppVersion(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
