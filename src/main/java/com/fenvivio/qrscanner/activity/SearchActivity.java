/*
 * Runs a lot search: the user picks a commodity, a season and a search key, types a value, and the
 * matching lots from the server fill a list. onCreate finds the views and calls setSpinnerData,
 * which fills the three spinners and gives the search key its first value. The submit button
 * checks the input and the network, then calls callLotAPI, which posts the request and hands the
 * reply's lots to the adapter. lotList is shared by the reply callback and onLotClick, so a tapped
 * row's position indexes the list last handed to the adapter.
 */
package com.fenvivio.qrscanner.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.adapter.LotAdapter;
import com.fenvivio.qrscanner.adapter.SpinnerAdapter;
import com.fenvivio.qrscanner.fragment.DialogButtonClickListener;
import com.fenvivio.qrscanner.model.LotModel;
import com.fenvivio.qrscanner.model.LotRequestModel;
import com.fenvivio.qrscanner.model.LotResponseModel;
import com.fenvivio.qrscanner.model.SearchDropDownModel;
import com.fenvivio.qrscanner.network.Connectivity;
import com.fenvivio.qrscanner.network.GetDataService;
import com.fenvivio.qrscanner.network.RetrofitClientInstance;
import com.fenvivio.qrscanner.sqlite.DatabaseHandler;
import com.fenvivio.qrscanner.utility.Constants;
import com.fenvivio.qrscanner.utility.SharedPrefsManager;
import com.fenvivio.qrscanner.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches all lots by commodity, season and a chosen search key. Tapping a row opens
 * ViewPagerActivity for that lot.
 */
public class SearchActivity extends AppCompatActivity implements LotAdapter.iLotClickListener {

    private AutoCompleteTextView autocomplete;
    private Spinner spCommodity, spSeason, spSearch;
    private TextView text;
    private LotAdapter lotAdapter;
    /**
     * Each reply replaces this reference rather than adding to it, and onLotClick reads positions
     * from it. It must therefore stay the same list that was last passed to lotAdapter.updateData.
     */
    private ArrayList<LotModel> lotList = new ArrayList<>();
    /**
     * selectedSearchCategory is sent as the request key; searchSelectedItem names the field in the
     * empty-input error.
     */
    private String selectedSearchCategory = "", searchSelectedItem = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Scan QR");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        autocomplete = findViewById(R.id.autoCompleteTextView);
        spCommodity = findViewById(R.id.spinnerCommodity);
        spSeason = findViewById(R.id.spinnerSeason);
        spSearch = findViewById(R.id.spinnerSearch);
        text = findViewById(R.id.text);
        RecyclerView rvLots = findViewById(R.id.rvLots);
        rvLots.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter starts with the empty list; results reach it only through updateData in the
        // reply callback.
        lotAdapter = new LotAdapter(getApplicationContext(), lotList);
        lotAdapter.setOnClickListener(this);
        rvLots.setAdapter(lotAdapter);
        // This must run after the spinners are found. It gives the search key and its label their
        // first values, so without it a submit would use the fields' initial values.
        setSpinnerData();

        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty field is refused; text made only of spaces still passes. The
                // error names the chosen key's label.
                if (TextUtils.isEmpty(autocomplete.getText().toString())) {
                    autocomplete.setError("Please enter " + searchSelectedItem);
                } else {
                    autocomplete.setError(null);
                    autocomplete.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    // With no active network no request is made, and a no-network dialog is shown
                    // instead.
                    if (Connectivity.isConnected(getApplicationContext())) {
                        callLotAPI();
                    } else {
                        Utils.getInstance().showNoNetworkDialog(SearchActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Commodity and season come from the local database, the search keys from the master data's
     * QR_DROPDOWN entries.
     */
    private void setSpinnerData() {
        // Creating another handler is cheap because every handler reuses the one database opened
        // by the first. Both lists are read synchronously on this thread.
        DatabaseHandler db = new DatabaseHandler(this);
        spCommodity.setAdapter(new SpinnerAdapter(this, android.R.layout.simple_spinner_item, db.getAllActiveCommodity()));
        spSeason.setAdapter(new SpinnerAdapter(this, android.R.layout.simple_spinner_item, db.getAllActiveSeasons()));

        // If the master data has not loaded, the search spinner gets no adapter. The key and label
        // then keep their initial values.
        if (Utils.getInstance().masterResponseModels == null
                || Utils.getInstance().masterResponseModels.getDropDownBean() == null) {
            return;
        }
        // Both lists are filled together, so a spinner position points to the same entry in each.
        final List<SearchDropDownModel> searchKeys = new ArrayList<>();
        List<String> searchData = new ArrayList<>();
        for (SearchDropDownModel model : Utils.getInstance().masterResponseModels.getDropDownBean()) {
            // Only entries named QR_DROPDOWN become search keys; the spinner shows their
            // dropDownId.
            if (model.getDropDownName().equals("QR_DROPDOWN")) {
                searchKeys.add(model);
                searchData.add(model.getDropDownId());
            }
        }
        spSearch.setAdapter(new SpinnerAdapter(this, android.R.layout.simple_spinner_item, searchData));
        spSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The key sent to the server is the entry's value, while its id is only used as
                // the label in the error text.
                selectedSearchCategory = searchKeys.get(position).getDropDownValue();
                searchSelectedItem = searchKeys.get(position).getDropDownId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Sets the first entry right away, so a search works even before the listener fires. With
        // no entries, both fields are left unchanged.
        if (!searchKeys.isEmpty()) {
            selectedSearchCategory = searchKeys.get(0).getDropDownValue();
            searchSelectedItem = searchKeys.get(0).getDropDownId();
        }
    }

    /**
     * Asks for the first 100 matching lots.
     */
    private void callLotAPI() {
        SharedPrefsManager prefs = SharedPrefsManager.getInstance(getApplicationContext());
        LotRequestModel requestModel = new LotRequestModel();
        requestModel.setAppCode(Constants.APP_CODE);
        requestModel.setAppVersion(Utils.getInstance().getAppVersion(this));
        requestModel.setKey(selectedSearchCategory);
        String value = autocomplete.getText().toString();
        // For the key "DN" the typed text is sent through Utils.getHash; for every other key it is
        // sent as typed.
        requestModel.setValue(selectedSearchCategory.equals("DN") ? Utils.getInstance().getHash(value) : value);
        // String.valueOf turns a null selection, as from an empty spinner, into the text "null".
        requestModel.setCommodity(String.valueOf(spCommodity.getSelectedItem()));
        requestModel.setSeasonId(String.valueOf(spSeason.getSelectedItem()));
        requestModel.setCenter(prefs.getMarket());
        requestModel.setMobileNo(prefs.getMobileNo());
        requestModel.setTokenId(prefs.getToken());
        // Only the window from row 0 to row 100 is requested; nothing here asks for a later
        // window.
        requestModel.setStartRow(0);
        requestModel.setEndRow(100);
        String imeiNo = Utils.getImei(getApplicationContext());
        requestModel.setImeiNo(imeiNo);
        // The device id is sent only when getImei returns null or empty; otherwise deviceId goes
        // as an empty string.
        requestModel.setDeviceId(TextUtils.isEmpty(imeiNo) ? Utils.getDeviceId(getApplicationContext()) : "");

        // The dialog can't be cancelled, so input is blocked until the callback dismisses it on
        // success or on failure.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Please wait...");
        pd.show();
        // Retrofit is built once and shared, on the base URL picked by the stored environment
        // flag.
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(this).create(GetDataService.class);
        service.getLotList(requestModel).enqueue(new Callback<LotResponseModel>() {
            @Override
            public void onResponse(Call<LotResponseModel> call, Response<LotResponseModel> response) {
                pd.dismiss();
                LotResponseModel lotResponseModel = response.body();
                // Status 1 shows the header text and takes the server's list as the new lotList.
                if (lotResponseModel != null && lotResponseModel.getResponseStatus() == 1) {
                    text.setVisibility(View.VISIBLE);
                    lotList = lotResponseModel.getLotIdList();
                } else {
                    // Every other outcome clears the list, so rows from an earlier search can no
                    // longer be tapped.
                    lotList = new ArrayList<>();
                    // For status 2 the dialog's button opens LoginActivity with the task cleared,
                    // so Back can't return to this screen.
                    if (lotResponseModel != null && lotResponseModel.getResponseStatus() == 2) {
                        Utils.getInstance().showSingleButtonDialog(SearchActivity.this, lotResponseModel.getResponseString(), new DialogButtonClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        });
                    } else {
                        // Any other status shows the server's text. A null body, which Retrofit
                        // gives for non-2xx replies, shows a generic message.
                        Utils.getInstance().showSingleButtonDialog(SearchActivity.this, lotResponseModel != null
                                ? lotResponseModel.getResponseString()
                                : "Due to technical issue, we request you to try after some time.", null);
                    }
                }
                // Runs for every reply, so the adapter always shows what lotList holds.
                lotAdapter.updateData(lotList);
            }

            @Override
            public void onFailure(Call<LotResponseModel> call, Throwable t) {
                // On a network or conversion failure the list is left as it was.
                pd.dismiss();
                Utils.getInstance().showSingleButtonDialog(SearchActivity.this, "Due to technical issue, we request you to try after some time.", null);
            }
        });
    }

    @Override
    public void onLotClick(int position) {
        // Negative positions are ignored. Commodity and season are read from the spinners as they
        // are now, not from the search that produced the row.
        if (position >= 0) {
            Intent intent = new Intent(getApplicationContext(), ViewPagerActivity.class);
            intent.putExtra("lotId", lotList.get(position).getLotId());
            intent.putExtra("center", SharedPrefsManager.getInstance(getApplicationContext()).getMarket());
            intent.putExtra("commodity", String.valueOf(spCommodity.getSelectedItem()));
            intent.putExtra("seasonId", String.valueOf(spSeason.getSelectedItem()));
            intent.putExtra("isPending", false);
            startActivity(intent);
        }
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
