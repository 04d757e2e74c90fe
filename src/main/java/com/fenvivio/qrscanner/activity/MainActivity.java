/*
 * Home screen reached after login: six cards each open a feature, and the options menu offers
 * logout plus two dialogs that need external storage. onCreate must call initUI before attaching
 * listeners, because the card fields stay null until it runs. Every card click goes through the
 * single onClick, which dispatches by view id. The download card calls Utils.downloadMaster with
 * both flags true, whereas LoginActivity calls it with both false. Logout clears the stored login
 * details only after confirmation and restarts LoginActivity in a cleared task.
 */
package com.fenvivio.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.fragment.DialogButtonClickListener;
import com.fenvivio.qrscanner.utility.DialogUtils;
import com.fenvivio.qrscanner.utility.SharedPrefsManager;
import com.fenvivio.qrscanner.utility.Utils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in initUI from the activity_main layout; cardViewQrStatus is bound to the id
     * cardViewStatus.
     */
    private CardView cardScanQr, cardDownloadMaster, cardViewQrStatus, cardViewManualSync, cardViewPendingLots;
    private CardView cardViewSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initUI();

        // The activity itself listens to all six cards, so adding a card means registering it here
        // and adding a case to onClick.
        cardScanQr.setOnClickListener(this);
        cardDownloadMaster.setOnClickListener(this);
        cardViewQrStatus.setOnClickListener(this);
        cardViewManualSync.setOnClickListener(this);
        cardViewPendingLots.setOnClickListener(this);
        cardViewSetting.setOnClickListener(this);
    }

    private void initUI() {
        cardScanQr = findViewById(R.id.cardScanQr);
        cardDownloadMaster = findViewById(R.id.cardDownloadMaster);
        cardViewQrStatus = findViewById(R.id.cardViewStatus);
        cardViewManualSync = findViewById(R.id.cardViewManualSync);
        cardViewPendingLots = findViewById(R.id.cardViewPendingLots);
        cardViewSetting = findViewById(R.id.cardViewSetting);
    }

    @Override
    public void onClick(View view) {
        // A view whose id has no case, for example a card left out of the switch, falls through
        // and does nothing.
        switch (view.getId()) {
            // Unlike the automatic download after login, this call passes true for both flags.
            case R.id.cardDownloadMaster:

                Utils.getInstance().downloadMaster(MainActivity.this,
                        true, true);
                break;
            case R.id.cardScanQr:

                startActivity(new Intent(getApplicationContext(), SearchActivity.class));

                break;
            case R.id.cardViewManualSync:
                startActivity(new Intent(getApplicationContext(), QRManualSyncActivity.class));
                break;
            case R.id.cardViewPendingLots:
                startActivity(new Intent(getApplicationContext(), PendingLotSearchActivity.class));
                break;
            case R.id.cardViewSetting:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                break;
            case R.id.cardViewStatus:
                startActivity(new Intent(getApplicationContext(), QRStatusActivity.class));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Nothing is cleared unless the user confirms; cancel leaves the session as it is.
        if (id == R.id.menu_logout) {
            Utils.getInstance().showTwoButtonDialog(this, "Do you wish to logout?", new DialogButtonClickListener() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onClick() {
                    // Details are cleared first, and NEW_TASK with CLEAR_TASK then empties the
                    // back stack so Back cannot return to this screen once logged out.
                    SharedPrefsManager.getInstance(getApplicationContext()).clearLoginDetails();
                    finish();
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                }
            });

        } else if (item.getItemId() == R.id.menu_config_settings) {
            // The dialog is only offered when external storage is mounted; any other state, such
            // as removed or read-only, shows a storage-unavailable message.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                DialogUtils.purgingDialog(MainActivity.this).show();
            } else {
                DialogUtils.getSimpleDialog(MainActivity.this, "Storage not available.").show();
            }

        } else if (item.getItemId() == R.id.menu_config_send_email) {
            // Same storage check as the settings item, applied before offering the send-email
            // dialog.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                DialogUtils.sendEmailDialog(MainActivity.this).show();
            } else {
                DialogUtils.getSimpleDialog(MainActivity.this, "Storage not available.").show();
            }
        }

        // True is returned for every item, including ones with no branch above, so each selection
        // counts as handled.
        return true;
    }


}
