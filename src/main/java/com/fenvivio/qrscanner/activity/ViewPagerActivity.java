/*
 * Holds two fragments in a ViewPager, both built once in onCreate with the intent's extras. When
 * page 1 is selected, the QR fragment's updateData receives the current isDelete and isViewQrData
 * flags. Other code sets these flags through the public setters and switches pages with
 * setPagerItem. Because the flags are read only when page 1 is selected, they must be set before
 * the switch to take effect.
 */
package com.fenvivio.qrscanner.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.fragment.LotDetailFragment;
import com.fenvivio.qrscanner.fragment.QRDetailFragment;

/**
 * The lot screen: page 0 shows the lot's details, page 1 its QR codes. Both pages get the
 * intent's extras (lotId, center, commodity, seasonId, remainingScannedBags, isPending).
 */
public class ViewPagerActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private QRDetailFragment qrDetailFragment;
    /**
     * isDelete starts true and isViewQrData starts false until a setter changes them.
     */
    private boolean isDelete = true, isViewQrData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Lot Details");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final LotDetailFragment lotDetailFragment = new LotDetailFragment();
        lotDetailFragment.setArguments(getIntent().getExtras());
        qrDetailFragment = new QRDetailFragment();
        qrDetailFragment.setArguments(getIntent().getExtras());

        viewPager = findViewById(R.id.viewPager);
        // getItem returns the two instances built above rather than new ones. FragmentPagerAdapter
        // asks for a position only when it has no fragment for it yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? lotDetailFragment : qrDetailFragment;
            }

            @Override
            public int getCount() {
                // The count is fixed at two, and every position other than 0 maps to the QR
                // fragment.
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only page 1 triggers a refresh; moving back to page 0 does nothing.
                if (position == 1) {
                    qrDetailFragment.updateData(ViewPagerActivity.this, isDelete, isViewQrData);
                }
            }
        });
    }

    public void setPagerItem(int position) {
        // When this changes the page, ViewPager fires onPageSelected, so moving to 1 refreshes the
        // QR page with the flags as they stand now.
        viewPager.setCurrentItem(position);
    }

    /**
     * Only stores the value; it takes effect the next time page 1 is selected.
     */
    public void isDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void isViewQrData(boolean isViewQrData) {
        this.isViewQrData = isViewQrData;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
