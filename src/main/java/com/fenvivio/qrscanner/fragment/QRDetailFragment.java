/*
 * Shows the QR codes scanned for one lot and uploads them in batches. The codes come from the
 * local database, or from the server when the lot is pending or a view is requested. The lot's
 * keys come from the fragment arguments. qrList holds whichever list was loaded last: the adapter
 * shows it and Submit sends it. setVisibility re-reads the database and reveals Submit only once
 * the stored count matches the expected bag count, otherwise showing how many bags remain. Submit
 * posts each batch, writes per-code statuses back to the database, and counts the answers so the
 * last one closes the progress dialog and, if none failed, offers a return to MainActivity.
 */
package com.fenvivio.qrscanner.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.activity.MainActivity;
import com.fenvivio.qrscanner.activity.ViewPagerActivity;
import com.fenvivio.qrscanner.adapter.QRDetailsAdapter;
import com.fenvivio.qrscanner.database.AppExecutors;
import com.fenvivio.qrscanner.model.LotDetailRequestModel;
import com.fenvivio.qrscanner.model.QRDetailModel;
import com.fenvivio.qrscanner.model.QRListResponseModel;
import com.fenvivio.qrscanner.model.QRRequestModel;
import com.fenvivio.qrscanner.model.QRResponseModel;
import com.fenvivio.qrscanner.model.ViewQRResponseModel;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Registered as the adapter's delete listener, so a deleted row leads to a recount through
 * onLotDeleteClick.
 */
public class QRDetailFragment extends Fragment implements QRDetailsAdapter.iLotDeleteClickListener{
    private View rootView;
    private Context mActivity;
    private RecyclerView rvQrDetails;
    private QRDetailsAdapter qrDetailsAdapter;
    /**
     * Codes of the lot as last loaded, from the database or from the server; each load replaces
     * the list, and callAPI and createRequest read it by index.
     */
    private List<QRDetailModel> qrList=new ArrayList<>();
    private Button btnSubmit;
    private SwipeRefreshLayout pullToRefresh;
    private TextView tvLotId,tvNoData,tvRemaining;
    private String lotId;
    /**
     * Bag count still expected for a pending lot, read from the arguments only when isPending is
     * set; it replaces noOfBags as the Submit target.
     */
    private int remainingScannedBags;
    /**
     * Expected bag count for a non-pending lot, read from the database by setVisibility.
     */
    private int noOfBags;
    /**
     * Codes per upload batch for the lot's commodity, read by setVisibility; callAPI uses 10 when
     * it is 0.
     */
    private int noOfBatch;
    private String center,commodity,seasonId;
    /**
     * isViewQrData is a one-shot flag set by updateData and cleared by setVisibility; isPending
     * comes from the arguments and makes a pull-to-refresh reload from the server.
     */
    private boolean isViewQrData,isPending;
    /**
     * Handed to the adapter through setDelete on each reload; it starts true.
     */
    private boolean isDelete=true;
    // Batches of a Submit not answered yet, and whether one failed; batchAnswered counts them down.
    private int batchesLeft;
    private boolean batchFailed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_qr_detail, container, false);
        mActivity = getActivity();
        initUI();
        // These keys select the lot for every database query and server request below.
        lotId= getArguments().getString("lotId");
        center= getArguments().getString("center");
        commodity= getArguments().getString("commodity");
        seasonId= getArguments().getString("seasonId");
        tvLotId.setText("Lot Id :"+lotId);
        rvQrDetails.setLayoutManager(new LinearLayoutManager(mActivity));
        // Starts with the empty list so the view has an adapter before the background load
        // finishes.
        qrDetailsAdapter =new QRDetailsAdapter(mActivity,qrList);
        qrDetailsAdapter.setOnClickListener(this);
        rvQrDetails.setAdapter(qrDetailsAdapter);
        if(getArguments() != null) isPending=getArguments().getBoolean("isPending");
        if(isPending){
            remainingScannedBags=getArguments().getInt("remainingScannedBags");
        }

        // Loads the lot on the disk executor and installs a new adapter on the UI thread; an empty
        // result leaves the first adapter in place.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {

                DatabaseHandler db =new DatabaseHandler(mActivity);
                qrList=db.getAllQRList(lotId);

                // store data in the object variable qrlist
                ((Activity) mActivity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(qrList!=null && qrList.size()>0){
                            qrDetailsAdapter=new QRDetailsAdapter(mActivity,qrList);
                            qrDetailsAdapter.setOnClickListener(QRDetailFragment.this);
                            rvQrDetails.setAdapter(qrDetailsAdapter);
                        }
                    }
                });

            }
        });




        // Upload needs a connection; offline, only the no-network dialog is shown and nothing is
        // sent.
        btnSubmit.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivity)) {
                callAPI();
            } else {
                Utils.getInstance().showNoNetworkDialog(mActivity);
            }
        });

        // Runs its queries on the calling thread, so qrList, noOfBatch and noOfBags are set before
        // Submit can be pressed.
        setVisibility(false);

        return rootView;
    }

    /**
     * Re-reads the lot and its batch and bag counts, then shows the empty label, the Submit button
     * or the remaining count. Submit appears only when the stored count equals the target exactly:
     * remainingScannedBags for a pending lot, noOfBags otherwise.
     */
    private void setVisibility(boolean isAdapterUpdate) {
        final DatabaseHandler db=new DatabaseHandler(mActivity);
        qrList=db.getAllQRList(lotId);
        noOfBatch=db.getNoOfBatch(commodity);
        noOfBags=db.getNoOfBags(lotId);

        if(tvNoData!=null){
            if(qrList.size()==0){
                tvNoData.setVisibility(View.VISIBLE);
            }else{
                tvNoData.setVisibility(View.GONE);
            }
        }


        if(isPending){
            // Pending lot: with a target of 5, five stored codes show Submit; four hide it and
            // leave the remaining label as it was.
            if(qrList.size()==remainingScannedBags){
                if (btnSubmit!=null) btnSubmit.setVisibility(View.VISIBLE);
                if (tvRemaining!=null)tvRemaining.setVisibility(View.GONE);
            }else{
                if (btnSubmit!=null) btnSubmit.setVisibility(View.GONE);
            }
        }else{
            // Example: noOfBags 12 with 9 stored codes hides Submit and, unless a view was just
            // requested, shows "Remaining bags to scan :3".
            if(qrList.size()==noOfBags){
                if (btnSubmit!=null)btnSubmit.setVisibility(View.VISIBLE);
                if (tvRemaining!=null)tvRemaining.setVisibility(View.GONE);
            }else{
                if (btnSubmit!=null)btnSubmit.setVisibility(View.GONE);
                if (tvRemaining!=null){
                    // Consumes the one-shot flag, so only the first short recount after a server
                    // view hides the label.
                    if(isViewQrData)
                    {
                        tvRemaining.setVisibility(View.GONE);
                        isViewQrData=false;
                    }
                    else
                    {
                        tvRemaining.setVisibility(View.VISIBLE);
                        if (isPending)
                        {
                            tvRemaining.setText("Remaining bags to scan :"+(remainingScannedBags-qrList.size()));
                        }
                        else
                        {
                            tvRemaining.setText("Remaining bags to scan :" + (noOfBags -qrList.size()));
                        }
                    }

                }


            }
        }

    }

    /**
     * Splits qrList into batches of noOfBatch and enqueues each one. With 23 codes and a batch of
     * 10 there are 2 full batches (indexes 0-9 and 10-19) and a final batch of 3 (20-22). The last
     * batch to be answered drives the dialog.
     */
    private void callAPI() {
        // A batch size of 0 would divide by zero in the split below, so 10 is used instead.
        if(noOfBatch==0){
            noOfBatch=10;
        }
        if(qrList.size()>0){
            int batchSize = noOfBatch;
            int chunks = qrList.size() / batchSize ;
            int remainingBatch = qrList.size() % batchSize ; // left over

            Logger.log("==============NO OF BATCH=========="+noOfBatch);
            Logger.log("==============CHUNKS=========="+chunks);
            Logger.log("==============REMAINING=========="+remainingBatch);
            Logger.log("==============TOTAL SIZE=========="+qrList.size());
            // One answer is expected per batch sent: 23 codes in batches of 10 give 2 + 1 = 3, and
            // 20 codes give 2 + 0 = 2, matching the number of sendBatch calls.
            batchesLeft = chunks + (remainingBatch > 0 ? 1 : 0);
            // Reset on each Submit, so a failure from an earlier press does not hold back this
            // press's success message.
            batchFailed = false;

            // Shared by all batches of this Submit and dismissed only by the last batchAnswered;
            // it is not shown while the activity is finishing.
            ProgressDialog pd = new ProgressDialog(mActivity);
            if (!((Activity) mActivity).isFinishing()) {
                pd.setCancelable(false);
                pd.setMessage("Please wait...");
                pd.show();
            }

            ArrayList<QRRequestModel>list=new ArrayList<>();
            // running position in qrList across all batches
            int i = 0;
            // Each pass builds a fresh list of exactly batchSize requests and advances i, so
            // batches never overlap.
            if (chunks >0){
                for (int chunk=0;chunk<chunks;chunk++){
                    list=new ArrayList<>();
                    for(int j=0;j<batchSize;j++)
                    {
                        list.add(createRequest(i));
                        i++;
                    }

                    sendBatch(list,pd);
                }
            }

            // When the size is an exact multiple, for example 20 with a batch of 10, this final
            // list is empty and is not sent.
            list=new ArrayList<>();
            for(int k=0;k<remainingBatch;k++)
            {
                list.add(createRequest(i));
                i++;
            }

            Logger.log("==================LAST POSITION=========="+i);

            if (list.size() > 0) sendBatch(list,pd);

        }else{

            // An empty lot sends nothing and leaves batchesLeft untouched, so no progress dialog
            // is opened.
            if (mActivity!=null)
            ((Activity) mActivity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.getInstance().showToast(mActivity, "No QR data found.", Toast.LENGTH_LONG);
                }
            });

        }



    }


    /**
     * Builds one upload request from the code at position i of qrList, adding app, user and token
     * fields from the stored settings. The bag label is the zero-based position across all
     * batches, so the eleventh code is "Bag 10" whatever batch it falls in.
     */
    private QRRequestModel createRequest(int i){
        final String deviceId = Utils.getDeviceId(mActivity);
        final String imei = Utils.getImei(mActivity);

        QRRequestModel qrRequestModel=new QRRequestModel();

        qrRequestModel.setAppCode(Constants.APP_CODE);
        qrRequestModel.setAppVersion(Utils.getInstance().getAppVersion(mActivity));

        qrRequestModel.setMobileNo(SharedPrefsManager.getInstance(mActivity).getMobileNo());

        // Exactly one identifier is filled: the IMEI when one is available, else the device id,
        // with the other sent as an empty string.
        if (TextUtils.isEmpty(imei)) {
            qrRequestModel.setImeiNo("");
            qrRequestModel.setDeviceId(deviceId);
        } else {
            qrRequestModel.setImeiNo(imei);
            qrRequestModel.setDeviceId("");
        }
        qrRequestModel.setMobileNo(SharedPrefsManager.getInstance(mActivity).getMobileNo());
        qrRequestModel.setTokenId(SharedPrefsManager.getInstance(mActivity).getToken());

        qrRequestModel.setLotId(qrList.get(i).getLotId());
        qrRequestModel.setCenter(qrList.get(i).getMarket());
        qrRequestModel.setState(qrList.get(i).getState());
        qrRequestModel.setLotReffNo(qrList.get(i).getLotReffNo());
        qrRequestModel.setCommodity(qrList.get(i).getCommodity());
        qrRequestModel.setSeasonId(qrList.get(i).getSeason());
        qrRequestModel.setBagSerialNo("Bag "+i);
        qrRequestModel.setQrCode(qrList.get(i).getQrCode());
        qrRequestModel.setCapture_mode(qrList.get(i).getCapture_mode());

        return qrRequestModel;
    }

    /**
     * Posts one batch. Its answer, or its failure, is counted by batchAnswered.
     */
    private void sendBatch(ArrayList<QRRequestModel> list,ProgressDialog pd){
        // A service is created for each batch, and all batches are enqueued at once, so their
        // answers may arrive in any order.
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(mActivity);
        GetDataService service = retrofit.create(GetDataService.class);
        service.callToSaveQRDetails(list).enqueue(new Callback<QRListResponseModel>() {
            @Override
            public void onResponse(Call<QRListResponseModel> call, Response<QRListResponseModel> response) {
                if(response.body()!=null) {
                    QRListResponseModel qrResponseModel = response.body();
                    // Code "200" means the server processed the batch; the per-code results in its
                    // status list are written to the database.
                    if(qrResponseModel.getCode().equalsIgnoreCase("200")){
                        ArrayList<QRResponseModel>qrResponseModelList=qrResponseModel.getQrstatusList();
                        updateQRDetails(lotId,qrResponseModelList);


                    }else{
                        // Any other code shows the server's status text; both button handlers are
                        // empty and the batch counts as failed.
                        Utils.getInstance().showTwoButtonDialog(mActivity, qrResponseModel.getStatus(), new DialogButtonClickListener() {
                            @Override
                            public void onClick() {

                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    }
                    

                }else{
                    // A missing body, as Retrofit gives for a non-2xx HTTP answer, is reported as
                    // a technical issue.
                    Utils.getInstance().showSingleButtonDialog(mActivity, "Due to technical issue, we request you to try after some time.", null);
                }
                // Success uses the same test as the branch above; every response, good or bad,
                // counts down one batch.
                batchAnswered(response.body()!=null && response.body().getCode().equalsIgnoreCase("200"),pd);
            }

            @Override
            public void onFailure(Call<QRListResponseModel> call, Throwable t) {
                // No status is written for a failed batch.
                Logger.Log("onError :" + t.getMessage());
                Utils.getInstance().showSingleButtonDialog(mActivity, "Due to technical issue, we request you to try after some time.", null);
                // A network failure also counts down, so the progress dialog still closes once all
                // batches have answered.
                batchAnswered(false,pd);
            }
        });
    }

    /**
     * Counts down one answered batch. The last one dismisses the progress dialog and, when no batch
     * failed, shows the success message.
     */
    private void batchAnswered(boolean success,ProgressDialog pd){
        // A single failed batch is enough to hold back the success message for the whole Submit.
        if(!success) batchFailed=true;
        // Pre-decrement: with 3 batches, the third answer takes the count from 1 to 0 and ends the
        // Submit.
        if(--batchesLeft==0){
            pd.dismiss();
            if(!batchFailed){
                Utils.getInstance().showSingleButtonDialog(mActivity, "Qr Details submitted successfully!", new DialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent=new Intent(mActivity, MainActivity.class);
                        // Clearing the task makes MainActivity the new root, so Back does not
                        // return to this lot.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }
        }
    }

    /**
     * Writes each result as its own disk task, so results are stored asynchronously and in no
     * fixed order. Status 1 becomes SUCCESS and 0 becomes FAILED; any other status writes back the
     * value already stored for that code, together with the new response text and time.
     */
    private void updateQRDetails(String lotId, ArrayList<QRResponseModel> qrResponseModelList) {

        for(int i=0;i<qrResponseModelList.size();i++){
            // A copy the anonymous Runnable can capture, since the loop index itself changes.
            int finalI = i;
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    DatabaseHandler db=new DatabaseHandler(mActivity);
                    String status=db.getQrStatus(qrResponseModelList.get(finalI).getQrCode());

                    if(qrResponseModelList.get(finalI).getResponseStatus()==1){
                        status="SUCCESS";
                    } else if (qrResponseModelList.get(finalI).getResponseStatus()==0) {
                        status="FAILED";
                    }
                    db.updateQrStatus(qrResponseModelList.get(finalI).getQrCode(),status,qrResponseModelList.get(finalI).getResponseString(),qrResponseModelList.get(finalI).getResponseTime().toString());
                }
            });

        }


    }

    /**
     * Must run after rootView is inflated; the refresh listener reloads from the server for
     * pending lots and from the database otherwise.
     */
    private void initUI() {
        rvQrDetails=rootView.findViewById(R.id.rvQrDetails);
        btnSubmit=rootView.findViewById(R.id.btnSubmit);
        pullToRefresh=rootView.findViewById(R.id.pullToRefresh);
        tvLotId=rootView.findViewById(R.id.tvLotId);
        tvNoData=rootView.findViewById(R.id.tvNoData);
        tvRemaining=rootView.findViewById(R.id.tvRemaining);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; callQRAPI stops it again when its answer
                // arrives.
                if (pullToRefresh.isRefreshing())
                {
                    pullToRefresh.setRefreshing(false);
                }
                if(isPending)
                {
                    callQRAPI((Activity) mActivity,isDelete,isViewQrData);
                }
                else
                {
                    // A database reload passes false, so it never sets the one-shot view flag.
                    updateData((Activity) mActivity,isDelete,false);
                }
            }
        });


    }

    /**
     * Re-reads the lot keys from the arguments and stores the caller's delete setting. With
     * isViewQrData set, it tells ViewPagerActivity, hides Submit and the remaining count, and
     * loads from the server. Otherwise it queries the database on the calling thread and applies
     * the list on the UI thread.
     */
    public void updateData(Activity activity, boolean isDelete, boolean isViewQrData) {
        this.isDelete = isDelete;
        lotId= getArguments().getString("lotId");
        center= getArguments().getString("center");
        commodity= getArguments().getString("commodity");
        seasonId= getArguments().getString("seasonId");
        if(tvLotId!=null) tvLotId.setText("Lot Id : "+lotId);

        if (isViewQrData)
        {
            this.isViewQrData=isViewQrData;
            ((ViewPagerActivity)mActivity).isViewQrData(false);
            if (tvRemaining!=null) tvRemaining.setVisibility(View.GONE);
            if (btnSubmit!=null) btnSubmit.setVisibility(View.GONE);
            callQRAPI(activity,isDelete,isViewQrData);
        }
        else
        {
            DatabaseHandler db =new DatabaseHandler(activity);
            qrList=db.getAllQRList(lotId);

            if(qrList!=null){
                if(qrDetailsAdapter!=null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrDetailsAdapter.updateData((ArrayList<QRDetailModel>) qrList);
                            qrDetailsAdapter.setDelete(isDelete);
                            // Recounts once the adapter holds the new list; the branch that builds
                            // a new adapter does not recount.
                            setVisibility(false);
                        }
                    });

                }else{
                    Logger.Log("Update data qrDetailsAdapter is null");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrDetailsAdapter =new QRDetailsAdapter(mActivity,qrList);
                            qrDetailsAdapter.setDelete(isDelete);
                            qrDetailsAdapter.setOnClickListener(QRDetailFragment.this);
                            if(rvQrDetails!=null){
                                rvQrDetails.setAdapter(qrDetailsAdapter);
                            }
                        }
                    });

                }

            }

        }


    }

    @Override
    public void onLotDeleteClick(int position) {
        setVisibility(true);
    }

    /**
     * Asks the server for the lot's codes, keyed by the lotId and center arguments and carrying
     * the same identity fields as uploads. Only status 1 with a non-empty list replaces qrList and
     * the adapter, whose delete setting comes from the isDelete field; any other answer leaves the
     * screen unchanged.
     */
    private void callQRAPI(Activity activity,boolean isDelete,boolean isViewQrData) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(mActivity);
        GetDataService service = retrofit.create(GetDataService.class);

        LotDetailRequestModel lotDetailRequestModel=new LotDetailRequestModel();
        lotDetailRequestModel.setLotId(getArguments().getString("lotId"));
        lotDetailRequestModel.setCenter(getArguments().getString("center"));
        lotDetailRequestModel.setAppCode(Constants.APP_CODE);
        lotDetailRequestModel.setAppVersion(Utils.getInstance().getAppVersion(mActivity));
        lotDetailRequestModel.setMobileNo(SharedPrefsManager.getInstance(mActivity).getMobileNo());
        lotDetailRequestModel.setTokenId(SharedPrefsManager.getInstance(mActivity).getToken());

        final String deviceId = Utils.getDeviceId(mActivity);
        final String imei = Utils.getImei(mActivity);

        if (TextUtils.isEmpty(imei)) {
            lotDetailRequestModel.setImeiNo("");
            lotDetailRequestModel.setDeviceId(deviceId);
        } else {
            lotDetailRequestModel.setImeiNo(imei);
            lotDetailRequestModel.setDeviceId("");
        }

        ProgressDialog pd = new ProgressDialog(mActivity);
        if (!((Activity) mActivity).isFinishing()) {
            pd.setCancelable(false);
            pd.setMessage("Please wait...");
            pd.show();
        }

        service.getQRDetails(lotDetailRequestModel).enqueue(new Callback<ViewQRResponseModel>() {
            @Override
            public void onResponse(Call<ViewQRResponseModel> call, Response<ViewQRResponseModel> response) {

                // Closes the progress dialog and the refresh spinner before the body is checked,
                // so both go away whatever the result.
                if (mActivity!=null) {
                    if (!((Activity) mActivity).isFinishing()) {
                        pd.dismiss();
                    }
                }
                if (pullToRefresh!=null){
                    if (pullToRefresh.isRefreshing()) pullToRefresh.setRefreshing(false);
                }
                ViewQRResponseModel model=response.body();
                // A null body or any other status falls through without a message.
                if (model!=null && model.getResponseStatus()==1)
                {
                    // Until setVisibility next re-reads the database, callAPI would send this
                    // server list.
                    qrList = model.getQrDetailsList();
                    if(qrList!=null && qrList.size()>0)
                    {
                        if(qrDetailsAdapter!=null)
                        {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    qrDetailsAdapter.updateData((ArrayList<QRDetailModel>) qrList);
                                    qrDetailsAdapter.setDelete(QRDetailFragment.this.isDelete);
                                    if(tvNoData!=null)
                                    {
                                        if(qrList.size()==0)
                                        {
                                            tvNoData.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            tvNoData.setVisibility(View.GONE);
                                        }
                                    }
                                    // For a view request, the activity is told through
                                    // isDelete(true) once the server list is shown.
                                    if (isViewQrData)
                                    {
                                        ((ViewPagerActivity)mActivity).isDelete(true);
                                    }
                                }
                            });

                        }
                        else
                        {
                            Logger.Log("Update data qrDetailsAdapter is null");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    qrDetailsAdapter =new QRDetailsAdapter(mActivity,qrList);
                                    qrDetailsAdapter.setDelete(QRDetailFragment.this.isDelete);
                                    qrDetailsAdapter.setOnClickListener(QRDetailFragment.this);
                                    if(rvQrDetails!=null){
                                        rvQrDetails.setAdapter(qrDetailsAdapter);
                                    }
                                    if (isViewQrData)
                                    {
                                        ((ViewPagerActivity)mActivity).isDelete(true);
                                    }
                                }
                            });
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ViewQRResponseModel> call, Throwable t) {
                // Mirrors the response path: the dialog closes first, then a technical issue is
                // reported.
                if (mActivity!=null) {
                    if (!((Activity) mActivity).isFinishing()) {
                        pd.dismiss();
                    }
                }
                Utils.getInstance().showSingleButtonDialog(mActivity, "Due to technical issue, we request you to try after some time.", null);
            }
        });
    }
}
