/*
 * Lists the locally stored QR rows that await manual sync and, on Submit, uploads them to the
 * server lot by lot in batches. setData reads rows from DatabaseHandler and refreshes the adapter.
 * The Submit handler runs on the disk executor, fetches each distinct lot's rows and hands them to
 * callAPI, which cuts them into requests built by createRequest and sent by sendBatch. Each
 * answered batch may write per-code statuses back through updateQRDetails and always reports to
 * batchAnswered, which shares batchesLeft and batchFailed with the Submit handler to decide when
 * to show the success dialog and return to MainActivity.
 */
package com.fenvivio.qrscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.adapter.QRSyncAdapter;
import com.fenvivio.qrscanner.database.AppExecutors;
import com.fenvivio.qrscanner.fragment.DialogButtonClickListener;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class QRManualSyncActivity extends AppCompatActivity implements QRSyncAdapter.iLotDeleteClickListener {

    private RecyclerView rvQrDetails;
    private QRSyncAdapter qrDetailsAdapter;
    private DatabaseHandler db;
    /**
     * Reassigned by each setData call to the list the database returns; the adapter is then given
     * that new list through updateData.
     */
    private List<QRDetailModel> qrList = new ArrayList<>();
    private SwipeRefreshLayout pullToRefresh;
    private Button btnSubmit;
    // Batches of a Submit not answered yet, plus one until every lot is sent; batchAnswered
    // counts them down.
    private final AtomicInteger batchesLeft = new AtomicInteger();
    /**
     * Set by any batch that ends without a code-200 body, read when batchesLeft reaches zero, and
     * reset at each Submit.
     */
    private boolean batchFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_manual_sync);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initUI();
        rvQrDetails.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Built with the still-empty initial list so the view has an adapter before setData loads
        // rows.
        qrDetailsAdapter = new QRSyncAdapter(getApplicationContext(), qrList);
        // The activity is the adapter's lot-delete listener, but its onLotDeleteClick leaves such
        // clicks with no effect.
        qrDetailsAdapter.setOnClickListener(this);
        rvQrDetails.setAdapter(qrDetailsAdapter);
        setData();
    }

    /**
     * Creates db here, and the Submit handler reuses it, so setData must run before any Submit;
     * onCreate guarantees that. The read runs on the calling thread, the main thread for both
     * callers.
     */
    private void setData() {
        db = new DatabaseHandler(getApplicationContext());
        qrList = db.getAllQRListForManualSync();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both branches hand the list to the adapter; they differ only in the toast and in
                // whether Submit is shown, so an empty or null result leaves nothing to submit.
                if (qrList != null && qrList.size() > 0) {
                    if (qrDetailsAdapter != null) {
                        qrDetailsAdapter.updateData(qrList);
                    } else {
                        qrDetailsAdapter = new QRSyncAdapter(QRManualSyncActivity.this, qrList);
                        rvQrDetails.setAdapter(qrDetailsAdapter);
                    }
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "No Data", Toast.LENGTH_LONG).show();
                    btnSubmit.setVisibility(View.GONE);
                    if (qrDetailsAdapter != null) {
                        qrDetailsAdapter.updateData(qrList);
                    } else {
                        qrDetailsAdapter = new QRSyncAdapter(QRManualSyncActivity.this, qrList);
                        rvQrDetails.setAdapter(qrDetailsAdapter);
                    }

                }
            }
        });

    }

    private void initUI() {
        rvQrDetails = findViewById(R.id.rvQrStatus);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        btnSubmit = findViewById(R.id.btnSubmit);

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped straight away, since setData loads synchronously and
                // gives no later point to stop it.
                if (pullToRefresh.isRefreshing())
                    pullToRefresh.setRefreshing(false);
                setData();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Connectivity.isConnected(getApplicationContext())) {
                    // The database reads and requests run on the disk executor. The success dialog
                    // opens once every batch is answered, and only if none failed.
                    batchesLeft.set(1);
                    batchFailed = false;
                    // The extra count set above keeps the total above zero while lots are still
                    // being queued, so a quick first answer cannot bring it to zero early; the
                    // final batchAnswered(true) releases that count.
                    AppExecutors.getInstance().diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Lots and rows are read fresh from the database at Submit time, not
                            // from the displayed list, so rows stored since the last refresh are
                            // sent too.
                            List<QRDetailModel> distinctLotIdList = db.getDistinctLotIdForManualSync();
                            // With no lots no batch is sent, and the final batchAnswered(true)
                            // takes the count from 1 to 0, so the success dialog still appears.
                            if (distinctLotIdList.size() > 0)
                                for (QRDetailModel lot : distinctLotIdList) {
                                    // sendBatch runs on this executor thread, so every batch's
                                    // increment happens before the end-of-sending call below is
                                    // posted.
                                    callAPI(db.getAllQRListForLotId(lot.getLotId()));
                                }
                            runOnUiThread(() -> batchAnswered(true));
                        }
                    });

                } else {
                    Utils.getInstance().showNoNetworkDialog(getApplicationContext());
                }
            }
        });

    }

    /**
     * Counts down one answered batch, or the end of sending. The last one shows the success dialog
     * when no batch failed.
     */
    private void batchAnswered(boolean success) {
        // One failure latches batchFailed until the next Submit resets it, so later successes
        // cannot clear it.
        if (!success) batchFailed = true;
        // Example: lots giving 3 batches raise the count from 1 to 4; three answers and the
        // end-of-sending call bring it back to 0, and only that last decrement may open the
        // dialog.
        if (batchesLeft.decrementAndGet() == 0 && !batchFailed) {
            Utils.getInstance().showSingleButtonDialog(QRManualSyncActivity.this, "Qr Details submitted successfully!", new DialogButtonClickListener() {
                @Override
                public void onClick() {
                    Intent mainIntent = new Intent(QRManualSyncActivity.this, MainActivity.class);
                    // Clearing the task drops this activity and everything below it, leaving
                    // MainActivity as the only screen.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
    }

    /**
     * Splits one lot's rows into requests sized by the batch count stored for the first row's
     * commodity. A stored 0 falls back to 10. For example, 23 rows with batch 10 give chunks 2 and
     * remaining 3: two requests of 10 rows, then one of 3. 20 rows give just the two of 10.
     */
    private void callAPI(List<QRDetailModel> qrListForLotId) {
        int noOfBatch = 0;
        int chunks, remaining;
        if (qrListForLotId.size() > 0) {
            // The batch size is looked up from the first row's commodity and applied to the whole
            // lot.
            noOfBatch = db.getNoOfBatch(qrListForLotId.get(0).getCommodity());
            if (noOfBatch == 0)
                noOfBatch = 10;
        }
        chunks = qrListForLotId.size() / noOfBatch;
        remaining = qrListForLotId.size() % noOfBatch;

        Logger.log("===MANUAL SYNC===========NO OF BATCH==========" + noOfBatch);
        Logger.log("===MANUAL SYNC===========CHUNKS==========" + chunks);
        Logger.log("===MANUAL SYNC===========REMAINING==========" + remaining);
        Logger.log("===MANUAL SYNC===========TOTAL SIZE==========" + qrList.size());

        ArrayList<QRRequestModel> requestList;
        // position carries on across all batches of the lot, so full batches and the remainder
        // cover each row once: with 23 rows and batch 10, positions 0 to 19, then 20 to 22.
        int position = 0;
        if (chunks > 0) {
            for (int chunk = 0; chunk < chunks; chunk++) {
                requestList = new ArrayList<>();
                for (int i = 0; i < noOfBatch; i++) {
                    requestList.add(createRequest(position, qrListForLotId));
                    position = position + 1;
                }
                sendBatch(requestList);
            }
        }
        requestList = new ArrayList<>();
        for (int i = 0; i < remaining; i++) {
            requestList.add(createRequest(position, qrListForLotId));
            position = position + 1;
        }
        Logger.log("===MANUAL SYNC=====  ======LAST POSITION==========" + position);
        // A zero remainder, as when the size is an exact multiple of the batch, sends no extra
        // request.
        if (requestList.size() > 0) sendBatch(requestList);
    }

    private QRRequestModel createRequest(int position, List<QRDetailModel> qrListForLotId) {
        // Identity is read for every row. A non-empty IMEI is sent with an empty device ID;
        // otherwise the device ID is sent with an empty IMEI.
        String deviceId = Utils.getDeviceId(this);
        String imei = Utils.getImei(this);

        QRRequestModel model = new QRRequestModel();
        model.setAppCode(Constants.APP_CODE);
        model.setAppVersion(Utils.getInstance().getAppVersion(this));
        model.setMobileNo(SharedPrefsManager.getInstance(this).getMobileNo());
        if (TextUtils.isEmpty(imei)) {
            model.setImeiNo("");
            model.setDeviceId(deviceId);

        } else {
            model.setImeiNo(imei);
            model.setDeviceId("");

        }
        model.setMobileNo(SharedPrefsManager.getInstance(this).getMobileNo());
        model.setTokenId(SharedPrefsManager.getInstance(this).getToken());
        model.setLotId(qrListForLotId.get(position).getLotId());
        model.setCenter(qrListForLotId.get(position).getMarket());
        model.setState(qrListForLotId.get(position).getState());
        model.setLotReffNo(qrListForLotId.get(position).getLotReffNo());
        model.setCommodity(qrListForLotId.get(position).getCommodity());
        model.setSeasonId(qrListForLotId.get(position).getSeason());
        // The label is the row's zero-based index within the lot, not within its batch, so the
        // 23rd row of a lot is Bag 22.
        model.setBagSerialNo("Bag " + position);
        model.setQrCode(qrListForLotId.get(position).getQrCode());
        model.setCapture_mode(qrListForLotId.get(position).getCapture_mode());

        return model;
    }

    /**
     * Sends one batch asynchronously. Local rows change only when the body's code equals "200",
     * ignoring case. Any other code shows the server's status text, and a null body or a transport
     * failure shows the technical-issue message.
     */
    private void sendBatch(ArrayList<QRRequestModel> requestList) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(this);
        GetDataService service = retrofit.create(GetDataService.class);

        Call<QRListResponseModel> call = service.callToSaveQRDetails(requestList);
        // Counted before enqueue so each answer's decrement follows its own increment; counting
        // inside the callback could let the total reach zero while batches are still in flight.
        batchesLeft.incrementAndGet();
        call.enqueue(new Callback<QRListResponseModel>() {
            @Override
            public void onResponse(Call<QRListResponseModel> call, Response<QRListResponseModel> response) {
                if (response.body() != null) {
                    QRListResponseModel qrListResponseModel = response.body();
                    // Only a code of 200 passes the returned per-QR list to updateQRDetails, where
                    // each code may still come back as failed.
                    if (qrListResponseModel.getCode().equalsIgnoreCase("200")) {
                        ArrayList<QRResponseModel> qrResponseModelList = qrListResponseModel.getQrstatusList();
                        updateQRDetails(qrResponseModelList);
                    } else
                        Utils.getInstance().showTwoButtonDialog(QRManualSyncActivity.this, qrListResponseModel.getStatus(), new DialogButtonClickListener() {
                            @Override
                            public void onClick() {
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                } else {
                    Utils.getInstance().showSingleButtonDialog(QRManualSyncActivity.this, "Due to technical issue, we request you to try after some time.", null);
                }
                // Uses the same test as above, so a null body or a non-200 code marks the whole
                // Submit failed and suppresses the success dialog.
                batchAnswered(response.body() != null && response.body().getCode().equalsIgnoreCase("200"));
            }

            @Override
            public void onFailure(Call<QRListResponseModel> call, Throwable t) {
                Logger.Log("onError :" + t.getMessage());
                // Counted as a failed batch, so no success dialog follows this Submit.
                Utils.getInstance().showSingleButtonDialog(QRManualSyncActivity.this, "Due to technical issue, we request you to try after some time.", null);
                batchAnswered(false);
            }
        });
    }

    private void updateQRDetails(ArrayList<QRResponseModel> qrResponseModelList) {
        // Each response entry gets its own disk task and its own DatabaseHandler; finalI holds the
        // index for that task.
        for (int i = 0; i < qrResponseModelList.size(); i++) {
            int finalI = i;
            // The writes are only queued here, so batchAnswered runs right after without waiting
            // for them.
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    DatabaseHandler db = new DatabaseHandler(QRManualSyncActivity.this);
                    // The stored status is kept unless the server returns 1 or 0, which map to
                    // SUCCESS and FAILED; any other value rewrites only the response text and
                    // time.
                    String status = db.getQrStatus(qrResponseModelList.get(finalI).getQrCode());

                    if (qrResponseModelList.get(finalI).getResponseStatus() == 1)
                        status = "SUCCESS";
                    else if (qrResponseModelList.get(finalI).getResponseStatus() == 0)
                        status = "FAILED";

                    db.updateQrStatus(qrResponseModelList.get(finalI).getQrCode(), status, qrResponseModelList.get(finalI).getResponseString(), qrResponseModelList.get(finalI).getResponseTime().toString());
                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts as Back.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Required by the adapter's listener interface; a lot-delete click does nothing on this
     * screen.
     */
    @Override
    public void onLotDeleteClick(int position) {
    }
}
