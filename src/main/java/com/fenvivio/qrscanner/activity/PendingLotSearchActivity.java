/*
 * Searches pending lots on the server by a chosen search category, commodity and season, lists the
 * results page by page and opens a lot's detail screen when a row is tapped. onCreate fills the
 * spinners from the local database and from the master drop-down data in Utils, sets up the list
 * with a paging scroll listener, and schedules a first fetch one second later. Every fetch goes
 * through callLotAPI, and a successful response is handed to setPaginationVar. That method
 * replaces or appends rows according to isFetchLotClicked, adds a loading footer while pages
 * remain, and clears isLoading. The paging fields are shared by the submit button, the scroll
 * listener and the network callbacks, and lotFinalList mirrors the adapter rows so that onLotClick
 * can look up a tapped position.
 */
package com.fenvivio.qrscanner.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.fenvivio.qrscanner.adapter.PendingLotAdapter;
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
import com.fenvivio.qrscanner.utility.PaginationScrollListener;
import com.fenvivio.qrscanner.utility.SharedPrefsManager;
import com.fenvivio.qrscanner.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.fenvivio.qrscanner.utility.PaginationScrollListener.PAGE_SIZE;
import static com.fenvivio.qrscanner.utility.PaginationScrollListener.PAGE_START;

public class PendingLotSearchActivity extends AppCompatActivity implements PendingLotAdapter.iLotClickListener {

    /**
     * Holds the value sent with each search. It is hashed before sending when the category is
     * "DN".
     */
    private AutoCompleteTextView autocomplete;
    private Button btnSubmit;
    private Spinner spCommodity, spSeason, spSearch;
    private RecyclerView rvLots;
    private SpinnerAdapter comAdapter, seasonAdapter, searchAdapter;
    /**
     * Rows from the latest successful response. Each success replaces this reference with the
     * server's list.
     */
    private ArrayList<LotModel> lotResponseList = new ArrayList<>();
    /**
     * Every row currently shown, in adapter order. onLotClick indexes it by the tapped position,
     * so it must stay aligned with the adapter.
     */
    private ArrayList<LotModel> lotFinalList = new ArrayList<>();
    private PendingLotAdapter pendingLotAdapter;
    /**
     * selectedSearchCategory is sent as the request key, and searchSelectedItem names the field in
     * the empty-input error. Both stay empty when no master drop-down data exists.
     */
    private String selectedSearchCategory = "", searchSelectedItem = "";
    private int TOTAL_PAGES = 1;
    /**
     * Row window of the next request. For a page size of 10, the first window is 0..10, and
     * loadMoreItems then moves it to 10..20 and asks for rows 11..20.
     */
    private int startRow = 0, endRow = PAGE_SIZE, currentPage = PAGE_START;
    private boolean isLastPage = false;
    /**
     * Recomputed from the server's row count in setPaginationVar. The 10 is only its value before
     * the first response.
     */
    private int totalPage = 10;
    /**
     * Read by the scroll listener. While true, no further page is requested.
     */
    private boolean isLoading = false;
    /**
     * Set only by the submit button. It tells setPaginationVar to replace the list rather than
     * append to it.
     */
    private boolean isFetchLotClicked = false;
    /**
     * Made visible on any successful response.
     */
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Scan Pending QR");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initUI();
        setSpinnerData();
        setPendingLotAdapter();

        autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field blocks the search, and the error message names the currently
                // selected drop-down id.
                if (TextUtils.isEmpty(autocomplete.getText().toString())) {
                    autocomplete.setError("Please enter " + searchSelectedItem);
                } else {
                    autocomplete.setError(null);
                    autocomplete.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    if (Connectivity.isConnected(getApplicationContext())) {
                        // Marks this as a new search, so setPaginationVar replaces the rows
                        // instead of appending to them, and pages it from the first page.
                        // isLoading holds the scroll listener off until setPaginationVar clears it.
                        isFetchLotClicked = true;
                        currentPage = PAGE_START;
                        startRow = 0;
                        endRow = PAGE_SIZE;
                        isLastPage = false;
                        isLoading = true;
                        callLotAPI(0, PAGE_SIZE);
                    } else {
                        Utils.getInstance().showNoNetworkDialog(getApplicationContext());
                    }
                }
            }
        });

        // Starts each spinner on its first entry, so a search always has a selection when the
        // lists are non-empty.
        spCommodity.setSelection(0);
        spSeason.setSelection(0);
        spSearch.setSelection(0);

        // The first fetch runs after one second with whatever the field holds and the window
        // 0..PAGE_SIZE. isFetchLotClicked is false at this point, so its rows are appended to the
        // list rather than replacing it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                callLotAPI(0, PAGE_SIZE);
            }
        }, 1000L);
    }

    /**
     * Commodity and season entries come from DatabaseHandler. The search categories come from the
     * master response held by Utils.
     */
    private void setSpinnerData() {
        DatabaseHandler db = new DatabaseHandler(this);

        List<String> commodity = db.getAllActiveCommodity();

        comAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, commodity);
        comAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCommodity.setAdapter(comAdapter);
        spCommodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                comAdapter.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> seasonData = db.getAllActiveSeasons();
        seasonAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, seasonData);
        seasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSeason.setAdapter(seasonAdapter);
        spSeason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                seasonAdapter.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // fill stays null when no master response is loaded. In that case the search spinner gets
        // no adapter and the category stays empty.
        ArrayList<SearchDropDownModel> fill = null;
        if (Utils.getInstance().masterResponseModels != null) {
            fill = Utils.getInstance().masterResponseModels.getDropDownBean();
        }

        if (fill != null && fill.size() > 0) {
            selectedSearchCategory = fill.get(0).getDropDownValue();
            searchSelectedItem = fill.get(0).getDropDownId();
            final ArrayList<SearchDropDownModel> finalSearchCatList = new ArrayList<>();

            List<String> searchData = new ArrayList<>();
            for (int i = 0; i < fill.size(); i++) {
                // Only QR_DROPDOWN entries appear in the spinner, and each one is labelled by its
                // drop-down id. finalSearchCatList keeps them in spinner order.
                if (fill.get(i).getDropDownName().equals("QR_DROPDOWN")) {
                    finalSearchCatList.add(fill.get(i));
                    searchData.add(fill.get(i).getDropDownId());
                }
            }

            searchAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, searchData);
            searchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spSearch.setAdapter(searchAdapter);
            spSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    searchAdapter.setSelection(position);
                    // finalSearchCatList was built in step with searchData, so the spinner
                    // position indexes the matching entry directly.
                    selectedSearchCategory = finalSearchCatList.get(position).getDropDownValue();
                    searchSelectedItem = finalSearchCatList.get(position).getDropDownId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Binds the adapter to lotResponseList and registers this activity for row taps. The scroll
     * listener asks for the next page unless isLoading or isLastPage is set.
     */
    private void setPendingLotAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvLots.setLayoutManager(layoutManager);

        pendingLotAdapter = new PendingLotAdapter(getApplicationContext(), lotResponseList);
        rvLots.setAdapter(pendingLotAdapter);
        pendingLotAdapter.setOnClickListener(this);
        rvLots.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // The flag is set before the one-second delay, so scroll events during the wait do
                // not queue more page requests.
                isLoading = true;
                currentPage += 1;
                startRow = endRow;
                endRow = endRow + PAGE_SIZE;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callLotAPI(startRow + 1, endRow);
                    }
                }, 1000);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    /**
     * Builds one page request from the given row window, the current field and spinner values, and
     * the stored market, mobile number and token. The response is routed to setPaginationVar or to
     * an error dialog.
     */
    private void callLotAPI(int startRow, int endRow) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(this).create(GetDataService.class);
        LotRequestModel requestModel = new LotRequestModel();
        requestModel.setAppCode(Constants.APP_CODE);
        requestModel.setAppVersion(Utils.getInstance().getAppVersion(this));
        requestModel.setKey(selectedSearchCategory);

        // Only the "DN" category sends a hash of the typed text; every other category sends the
        // raw text.
        if (selectedSearchCategory.equals("DN")) {
            requestModel.setValue(Utils.getInstance().getHash(autocomplete.getText().toString()));
        } else {
            requestModel.setValue(autocomplete.getText().toString());
        }

        // When a spinner has no selected item, String.valueOf turns the null into the text "null",
        // and that text is sent.
        requestModel.setCommodity(String.valueOf(spCommodity.getSelectedItem()));
        requestModel.setSeasonId(String.valueOf(spSeason.getSelectedItem()));
        requestModel.setCenter(SharedPrefsManager.getInstance(getApplicationContext()).getMarket());
        requestModel.setMobileNo(SharedPrefsManager.getInstance(getApplicationContext()).getMobileNo());
        requestModel.setTokenId(SharedPrefsManager.getInstance(getApplicationContext()).getToken());
        requestModel.setStartRow(startRow);
        requestModel.setEndRow(endRow);

        String deviceId = Utils.getDeviceId(getApplicationContext());
        String imeiNo = Utils.getImei(getApplicationContext());

        // Only one identifier is sent: the IMEI when available, otherwise the device id
        if (TextUtils.isEmpty(imeiNo)) {
            requestModel.setImeiNo("");
            requestModel.setDeviceId(deviceId);
        } else {
            requestModel.setImeiNo(imeiNo);
            requestModel.setDeviceId("");
        }
        // The dialog is shown only while the activity is not finishing, and the callbacks dismiss
        // it under the same check.
        final ProgressDialog pd = new ProgressDialog(this);
        if (!isFinishing()) {
            pd.setCancelable(false);
            pd.setMessage("Please wait...");
            pd.show();
        }
        Call<LotResponseModel> call = service.getPendingLotList(requestModel);

        call.enqueue(new Callback<LotResponseModel>() {
            @Override
            public void onResponse(Call<LotResponseModel> call, Response<LotResponseModel> response) {
                if (!isFinishing()) {
                    pd.dismiss();
                }
                LotResponseModel lotResponseModel = response.body();
                // Status 1 is success. The new rows are added to lotFinalList here, and
                // setPaginationVar then decides whether they replace the list or extend it.
                if (lotResponseModel != null && lotResponseModel.getResponseStatus() == 1) {
                    text.setVisibility(View.VISIBLE);
                    if (lotResponseList.size() > 0) {
                        lotResponseList.clear();
                    }
                    lotResponseList = lotResponseModel.getLotIdList();
                    lotFinalList.addAll(lotResponseList);
                    // When the server sends no row count, the default of PAGE_SIZE gives exactly
                    // one page. A non-numeric count throws NumberFormatException.
                    int totalRows = PAGE_SIZE;
                    if (!TextUtils.isEmpty(lotResponseModel.getTotalNoOfRows())) {
                        totalRows = Integer.parseInt(lotResponseModel.getTotalNoOfRows());
                    }
                    setPaginationVar(totalRows);
                } else if (lotResponseModel != null && lotResponseModel.getResponseStatus() == 2) {
                    Utils.getInstance().showSingleButtonDialog(PendingLotSearchActivity.this, lotResponseModel.getResponseString(), new DialogButtonClickListener() {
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
                    // Any other result, including a missing body, empties the list shown. It then
                    // shows the server's message, or a fixed message when there is no body.
                    if (lotResponseList.size() > 0) {
                        lotResponseList.clear();
                    }
                    pendingLotAdapter.updateData(lotResponseList);
                    String message = lotResponseModel != null ? lotResponseModel.getResponseString()
                            : "Due to technical issue, we request you to try after some time.";
                    Utils.getInstance().showSingleButtonDialog(PendingLotSearchActivity.this, message, null);
                }
            }

            // Worked case with a page size of 10: a failed third page moves currentPage from 3 to
            // 2 and endRow from 30 to 20. The next loadMoreItems then sets startRow to 20 and asks
            // again for rows 21..30.
            @Override
            public void onFailure(Call<LotResponseModel> call, Throwable t) {
                if (!isFinishing()) {
                    pd.dismiss();
                }
                // A failed next page is taken back, so that the next scroll asks for it again.
                if (currentPage > PAGE_START) {
                    currentPage -= 1;
                    PendingLotSearchActivity.this.endRow -= PAGE_SIZE;
                }
                isLoading = false;
                Utils.getInstance().showSingleButtonDialog(PendingLotSearchActivity.this, "Due to technical issue, we request you to try after some time.", null);
            }
        });

    }

    /**
     * Uses ceiling division: 25 rows at a page size of 10 give 2 full pages plus 1, so 3 pages.
     */
    private void setPaginationVar(int totalRows) {
        totalPage = totalRows / PAGE_SIZE;
        if (totalRows % PAGE_SIZE != 0) {
            totalPage = totalPage + 1;
        }

        // Removes the footer added after the previous page. The first page has no footer, so
        // nothing is removed there.
        if (currentPage != PAGE_START)
            pendingLotAdapter.removeLoading();

        // A new search resets lotFinalList to this page alone, so that row positions in onLotClick
        // match the adapter. The adapter gets its own copy, since the next page's onResponse
        // clears lotResponseList.
        if (isFetchLotClicked) {
            if (lotFinalList.size() > 0) {
                lotFinalList.clear();
            }
            lotFinalList.addAll(lotResponseList);
            pendingLotAdapter.updateData(new ArrayList<>(lotResponseList));
            isFetchLotClicked = false;
        } else {
            pendingLotAdapter.addItems(lotResponseList);
        }

        // More pages leave a loading footer for the scroll listener to reach. Otherwise isLastPage
        // stops further loads until the next submit resets it.
        if (currentPage < totalPage) {
            pendingLotAdapter.addLoading();
        } else {
            isLastPage = true;
        }
        isLoading = false;
    }

    private void initUI() {
        autocomplete = findViewById(R.id.autoCompleteTextView);
        btnSubmit = findViewById(R.id.btnSubmit);
        rvLots = findViewById(R.id.rvLots);
        spCommodity = findViewById(R.id.spinnerCommodity);
        spSeason = findViewById(R.id.spinnerSeason);
        spSearch = findViewById(R.id.spinnerSearch);
        text = findViewById(R.id.text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts as back. The call then still falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Negative positions are ignored. Other positions index lotFinalList, and the lot, centre,
     * spinner selections and remaining bag count are passed to ViewPagerActivity with the pending
     * flag set.
     */
    @Override
    public void onLotClick(int position) {
        if (position >= 0) {
            Intent intent = new Intent(getApplicationContext(), ViewPagerActivity.class);
            intent.putExtra("lotId", lotFinalList.get(position).getLotId());
            intent.putExtra("center", SharedPrefsManager.getInstance(getApplicationContext()).getMarket());
            intent.putExtra("commodity", String.valueOf(spCommodity.getSelectedItem()));
            intent.putExtra("seasonId", String.valueOf(spSeason.getSelectedItem()));
            intent.putExtra("remainingScannedBags",lotFinalList.get(position).getRemaining_scan_bag());
            intent.putExtra("isPending",true);
            startActivity(intent);
        }
    }
}
