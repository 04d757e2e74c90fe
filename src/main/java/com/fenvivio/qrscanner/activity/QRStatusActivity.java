/*
 * Shows locally stored QR rows of every status for the lot ID typed into the search field. The
 * list starts empty. The search icon and pull-to-refresh both call setData, which queries
 * DatabaseHandler with the field's current text and pushes the result into the adapter.
 */
package com.fenvivio.qrscanner.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.adapter.QRStatusAdapter;
import com.fenvivio.qrscanner.model.QRDetailModel;
import com.fenvivio.qrscanner.sqlite.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public class QRStatusActivity extends AppCompatActivity {

    private RecyclerView rvQrDetails;
    private QRStatusAdapter qrDetailsAdapter;
    /**
     * Reassigned to each query result; the adapter receives it through updateData.
     */
    private List<QRDetailModel> qrList = new ArrayList<>();
    private SwipeRefreshLayout pullToRefresh;
    private EditText edtLotId;
    private ImageView ivSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initUI();
        rvQrDetails.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Built with the empty list, so nothing shows until the first search or pull.
        qrDetailsAdapter = new QRStatusAdapter(getApplicationContext(), qrList);
        rvQrDetails.setAdapter(qrDetailsAdapter);
    }

    /**
     * The query runs on the calling thread, the main thread for both callers, and the field's text
     * is passed as typed, empty or not.
     */
    private void setData() {
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        qrList = db.getAllQRListWithAllStatus(edtLotId.getText().toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty result shows the toast and is still handed to the adapter below.
                if (qrList.size() == 0)
                    Toast.makeText(getApplicationContext(), "No Data", Toast.LENGTH_LONG).show();

                if (qrDetailsAdapter != null) {
                    qrDetailsAdapter.updateData(qrList);
                } else {
                    qrDetailsAdapter = new QRStatusAdapter(QRStatusActivity.this, qrList);
                    rvQrDetails.setAdapter(qrDetailsAdapter);
                }
            }
        });

    }

    private void initUI() {
        rvQrDetails = findViewById(R.id.rvQrStatus);
        ivSubmit = findViewById(R.id.ivSubmit);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        edtLotId = findViewById(R.id.edtLotId);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stopped at once because setData loads synchronously and gives no later point to
                // stop it.
                if (pullToRefresh.isRefreshing())
                    pullToRefresh.setRefreshing(false);
                setData();
            }
        });

        ivSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
                // Sends the Done action to the field after the search, as the keyboard's Done key
                // would.
                edtLotId.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
