/*
 * Shows one lot's details fetched from the server and lets the user record the lot's bag QR codes,
 * either by scanning them one at a time or by sending a single entered code to the server as a
 * range. onCreateView reads the fragment arguments, binds the views, wires the listeners and
 * requests the lot. A status-1 reply stores the first lot in lotDetails, fills the views, seeds
 * the shared bag counters in the Utils singleton and replaces the lot's row in the local database.
 * Scan mode loops startScan and onActivityResult: each result is checked, stored and counted, and
 * the loop ends by switching ViewPagerActivity to page 1 when no bags remain. Range mode goes from
 * ivSubmit to callAPIRange, and generateSeries then stores the server's per-code statuses. The
 * mode buttons and the scan button do nothing until lotDetails is loaded.
 */
package com.fenvivio.qrscanner.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.activity.LoginActivity;
import com.fenvivio.qrscanner.activity.MainActivity;
import com.fenvivio.qrscanner.activity.PortraitCaptureActivity;
import com.fenvivio.qrscanner.activity.ViewPagerActivity;
import com.fenvivio.qrscanner.database.AppExecutors;
import com.fenvivio.qrscanner.model.LotDetailModel;
import com.fenvivio.qrscanner.model.LotDetailRequestModel;
import com.fenvivio.qrscanner.model.LotDetailResponseModel;
import com.fenvivio.qrscanner.model.QRDetailModel;
import com.fenvivio.qrscanner.model.QRListResponseModel;
import com.fenvivio.qrscanner.model.QRRequestModel;
import com.fenvivio.qrscanner.model.QRResponseModel;
import com.fenvivio.qrscanner.network.Connectivity;
import com.fenvivio.qrscanner.network.GetDataService;
import com.fenvivio.qrscanner.network.RetrofitClientInstance;
import com.fenvivio.qrscanner.sqlite.DatabaseHandler;
import com.fenvivio.qrscanner.utility.Constants;
import com.fenvivio.qrscanner.utility.Logger;
import com.fenvivio.qrscanner.utility.SharedPrefsManager;
import com.fenvivio.qrscanner.utility.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the arguments isPending, remainingScannedBags, lotId, center, commodity and seasonId.
 * Several listeners cast the host to ViewPagerActivity, so the fragment must be hosted by that
 * activity.
 */
public class LotDetailFragment extends Fragment {

    private View rootView;
    /**
     * Detail labels filled by setData from the first lot of a status-1 reply.
     */
    private TextView tvLotId, tvCenter, tvCommodity, tvlotRefNo, tvLotStatus, tvNoOfBags, tvQty, tvActualQty, tvPrice,
            tvTacId, tvFarmerName, tvTradeValue, tvReceiptNo, tvDuplicateEntry, tvQrStatus,tvPkgType, tvVarietyCode,
            tvVarietyName, tvResult;
    private Button btnScan, btnViewQrData;
    /**
     * When scan mode is chosen, each code in this list is deleted from the lot's stored QR rows
     * and the list is then cleared. A null list is skipped.
     */
    private ArrayList<Long> qrSeries;
    private EditText edtGenerate;
    private ImageView ivSubmit;
    private RelativeLayout rlRange;
    private RadioButton rbGenerate, rbScanQr;

    /**
     * Configured in initializeScanObj. startScan builds its own integrator with forFragment, so
     * scan results come back to this fragment's onActivityResult.
     */
    private IntentIntegrator qrScan;
    /**
     * Read from the arguments only when isPending is true, and otherwise left at 0, so the scanned
     * count starts equal to the total bag count.
     */
    private int remainingScannedBags;


    /**
     * Replaced in onActivityResult with the lot's stored codes before each accepted code is added.
     * Its size is the scanned count when not pending.
     */
    public ArrayList<String> qrFinalList = new ArrayList<>();
    /**
     * Gains each accepted scanned code. It is never reset here, so it grows for the life of this
     * fragment.
     */
    public ArrayList<String> pendingScanList = new ArrayList<>();
    /**
     * Static, so the last message is shared by every instance. It holds the outcome text of the
     * latest scan and is passed to Utils.setMsg.
     */
    public static String promtMsg;
    private String qrCode;
    /**
     * Chooses between the scan/view buttons (pending) and the llQR mode section (not pending). It
     * also changes how the scanned count is worked out after each scan.
     */
    private boolean isPending;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Null until the first successful detail reply. The scan, mode and range code all read lot
     * fields from it.
     */
    private LotDetailModel lotDetails;
    /**
     * Gains a model for each accepted scan, matching the row written to the database.
     */
    public ArrayList<QRDetailModel> qrDetailList = new ArrayList<>();
    private LinearLayout llQR;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_lot_detail, container, false);

        // Resets the shared prompt each time the view is created, so an old scan message does not
        // carry over.
        promtMsg = "Place a barcode inside the viewfinder rectangle to scan it.";

        // initUI must run before the visibility changes below, because it binds btnScan,
        // btnViewQrData and llQR.
        initUI();
        initializeScanObj();

        if (getArguments() != null) {
            isPending = getArguments().getBoolean("isPending");
        }
        // Pending mode offers scanning and viewing stored QR data. Otherwise only the scan/range
        // mode choice in llQR is shown.
        if (isPending) {
            remainingScannedBags = getArguments().getInt("remainingScannedBags");
            btnScan.setVisibility(View.VISIBLE);
            btnViewQrData.setVisibility(View.VISIBLE);
            llQR.setVisibility(View.GONE);
        } else {
            btnScan.setVisibility(View.GONE);
            btnViewQrData.setVisibility(View.GONE);
            llQR.setVisibility(View.VISIBLE);
        }
        // Offline, only the no-network dialog appears, lotDetails stays null, and the guarded
        // buttons do nothing until a refresh succeeds.
        if (Connectivity.isConnected(getActivity())) {
            callLotDetailApi();
        } else {
            Utils.getInstance().showNoNetworkDialog(getActivity());
        }
        // Pull-to-refresh requests the lot again with the same arguments.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, because callLotDetailApi shows its own
                // blocking progress dialog.
                if (pullToRefresh.isRefreshing()) {
                    pullToRefresh.setRefreshing(false);
                }
                if (Connectivity.isConnected(getActivity())) {
                    callLotDetailApi();
                } else {
                    Utils.getInstance().showNoNetworkDialog(getActivity());
                }
            }
        });
        return rootView;
    }

    private void callLotDetailApi() {
        // Builds the request from the fragment arguments plus the stored mobile number and token,
        // then loads the lot asynchronously.
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(getActivity()).create(GetDataService.class);

        LotDetailRequestModel requestModel = new LotDetailRequestModel();
        requestModel.setAppCode(Constants.APP_CODE);
        requestModel.setAppVersion(Utils.getInstance().getAppVersion(getActivity()));
        requestModel.setLotId(getArguments().getString("lotId"));
        requestModel.setCenter(getArguments().getString("center"));
        requestModel.setCommodity(getArguments().getString("commodity"));
        requestModel.setSeasonId(getArguments().getString("seasonId"));
        requestModel.setMobileNo(SharedPrefsManager.getInstance(getActivity()).getMobileNo());
        requestModel.setTokenId(SharedPrefsManager.getInstance(getActivity()).getToken());


        String deviceID = Utils.getDeviceId(getActivity());
        String imei = Utils.getImei(getActivity());

        // Sends the IMEI when one is available and the device id otherwise; the unused field is
        // sent as an empty string.
        if (TextUtils.isEmpty(imei)) {
            requestModel.setImeiNo("");
            requestModel.setDeviceId(deviceID);

        } else {
            requestModel.setImeiNo(imei);
            requestModel.setDeviceId("");
        }

        // The dialog is not cancelable, so the user waits for either callback. It is shown only
        // while the activity is not finishing.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
        // enqueue returns at once, and Retrofit on Android delivers onResponse or onFailure on the
        // main thread, so the views can be updated there.
        Call<LotDetailResponseModel> callObj = service.getLotDetails(requestModel);
        callObj.enqueue(new Callback<LotDetailResponseModel>() {
            @Override
            public void onResponse(Call<LotDetailResponseModel> call, Response<LotDetailResponseModel> response) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog.dismiss();
                }
                LotDetailResponseModel responseModel = response.body();
                // Status 1 means the lot was found. Status 2 sends the user back to login. Any
                // other status, or no body, shows the server message or the technical-issue one
                // and hides the content.
                if (responseModel != null && responseModel.getResponseStatus() == 1) {
                    pullToRefresh.setVisibility(View.VISIBLE);
                    // setData and get(0) both use only the first lot of the list.
                    ArrayList<LotDetailModel> lotList = responseModel.getLotIdList();
                    setData(lotList);
                    lotDetails = lotList.get(0);
                    try {
                        // Bags already scanned are the total minus the remaining count. For
                        // example, 50 bags with 20 remaining gives 30 scanned. A non-numeric bag
                        // count falls back to 0 total and 0 scanned.
                        Utils.getInstance().setTotalBags(Integer.parseInt(lotDetails.getNoOfBags()));
                        Utils.getInstance().setScannedBags(Integer.parseInt(lotDetails.getNoOfBags()) - remainingScannedBags);
                    } catch (NumberFormatException e) {
                        Logger.logException(e);
                        Utils.getInstance().setScannedBags(0);
                        Utils.getInstance().setTotalBags(0);
                    }
                    // The database write runs off the main thread. Deleting before inserting
                    // leaves one stored row for this lot id, even after repeated refreshes.
                    AppExecutors.getInstance().diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseHandler db = new DatabaseHandler(getActivity());
                            db.deleteLot(lotDetails.getLotId());
                            db.insertLot(lotDetails);
                        }
                    });
                } else if (responseModel != null && responseModel.getResponseStatus() == 2) {
                    // The server's message is shown, and its button opens LoginActivity with a
                    // cleared task, so Back cannot return to this screen.
                    Utils.getInstance().showSingleButtonDialog(getActivity(), responseModel.getResponseString(), new DialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });

                } else {

                    // A null body, such as an HTTP error reply, falls back to the generic
                    // technical-issue text.
                    String message = responseModel != null ? responseModel.getResponseString()
                            : "Due to technical issue, we request you to try after some time.";
                    Utils.getInstance().showSingleButtonDialog(getActivity(), message, null);
                    pullToRefresh.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<LotDetailResponseModel> call, Throwable t) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog.dismiss();
                }
                // A network failure shows the generic message but leaves pullToRefresh visible, so
                // details from an earlier load stay on screen.
                Utils.getInstance().showSingleButtonDialog(getActivity(), "Due to technical issue, we request you to try after some time.", null);
            }
        });
    }

    /**
     * Fills every label from the first element only; the caller makes sure the list came from a
     * status-1 reply.
     */
    private void setData(ArrayList<LotDetailModel> lotList) {
        tvCenter.setText(lotList.get(0).getCenter());
        tvLotId.setText(lotList.get(0).getLotId());
        tvCommodity.setText(lotList.get(0).getCommodity());
        tvlotRefNo.setText(lotList.get(0).getLotReffNo());
        tvLotStatus.setText(lotList.get(0).getLotStatus());

        // Maps the QR flag case-insensitively: "N" or "n" shows Not Scanned, "Y" or "y" shows
        // Scanned Completed, and any other value shows a dash.
        if (lotList.get(0).getQrStatus().equalsIgnoreCase("N")) {
            tvQrStatus.setText("Not Scanned");
        } else if (lotList.get(0).getQrStatus().equalsIgnoreCase("Y")) {
            tvQrStatus.setText("Scanned Completed");
        } else {
            tvQrStatus.setText("-");
        }
        tvNoOfBags.setText(lotList.get(0).getNoOfBags());
        tvQty.setText(lotList.get(0).getQuantity());
        tvActualQty.setText(lotList.get(0).getActualQty());
        tvPrice.setText(lotList.get(0).getPrice());
        tvTacId.setText(lotList.get(0).getTacId());
        tvFarmerName.setText(lotList.get(0).getFarmName());
        tvTradeValue.setText(lotList.get(0).getTradeValue());
        tvReceiptNo.setText(lotList.get(0).getManualReceiptNo());
        tvPkgType.setText(lotList.get(0).getPackgType());
        tvDuplicateEntry.setText(lotList.get(0).getIsDuplicateEntry());
        tvVarietyCode.setText(lotList.get(0).getVarietyCode());
        tvVarietyName.setText(lotList.get(0).getVarietyName());
    }

    /**
     * Builds an integrator locked to portrait with the beep enabled.
     */
    private void initializeScanObj() {
        qrScan = new IntentIntegrator(getActivity());
        qrScan.setCaptureActivity(PortraitCaptureActivity.class);
        qrScan.setBeepEnabled(true);
        qrScan.setOrientationLocked(true);
    }

    /**
     * Binds every view from rootView, so it must run after inflation. It then attaches the button
     * and radio listeners.
     */
    private void initUI() {
        llQR = rootView.findViewById(R.id.llQR);
        rlRange = rootView.findViewById(R.id.rlRange);
        rbGenerate = rootView.findViewById(R.id.rbGenerate);
        rbScanQr = rootView.findViewById(R.id.rbScanQr);
        tvResult = rootView.findViewById(R.id.tvResult);
        btnScan = rootView.findViewById(R.id.btnScan);

        btnViewQrData = rootView.findViewById(R.id.btnViewQrData);
        pullToRefresh = rootView.findViewById(R.id.pullToRefresh);
        tvCenter = rootView.findViewById(R.id.tvCenter);
        tvLotId = rootView.findViewById(R.id.tvLotId);
        tvCommodity = rootView.findViewById(R.id.tvCommodity);
        tvlotRefNo = rootView.findViewById(R.id.tvlotRefNo);
        tvLotStatus = rootView.findViewById(R.id.tvLotStatus);
        tvQrStatus = rootView.findViewById(R.id.tvQrStatus);
        tvNoOfBags = rootView.findViewById(R.id.tvNoOfBags);
        tvQty = rootView.findViewById(R.id.tvQty);
        tvActualQty = rootView.findViewById(R.id.tvActualQty);
        tvPrice = rootView.findViewById(R.id.tvPrice);
        tvTacId = rootView.findViewById(R.id.tvTacId);
        tvFarmerName = rootView.findViewById(R.id.tvFarmerName);
        tvTradeValue = rootView.findViewById(R.id.tvTradeValue);
        tvReceiptNo = rootView.findViewById(R.id.tvReceiptNo);
        tvPkgType = rootView.findViewById(R.id.tvPkgType);
        tvDuplicateEntry = rootView.findViewById(R.id.tvDuplicateEntry);
        tvVarietyCode = rootView.findViewById(R.id.tvVarietyCode);
        tvVarietyName = rootView.findViewById(R.id.tvVarietyName);
        edtGenerate = rootView.findViewById(R.id.edtGenerate);
        ivSubmit = rootView.findViewById(R.id.ivSubmit);

        // Works out the counters again from the loaded lot before each scan session, because the
        // Utils singleton is shared and may hold another lot's values.
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to scan for until the lot's details are loaded.
                if (lotDetails == null) return;
                try {
                    Utils.getInstance().setTotalBags(Integer.parseInt(lotDetails.getNoOfBags()));
                    Utils.getInstance().setScannedBags(Integer.parseInt(lotDetails.getNoOfBags()) - remainingScannedBags);
                } catch (NumberFormatException e) {
                    Logger.logException(e);
                    Utils.getInstance().setScannedBags(0);
                    Utils.getInstance().setTotalBags(0);
                }

                // Waits 500 ms on the main thread. It then resets the shared code and message to
                // fixed starting values and opens the scanner.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.getInstance().setQrCode("XXXXXXXXXX");
                        Utils.getInstance().setMsg("NA");
                        startScan();
                    }
                }, 500);
            }
        });
        // Moves the pager to page 1 in view mode with delete turned off, to show the stored QR
        // data.
        btnViewQrData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewPagerActivity) getActivity()).isViewQrData(true);
                ((ViewPagerActivity) getActivity()).isDelete(false);
                ((ViewPagerActivity) getActivity()).setPagerItem(1);

            }
        });
        // Chooses range mode. If the lot already has scan-mode rows, the user must agree to delete
        // them; cancelling unchecks the button and leaves the mode unchanged.
        rbGenerate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without the lot's details there is no lot to switch, so the button is unchecked.
                if (lotDetails == null) {
                    rbGenerate.setChecked(false);
                    return;
                }
                DatabaseHandler db = new DatabaseHandler(getActivity());
                // Runs on the main thread, unlike the lot write after loading.
                boolean scanExist = db.checkIfScanOrRangeModeExist(lotDetails.getLotId(), Constants.CAPTURE_MODE_SCAN);
                if (scanExist) {
                    Utils.getInstance().showTwoButtonDialog(getActivity(), "Do you wish to delete your scanning data and continue to generate series?", new DialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            deleteQrDetails(Constants.CAPTURE_MODE_SCAN);
                            rbGenerate.setChecked(true);
                            // The shared capture mode is set only after the scan rows are deleted,
                            // so the two modes' rows are never kept together for this lot.
                            Utils.getInstance().setCaptureMode(Constants.CAPTURE_MODE_RANGE);
                            setVisibilityRange(true);
                        }

                        @Override
                        public void onCancelClick() {
                            rbGenerate.setChecked(false);
                        }
                    });
                } else {
                    rbGenerate.setChecked(true);
                    Utils.getInstance().setCaptureMode(Constants.CAPTURE_MODE_RANGE);
                    setVisibilityRange(true);
                }
            }
        });
        // Chooses scan mode. The range input is hidden first in every case, even if the choice is
        // then cancelled or the lot is not loaded.
        rbScanQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibilityRange(false);
                if (lotDetails == null) {
                    rbScanQr.setChecked(false);
                    return;
                }

                final DatabaseHandler db = new DatabaseHandler(getActivity());
                boolean rangeExist = db.checkIfScanOrRangeModeExist(lotDetails.getLotId(), Constants.CAPTURE_MODE_RANGE);
                // Stored range rows need confirmation before they are deleted. Cancelling unchecks
                // the button and does not open the scanner.
                if (rangeExist) {
                    Utils.getInstance().showTwoButtonDialog(getActivity(), "Do you wish to delete your generate series data and continue to scan qr?", new DialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            deleteQrDetails(Constants.CAPTURE_MODE_RANGE);
                            rbScanQr.setChecked(true);
                            // Read after the range rows are deleted, so only scan-mode rows are
                            // counted. For example, 12 stored scan rows set the scanned count to
                            // 12.
                            List<QRDetailModel> list = db.getAllQRList(lotDetails.getLotId(), Constants.CAPTURE_MODE_SCAN);


                                Utils.getInstance().setCaptureMode(Constants.CAPTURE_MODE_SCAN);
                                Utils.getInstance().setQrCode("XXXXXXXXXX");
                                Utils.getInstance().setScannedBags(list.size());
                                Utils.getInstance().setMsg("NA");

                                if (qrSeries != null && qrSeries.size() > 0) {
                                    for (int i = 0; i < qrSeries.size(); i++) {
                                        db.deleteQrDetails(lotDetails.getLotId(), String.valueOf(qrSeries.get(i)));
                                    }
                                    if (qrSeries.size() > 0) {
                                        qrSeries.clear();
                                    }
                                }

                            startScan();
                        }

                        @Override
                        public void onCancelClick() {
                            rbScanQr.setChecked(false);
                        }
                    });
                } else {
                    rbScanQr.setChecked(true);
                    // With no range rows to delete, the count of the lot's stored scan-mode rows
                    // becomes the starting scanned count.
                    List<QRDetailModel> list = db.getAllQRList(lotDetails.getLotId(), Constants.CAPTURE_MODE_SCAN);

                        Utils.getInstance().setCaptureMode(Constants.CAPTURE_MODE_SCAN);
                        Utils.getInstance().setQrCode("XXXXXXXXXX");
                        Utils.getInstance().setScannedBags(list.size());
                        Utils.getInstance().setMsg("NA");

                        if (qrSeries != null && qrSeries.size() > 0) {
                            for (int i = 0; i < qrSeries.size(); i++) {
                                db.deleteQrDetails(lotDetails.getLotId(), String.valueOf(qrSeries.get(i)));
                            }
                            if (qrSeries.size() > 0) {
                                qrSeries.clear();
                            }
                        }

                    startScan();
                }
            }
        });
        // Checks the entered code in order: empty, then within the min–max bounds from shared
        // preferences, then numeric. The first two failures show the same bounds message.
        ivSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredQR = edtGenerate.getText().toString();
                if (TextUtils.isEmpty(enteredQR)) {
                    Utils.getInstance().showSingleButtonDialog(getActivity(), "Please enter QR code greater than equal to " + SharedPrefsManager.getInstance(getActivity()).getQrMinValue() + " and less than equal to " + SharedPrefsManager.getInstance(getActivity()).getQrMaxValue(), null);

                } else if (!Utils.getInstance().isQRValid(enteredQR, getActivity())) {
                    Utils.getInstance().showSingleButtonDialog(getActivity(), "Please enter QR code greater than equal to " + SharedPrefsManager.getInstance(getActivity()).getQrMinValue() + " and less than equal to " + SharedPrefsManager.getInstance(getActivity()).getQrMaxValue(), null);


                } else {
                    if (!Utils.checkIsDigit(enteredQR)) {
                        Utils.getInstance().showSingleButtonDialog(getActivity(), "QR code must be numeric.", null);
                    } else {
                        // Sends the Done action to the field, which normally closes the soft
                        // keyboard, before the request starts.
                        edtGenerate.onEditorAction(EditorInfo.IME_ACTION_DONE);
                        if (Connectivity.isConnected(getActivity())) {
                            callAPIRange();
                        } else {
                            Utils.getInstance().showNoNetworkDialog(getActivity());
                        }
                    }
                }
            }
        });

    }

    /**
     * Sends one request for the lot, with the entered code as qrRange, range capture mode and the
     * lot's bag count. The server replies with a status for each code. lotDetails must already be
     * loaded.
     */
    private void callAPIRange() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        if (!getActivity().isFinishing()) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        String deviceId = Utils.getDeviceId(getActivity());
        String imei = Utils.getImei(getActivity());

        QRRequestModel model = new QRRequestModel();
        model.setAppCode(Constants.APP_CODE);
        model.setAppVersion(Utils.getInstance().getAppVersion(getActivity()));
        model.setMobileNo(SharedPrefsManager.getInstance(getActivity()).getMobileNo());

        if (TextUtils.isEmpty(imei)) {
            model.setImeiNo("");
            model.setDeviceId(deviceId);
        } else {
            model.setImeiNo(imei);
            model.setDeviceId("");
        }

        model.setMobileNo(SharedPrefsManager.getInstance(getActivity()).getMobileNo());
        model.setTokenId(SharedPrefsManager.getInstance(getActivity()).getToken());

        model.setLotId(lotDetails.getLotId());
        model.setCenter(lotDetails.getCenter());
        model.setState(lotDetails.getStateCode());
        model.setLotReffNo(lotDetails.getLotReffNo());
        model.setCommodity(lotDetails.getCommodity());
        model.setSeasonId(lotDetails.getSeasonId());

        // No bag serial is sent in range mode.
        model.setBagSerialNo("");
        model.setQrRange(edtGenerate.getText().toString());
        model.setCapture_mode(Constants.CAPTURE_MODE_RANGE);
        model.setNoOfBags(lotDetails.getNoOfBags());

        // The endpoint takes a list; this call always sends exactly one request model.
        ArrayList<QRRequestModel> qrList = new ArrayList<>();
        qrList.add(model);
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(getActivity()).create(GetDataService.class);
        Call<QRListResponseModel> syncObj = service.callToSaveQRDetailsRange(qrList);
        syncObj.enqueue(new Callback<QRListResponseModel>() {
            @Override
            public void onResponse(Call<QRListResponseModel> call, final Response<QRListResponseModel> response) {
                // After the user has left the screen the statuses are still stored, but no dialog
                // is shown.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog.dismiss();
                }
                // A reply with no body ends here once the dialog is dismissed, and no message is
                // shown.
                if (response.body() != null) {
                    QRListResponseModel qrListResponseModel = response.body();
                    // The code is compared as text, so only "200" (case ignored) counts as
                    // success.
                    if (qrListResponseModel.getCode().equalsIgnoreCase("200")) {
                        ArrayList<QRResponseModel> responseModels = qrListResponseModel.getQrstatusList();
                        // The statuses are stored before the dialog appears. They are stored even
                        // if the activity is gone, because generateSeries runs before the
                        // getActivity check.
                        generateSeries(responseModels);
                        if (getActivity() != null) Utils.getInstance().showSingleButtonDialog(getActivity(), "Qr Details submitted successfully!", new DialogButtonClickListener() {
                            @Override
                            public void onClick() {
                                // Confirming restarts MainActivity on a cleared task, leaving this
                                // lot screen.
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {

                            }

                        });

                    } else if (getActivity() != null) {
                        // The server's status text is shown with two buttons. Both only close the
                        // dialog, so the user can edit the code and submit again.
                        Utils.getInstance().showTwoButtonDialog(getActivity(), qrListResponseModel.getStatus(), new DialogButtonClickListener() {
                            @Override
                            public void onClick() {

                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });

                    }

                }
            }

            @Override
            public void onFailure(Call<QRListResponseModel> call, Throwable t) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog.dismiss();
                }
                Logger.Log("onError :" + t.getMessage());
                // The host is checked for null before the dialog is shown, since the failure may
                // arrive after the fragment has been detached.
                if (getActivity() != null) Utils.getInstance().showSingleButtonDialog(getActivity(), "Due to technical issue, we request you to try after some time.", null);
            }
        });


    }

    /**
     * Removes this lot's stored QR rows of the given capture mode. Both callers only reach it
     * after checking that lotDetails is loaded.
     */
    private void deleteQrDetails(String mode) {
        DatabaseHandler db = new DatabaseHandler(getActivity());

        db.deleteLotQR_mode(lotDetails.getLotId(), mode);

    }

    private void setVisibilityRange(boolean isVisible) {
        if (isVisible) {
            rlRange.setVisibility(View.VISIBLE);
        } else {
            rlRange.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the lot's stored range rows with one row for each server status. The lot fields are
     * set once, and a single model object is reused: each pass overwrites its code, remark, time
     * and status before inserting.
     */
    private void generateSeries(ArrayList<QRResponseModel> responseModels) {
        DatabaseHandler db = new DatabaseHandler(getActivity());
        db.deleteQrDetailsRange(lotDetails.getLotId(), Constants.CAPTURE_MODE_RANGE);

        QRDetailModel model = new QRDetailModel();
        model.setMarket(lotDetails.getCenter());
        model.setCommodity(lotDetails.getCommodity());
        model.setLotId(lotDetails.getLotId());
        model.setLotReffNo(lotDetails.getLotReffNo());
        model.setFarmerId(lotDetails.getTacId());
        model.setState(lotDetails.getStateCode());
        model.setSeason(lotDetails.getSeasonId());
        model.setCapture_mode(Constants.CAPTURE_MODE_RANGE);

        for (int i = 0; i < responseModels.size(); i++) {
            model.setQrCode(responseModels.get(i).getQrCode());
            model.setRemark(responseModels.get(i).getResponseString());
            model.setTimestamp(responseModels.get(i).getResponseTime());
            // Status 0 is stored as FAILED and any other value as SUCCESS. For example, statuses
            // 0, 1 and 2 give FAILED, SUCCESS and SUCCESS.
            if (responseModels.get(i).getResponseStatus() == 0) {
                model.setSyncStatus("FAILED");
            } else {
                model.setSyncStatus("SUCCESS");
            }
            db.insertQrDetails(model);
        }
    }

    /**
     * forFragment sends the scan result to this fragment's onActivityResult rather than the
     * activity's. The prompt text is empty.
     */
    private void startScan() {
        IntentIntegrator.forFragment(this).setPrompt("").setCaptureActivity(PortraitCaptureActivity.class).initiateScan();
    }

    /**
     * Handles one scanner result. A null intent is ignored, unparsed results go to super, and null
     * contents (a cancelled scan) end the loop without opening the scanner again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                if (result.getContents() != null) {
                    int totalBags = 0;
                    try {
                        // Reads lotDetails directly, so a result can only be handled after the lot
                        // has loaded, which the scan buttons make sure of.
                        totalBags = Integer.parseInt(lotDetails.getNoOfBags());
                    } catch (NumberFormatException e) {
                        // A non-numeric bag count counts as 0, as on the lot's load.
                        Logger.logException(e);
                    }
                    Utils.getInstance().setTotalBags(totalBags);

                    DatabaseHandler db = new DatabaseHandler(getActivity());
                    // Reloads this lot's stored codes, so the non-pending count includes scans
                    // from earlier sessions.
                    qrFinalList = db.getQRCodesOfParticularLot(lotDetails.getLotId());

                    // Checks for duplicates against the stored codes of every lot, not just this
                    // one. Checks run in order: duplicate, numeric, then min–max range; only a
                    // code that passes all three is stored.
                    List<String> codeList = db.getAllQRCodes();
                    HashSet<String> uniqueCodes = new HashSet<>(codeList);
                    if (uniqueCodes.contains(result.getContents())) {
                        promtMsg = "You have already scanned this QR code.";
                    } else if (!Utils.checkIsDigit(result.getContents())) {
                        promtMsg = "QR code must be numeric.";
                    } else if (!Utils.getInstance().isQRValid(result.getContents(), getActivity())) {
                        promtMsg = "Please enter QR code greater than equal to " + SharedPrefsManager.getInstance(getActivity()).getQrMinValue() + " and less than equal to " + SharedPrefsManager.getInstance(getActivity()).getQrMaxValue();

                    } else {
                        qrFinalList.add(result.getContents());
                        pendingScanList.add(result.getContents());

                        promtMsg = "Scan completed successfully.";
                        QRDetailModel model = new QRDetailModel();
                        model.setMarket(lotDetails.getCenter());
                        model.setCommodity(lotDetails.getCommodity());
                        model.setLotId(lotDetails.getLotId());
                        model.setLotReffNo(lotDetails.getLotReffNo());
                        model.setQrCode(result.getContents());
                        model.setFarmerId(lotDetails.getTacId());
                        model.setState(lotDetails.getStateCode());
                        model.setSeason(lotDetails.getSeasonId());
                        model.setCapture_mode(Constants.CAPTURE_MODE_SCAN);
                        qrDetailList.add(model);
                        db.insertQrDetails(model);
                    }

                    // Set for every result, even a rejected one, so the scanner screen can show
                    // the last code with its message.
                    Utils.getInstance().setQrCode(result.getContents());
                    if (isPending) {
                        List<QRDetailModel> list = db.getAllQRList(lotDetails.getLotId());
                        // Pending: the total minus the remaining count from the arguments, plus
                        // the lot's stored rows. For example, 50 total, 20 remaining and 3 stored
                        // rows gives 33.
                        Utils.getInstance().setScannedBags(totalBags - remainingScannedBags + list.size());
                    } else {
                        Utils.getInstance().setScannedBags(qrFinalList.size());
                    }

                    Utils.getInstance().setMsg(promtMsg);
                    Logger.Log("total Bags :" + totalBags);
                    Logger.Log("scanned Bags :" + Utils.getInstance().getScannedBags());
                    Logger.Log("Remaining Bags :" + Utils.getInstance().getRemainingBags());
                    // When the remaining count drops to zero or below, scanning stops and the
                    // pager moves to page 1 with delete turned on. Otherwise the scanner opens
                    // again for the next bag.
                    if (Utils.getInstance().getRemainingBags() <= 0) {
                        ((ViewPagerActivity) getActivity()).isDelete(true);
                        ((ViewPagerActivity) getActivity()).setPagerItem(1);
                    } else {
                        startScan();
                    }


                }

            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

}
