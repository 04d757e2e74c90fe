package com.fenvivio.qrscanner.network;

import android.content.Context;

import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.utility.SharedPrefsManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {

    /**
     * Built once on the live or the UAT base URL; set to null to build it again, as the UAT
     * switch does.
     */
    public static Retrofit retrofit;

    public static Retrofit getRetrofitInstance(Context context) {
        if (retrofit == null) {
            String baseUrl = context.getString(SharedPrefsManager.getInstance(context).getUatConnected()
                    ? R.string.base_url_uat : R.string.base_url_live);
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
