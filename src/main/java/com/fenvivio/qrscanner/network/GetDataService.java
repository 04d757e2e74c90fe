/*
 * Retrofit interface where every call is a POST with a JSON body converted by Gson. Each method
 * returns a Call that the caller runs, for example with enqueue as SearchActivity does.
 */
package com.fenvivio.qrscanner.network;

import com.fenvivio.qrscanner.model.LoginRequestModel;
import com.fenvivio.qrscanner.model.LoginResponseModel;
import com.fenvivio.qrscanner.model.LotDetailRequestModel;
import com.fenvivio.qrscanner.model.LotDetailResponseModel;
import com.fenvivio.qrscanner.model.LotRequestModel;
import com.fenvivio.qrscanner.model.LotResponseModel;
import com.fenvivio.qrscanner.model.MasterResponseModel;
import com.fenvivio.qrscanner.model.QRListResponseModel;
import com.fenvivio.qrscanner.model.QRRequestModel;
import com.fenvivio.qrscanner.model.ViewQRResponseModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The back office's calls, relative to the base URL of RetrofitClientInstance.
 */
public interface GetDataService {

    @POST("login")
    Call<LoginResponseModel> callLogin(@Body LoginRequestModel loginRequestModel);

    @POST("master")
    Call<MasterResponseModel> getMasterData(@Body LotDetailRequestModel requestModel);

    /**
     * Takes the same request and reply types as getPendingLotList; only the endpoint differs.
     */
    @POST("lots")
    Call<LotResponseModel> getLotList(@Body LotRequestModel requestModel);

    @POST("pendingLots")
    Call<LotResponseModel> getPendingLotList(@Body LotRequestModel requestModel);

    @POST("lotDetails")
    Call<LotDetailResponseModel> getLotDetails(@Body LotDetailRequestModel requestModel);

    /**
     * Uses the same request body as getLotDetails, with a separate reply type for the lot's QR
     * codes.
     */
    @POST("qrDetails")
    Call<ViewQRResponseModel> getQRDetails(@Body LotDetailRequestModel requestModel);

    /**
     * Posts the whole list in one request. The reply's qrstatusList carries one result per QR
     * code.
     */
    @POST("saveQR")
    Call<QRListResponseModel> callToSaveQRDetails(@Body ArrayList<QRRequestModel> qrList);

    /**
     * Takes the same list type as saveQR, for QR codes captured in range mode.
     */
    @POST("saveQRRange")
    Call<QRListResponseModel> callToSaveQRDetailsRange(@Body ArrayList<QRRequestModel> qrList);
}
