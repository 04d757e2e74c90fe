/*
 * Collects a 10-digit mobile number, makes sure READ_PHONE_STATE is granted, and posts a login
 * request through Retrofit carrying either the IMEI or the device id. A response status of 1
 * stores the token, market, user id and number in SharedPrefsManager, starts the master download
 * and opens MainActivity. Status 2 shows a dialog whose button restarts this activity in a fresh
 * task, and any other status, non-200 code or call failure shows a message dialog. When permission
 * is missing, the first click only requests it, and onRequestPermissionsResult resumes the same
 * validation and call once it is granted. An options menu item opens a key dialog that sets the
 * UAT flag in SharedPrefsManager and drops the static Retrofit reference.
 */
package com.fenvivio.qrscanner.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.fragment.DialogButtonClickListener;
import com.fenvivio.qrscanner.model.LoginRequestModel;
import com.fenvivio.qrscanner.model.LoginResponseModel;
import com.fenvivio.qrscanner.network.Connectivity;
import com.fenvivio.qrscanner.network.GetDataService;
import com.fenvivio.qrscanner.network.RetrofitClientInstance;
import com.fenvivio.qrscanner.utility.Constants;
import com.fenvivio.qrscanner.utility.SharedPrefsManager;
import com.fenvivio.qrscanner.utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private EditText edtMobNo;
    private Button btnLogin;
    /**
     * Both start empty and are read again from Utils before every login request, so stale values
     * are never sent.
     */
    private String deviceId = "";
    private String imei = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initUI();

    }

    /* Initialized control of UI*/
    private void initUI() {
        btnLogin = findViewById(R.id.btnSubmit);
        edtMobNo = findViewById(R.id.edtMobNo);
        /*Click listener for submit button*/
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission comes first: when it is not granted, the click only asks for it with
                // request code 100 and neither validates nor logs in, leaving that to
                // onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat
                            .requestPermissions(LoginActivity.this, new String[]{
                                    Manifest.permission.READ_PHONE_STATE}, 100);
                } else if (isValidMobile()) {
                    // A valid number still needs a connection; without one a no-network dialog is
                    // shown and no request is made.
                    if (Connectivity.isConnected(getApplicationContext())) {
                        callLoginAPI();
                    } else {
                        Utils.getInstance().showNoNetworkDialog(LoginActivity.this);
                    }
                } else {
                    Utils.getInstance().showToast(getApplicationContext(), "Please enter valid mobile number.",
                            Toast.LENGTH_LONG);
                }
            }
        });

    }

    /*Validation success if mobile no is 10 digit and a phone number*/
    private boolean isValidMobile() {
        String mobno = edtMobNo.getText().toString();
        // An 11-character entry, such as a number with a leading 0, fails here before the pattern
        // is consulted; a 10-character entry must also match Patterns.PHONE as a whole.
        if (mobno.length() != 10) {
            return false;
        }
        return Patterns.PHONE.matcher(mobno).matches();
    }


    /*Login api call*/
    private void callLoginAPI() {
            /*Create handle for the RetrofitInstance interface*/
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(LoginActivity.this).create(GetDataService.class);

        // Read now rather than in onCreate, because permission may only have been granted since
        // the screen opened.
        deviceId = Utils.getDeviceId(getApplicationContext());
        imei = Utils.getImei(getApplicationContext());

        LoginRequestModel loginRequestModel = new LoginRequestModel();
        loginRequestModel.setAppCode(Constants.APP_CODE);
        loginRequestModel.setAppVersion(Utils.getInstance().getAppVersion(LoginActivity.this));
        loginRequestModel.setMobileNo(edtMobNo.getText().toString());
        // Exactly one identifier is sent and the other is an empty string: an IMEI that is null or
        // empty (TextUtils.isEmpty covers both) makes the request carry the device id instead.
        if (TextUtils.isEmpty(imei)) {
            loginRequestModel.setImeiNo("");
            loginRequestModel.setDeviceId(deviceId);
        } else {
            loginRequestModel.setImeiNo(imei);
            loginRequestModel.setDeviceId("");
        }
        final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);

        // The dialog is not cancelable, so the user cannot tap submit again while the call is
        // pending; it is skipped when the activity is already finishing, since showing a dialog on
        // a finishing activity can fail.
        if (!LoginActivity.this.isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
            /*Call Login api*/

        Call<LoginResponseModel> call = service.callLogin(loginRequestModel);
        call.enqueue(new Callback<LoginResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponseModel> call, @NonNull final Response<LoginResponseModel> response) {
                // The same finishing check as when it was shown guards the dismiss, because the
                // response can arrive after the user has left the screen.
                if (!LoginActivity.this.isFinishing()) {
                    progressDialog.dismiss();
                }

                // Only HTTP 200 is read as a reply; any other code, for example 401 or 500, goes
                // to the generic message dialog below.
                if (response.raw().code() == 200) {
                    if (response.body() != null) {
                        LoginResponseModel loginResponseModel = response.body();
                        // Status 1 is success, 2 gets a dialog that restarts login, and every
                        // other value just shows the server's response string.
                        if (loginResponseModel.getResponseStatus() == 1) {
                            // Tags later crash reports with the mobile number that was used to log
                            // in.
                            FirebaseCrashlytics.getInstance().setUserId(edtMobNo.getText().toString());

                                /*Save response details in prefs*/
                            SharedPrefsManager.getInstance(getApplicationContext()).saveLoginDetails(loginResponseModel.getToken(),
                                    loginResponseModel.getMarket(), loginResponseModel.getUserId(),
                                    edtMobNo.getText().toString());

                            // Runs only after the login details have been saved.
                            goAhead();


                        } else if (loginResponseModel.getResponseStatus() == 2) {
                            // The button starts LoginActivity with NEW_TASK and CLEAR_TASK, which
                            // discards the current task so the screen comes back with an empty
                            // form; cancel does nothing.
                            Utils.getInstance().showSingleButtonDialog(LoginActivity.this, loginResponseModel.getResponseString(), new DialogButtonClickListener() {
                                @Override
                                public void onCancelClick() {
                                }

                                @Override
                                public void onClick() {
                                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }
                            });

                        } else {
                            // A null listener means the dialog has no follow-up action.
                            Utils.getInstance().showSingleButtonDialog(LoginActivity.this, loginResponseModel.getResponseString(), null);


                        }
                    }
                } else {
                    Utils.getInstance().showSingleButtonDialog(LoginActivity.this, "Due to technical issue, we request you to try after some time.", null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponseModel> call, @NonNull Throwable t) {
                if (!LoginActivity.this.isFinishing()) {
                    progressDialog.dismiss();
                }

                // Reached when the call could not complete or its response could not be converted,
                // so the same generic message is shown as for a non-200 code.
                Utils.getInstance().showSingleButtonDialog(LoginActivity.this, "Due to technical issue, we request you to try after some time.", null);
            }
        });
    }

    /**
     * Starts the master download with both flags false, opens MainActivity and finishes this
     * activity so Back does not return to the login form.
     */
    private void goAhead(){
        /*Start downloading master*/
        Utils.getInstance().downloadMaster(LoginActivity.this,
                false, false);

        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the master-key item has an action, but true is returned for every item, marking any
        // selection as handled.
        if (id == R.id.menu_master_key) {

            showUatDialog();
        }

        return true;
    }

    private void showUatDialog() {
        // Built by hand from a custom layout so the submit button can keep the dialog open and
        // show an inline error when the key does not match.
        final AlertDialog uatDialog = new AlertDialog.Builder(LoginActivity.this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_uat_dialog, null);

        final EditText edt = dialogView.findViewById(R.id.edtMasterKey);
        Button buttonSubmit = dialogView.findViewById(R.id.buttonSubmit);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entered text must equal the fixed literal exactly, with case and spacing
                // counted.
                if (edt.getText().toString().equals("YOUR_MASTER_KEY")) {
                    SharedPrefsManager.getInstance(LoginActivity.this).setUatConnected(true);
                    Utils.getInstance().showToast(getApplicationContext(), "Now you are set to UAT environment.",
                            Toast.LENGTH_SHORT);
                    uatDialog.dismiss();
                    edt.setError(null);
                    // Drops the static Retrofit reference so a client built before the switch is
                    // not kept there.
                    RetrofitClientInstance.retrofit = null;
                } else {
                    // On a wrong key the dialog stays open with an error on the field and nothing
                    // is changed.
                    edt.setError("Invalid Master Key");
                }
            }
        });


        uatDialog.setView(dialogView);
        uatDialog.show();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 100 is the one used by the submit button, so only that request resumes the login.
        if (requestCode == 100) {
            // An empty result array, as when the request is interrupted, or a denial does nothing;
            // the user has to tap submit again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                deviceId = Utils.getDeviceId(getApplicationContext());
                imei = Utils.getImei(getApplicationContext());

                if (isValidMobile()) {

                    if (Connectivity.isConnected(getApplicationContext())) {
                        callLoginAPI();
                    } else {
                        Utils.getInstance().showNoNetworkDialog(LoginActivity.this);
                    }
                } else {
                    Utils.getInstance().showToast(getApplicationContext(), "Please enter valid mobile number.",
                            Toast.LENGTH_LONG);
                }

            }
        }
    }


}
