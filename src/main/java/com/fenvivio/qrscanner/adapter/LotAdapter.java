/*
 * Shows a list of lots as a table in a RecyclerView, with a header row at adapter position 0 and
 * lot i at position i + 1. onBindViewHolder fills in either the header labels or the lot's farm
 * name, lot id and center. It restyles every cell on each bind because a recycled holder may have
 * shown the other kind of row. Taps are passed to the listener from setOnClickListener as the
 * lot's list index, so set the listener before rows are shown; updateData swaps the whole list and
 * redraws.
 */
package com.fenvivio.qrscanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.model.LotModel;

import java.util.ArrayList;

public class LotAdapter extends RecyclerView.Adapter<LotAdapter.CustomViewHolder> {

    /**
     * Lot i is drawn at adapter position i + 1 because of the header row; the constructor and
     * updateData keep the caller's list by reference.
     */
    private ArrayList<LotModel> lotResponseList;
    private Context context;
    private iLotClickListener onClickListener;

    public LotAdapter(Context context, ArrayList<LotModel> lotList) {
        this.lotResponseList = lotList;
        this.context = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lot_row, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {
        LotModel model;

        // Both branches set the color and background, so a holder recycled from a lot row into the
        // header, or the reverse, never keeps the old style.
        if (holder.getAdapterPosition() == 0) {
            setHeaderBg(holder.tvFarmerName);
            setHeaderBg(holder.tvLotId);
            setHeaderBg(holder.tvCenter);

            holder.tvFarmerName.setText("FARMER NAME");
            holder.tvLotId.setText("LOT ID");
            holder.tvCenter.setText("CENTER");

        } else {
            // Shifts back by one for the header, so position 3 shows lotResponseList.get(2).
            model = lotResponseList.get(position - 1);

            setContentBg(holder.tvFarmerName);
            setContentBg(holder.tvLotId);
            setContentBg(holder.tvCenter);

            holder.tvFarmerName.setText(model.getFarmName());
            holder.tvLotId.setText(model.getLotId());
            holder.tvCenter.setText(model.getCenter());
        }

        // The tag holds the list index, not the adapter position; for the header row it is -1, and
        // the click handler passes that value on unchanged.
        holder.rlMain.setTag(position - 1);

        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onLotClick((Integer) v.getTag());
            }
        });
    }

    /**
     * Content cells use the app text color on the content background; setHeaderBg below is the
     * white-on-header counterpart.
     */
    private void setContentBg(TextView view) {
        view.setTextColor(context.getResources().getColor(R.color.app_text_color));
        view.setBackgroundResource(R.drawable.table_content_cell_bg);
    }

    private void setHeaderBg(TextView view) {
        view.setTextColor(context.getResources().getColor(R.color.white));
        view.setBackgroundResource(R.drawable.table_header_cell_bg);
    }

    @Override
    public int getItemCount() {
        // One extra row for the table header
        if (lotResponseList.size() == 0) {
            // An empty list gives no rows at all, so the header is never drawn alone; three lots
            // give four rows.
            return lotResponseList.size();
        } else {
            return lotResponseList.size() + 1;
        }

    }

    /**
     * Replaces the held reference and redraws every row; the list is not copied.
     */
    public void updateData(ArrayList<LotModel> lotList) {
        this.lotResponseList = lotList;
        notifyDataSetChanged();
    }

    public void setOnClickListener(iLotClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Receives the tapped lot's index in the list, or -1 when the header row is tapped.
     */
    public interface iLotClickListener {
        void onLotClick(int pos);
    }

    /**
     * Looks up the row's cells once per inflated view, so binding does not search the view tree
     * again.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView tvFarmerName;
        public TextView tvLotId;
        public TextView tvCenter;
        public LinearLayout rlMain;

        public CustomViewHolder(View view) {
            super(view);
            mView = view;
            tvFarmerName = mView.findViewById(R.id.tvFarmerName);
            tvLotId = mView.findViewById(R.id.tvLotId);
            tvCenter = mView.findViewById(R.id.tvCenter);
            rlMain = mView.findViewById(R.id.rlMain);
        }
    }
}
