/*
 * Lists scanned QR codes with their lot ids as a table, with a header row at position 0 and a
 * remove icon on each code row. A code row shows the lot id, the QR code and the stored remark, or
 * "Pending" when the remark is null or empty. Tapping the icon deletes the record from the local
 * database by lot id and QR code, removes it from the list and redraws. After that the removed
 * list index goes to the listener from setOnClickListener.
 */
package com.fenvivio.qrscanner.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.model.QRDetailModel;
import com.fenvivio.qrscanner.sqlite.DatabaseHandler;
import com.fenvivio.qrscanner.utility.Logger;

import java.util.ArrayList;
import java.util.List;

public class QRSyncAdapter extends RecyclerView.Adapter<QRSyncAdapter.CustomViewHolder> {

    private List<QRDetailModel> qrDetailsList;
    private Context context;
    private iLotDeleteClickListener onClickListener;

    public QRSyncAdapter(Context context, List<QRDetailModel> qrList) {
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        this.qrDetailsList = (ArrayList<QRDetailModel>) qrList;
        this.context = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.qr_sync_cell, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {

        if (holder.getAdapterPosition() == 0) {
            setHeaderBg(holder.tvLotId);
            setHeaderBg(holder.tvQrCode);
            setHeaderBg(holder.tvRemark);

            holder.tvLotId.setText("LOT ID");
            holder.tvQrCode.setText("QR CODE");
            holder.tvRemark.setText("REMARK");

            // Hiding the icon keeps the header from taking taps; no click listener is attached in
            // this branch.
            holder.ivRemove.setVisibility(View.INVISIBLE);
        } else {
            // Made visible again because a recycled holder may come from the header row, where it
            // was hidden.
            holder.ivRemove.setVisibility(View.VISIBLE);

            QRDetailModel model = qrDetailsList.get(position - 1);

            setContentBg(holder.tvLotId);
            setContentBg(holder.tvQrCode);
            setContentBg(holder.tvRemark);

            holder.tvLotId.setText(model.getLotId());
            holder.tvQrCode.setText(model.getQrCode());
            // TextUtils.isEmpty treats null and "" alike, so either one shows "Pending".
            if (TextUtils.isEmpty(model.getRemark())) {
                holder.tvRemark.setText("Pending");
            } else {
                holder.tvRemark.setText(model.getRemark());
            }


            // Attached only on code rows; a holder recycled from a code row into the header keeps
            // this listener, but its icon is hidden there.
            holder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read when the tap happens so that earlier removals are taken into account;
                    // tapping the third code, at position 3, gives list index 2.
                    int pos = holder.getAdapterPosition() - 1;
                    DatabaseHandler db = new DatabaseHandler(context);
                    // The record is deleted from the database before the list entry is removed, so
                    // both calls read the same element.
                    db.deleteQrDetails(qrDetailsList.get(pos).getLotId()
                            , qrDetailsList.get(pos).getQrCode());

                    qrDetailsList.remove(pos);

                    // The full redraw that follows rebinds every row after the removal.
                    notifyItemRemoved(pos);
                    notifyDataSetChanged();

                    // Passes the list index of the removed code, after the list has already
                    // shrunk.
                    onClickListener.onLotDeleteClick(pos);
                }
            });
        }
    }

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
        if (qrDetailsList.size() == 0) {
            return qrDetailsList.size();
        } else {
            return qrDetailsList.size() + 1;
        }

    }

    /**
     * Replaces the held reference without copying it and redraws every row.
     */
    public void updateData(List<QRDetailModel> qrDetailsList) {
        Logger.Log("Update data qrDetailsAdapter");
        this.qrDetailsList = qrDetailsList;
        notifyDataSetChanged();
    }

    public void setOnClickListener(iLotDeleteClickListener listener) {
        this.onClickListener = listener;
    }

    public interface iLotDeleteClickListener {
        void onLotDeleteClick(int pos);
    }

    /**
     * Cells of a header or code row, looked up once per inflated view.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView tvQrCode;
        public TextView tvLotId;
        public TextView tvRemark;
        public ImageView ivRemove;

        public CustomViewHolder(View view) {
            super(view);
            mView = view;
            tvLotId = mView.findViewById(R.id.tvLotId);
            tvQrCode = mView.findViewById(R.id.tvQrCode);
            tvRemark = mView.findViewById(R.id.tvRemark);
            ivRemove = mView.findViewById(R.id.ivRemove);
        }
    }
}
