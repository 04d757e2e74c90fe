/*
 * Lists the QR codes scanned for a lot as a numbered table, with a header row at position 0, and
 * lets each code be removed. Binding fills in the header labels, or a serial number and the code,
 * and shows the remove icon on code rows only while isDelete is set. Tapping the icon deletes the
 * code's record from the local database by lot id and QR code, drops it from the list, redraws,
 * and then reports the removed list index to the listener. setDelete does not redraw by itself, so
 * it applies only to rows bound after the call.
 */
package com.fenvivio.qrscanner.adapter;

import android.content.Context;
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

public class QRDetailsAdapter extends RecyclerView.Adapter<QRDetailsAdapter.CustomViewHolder> {

    private ArrayList<QRDetailModel> qrDetailsList;
    private Context context;
    /**
     * Decides whether code rows show the remove icon; it starts as true.
     */
    private boolean isDelete = true;
    private iLotDeleteClickListener onClickListener;

    public QRDetailsAdapter(Context context, List<QRDetailModel> qrList) {
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        this.qrDetailsList = (ArrayList<QRDetailModel>) qrList;
        this.context = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.qr_detail_row, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {
        QRDetailModel model;

        if (holder.getAdapterPosition() == 0) {
            setHeaderBg(holder.tvSrNo);
            setHeaderBg(holder.tvName);

            holder.tvSrNo.setText("SR NO.");
            holder.tvName.setText("QR CODE");
            // The header hides the remove icon, and an invisible view receives no taps, so only
            // code rows can start a delete.
            holder.ivRemove.setVisibility(View.INVISIBLE);
        } else {
            setContentBg(holder.tvSrNo);
            setContentBg(holder.tvName);

            model = qrDetailsList.get(position - 1);
            // The serial number is the adapter position, so it counts from 1: the first code, at
            // position 1, shows "1".
            holder.tvSrNo.setText("" + position);
            holder.tvName.setText(model.getQrCode());

            if (isDelete) {
                holder.ivRemove.setVisibility(View.VISIBLE);
            } else {
                holder.ivRemove.setVisibility(View.INVISIBLE);
            }
        }

        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from the bind, because
                // earlier removals shift rows after binding; subtracting 1 turns it into the list
                // index.
                int pos = holder.getAdapterPosition() - 1;
                Logger.Log("" + pos);

                DatabaseHandler db = new DatabaseHandler(context);
                // The database record is matched by both its lot id and its QR code, and it is
                // read before the list entry is removed.
                db.deleteQrDetails(qrDetailsList.get(pos).getLotId()
                        , qrDetailsList.get(pos).getQrCode());

                qrDetailsList.remove(pos);

                // The full redraw that follows renumbers the serial column, which shifts for every
                // row below the removed one.
                notifyItemRemoved(pos);
                notifyDataSetChanged();

                // Passes the list index of the removed code, after the list has already shrunk.
                onClickListener.onLotDeleteClick(pos);
            }
        });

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
            return 0;
        } else {
            return qrDetailsList.size() + 1;
        }
    }

    /**
     * Replaces the held reference without copying it and redraws every row.
     */
    public void updateData(ArrayList<QRDetailModel> qrDetailsList) {
        Logger.Log("Update data qrDetailsAdapter");
        this.qrDetailsList = qrDetailsList;
        notifyDataSetChanged();
    }

    public void setOnClickListener(iLotDeleteClickListener listener) {
        this.onClickListener = listener;
    }

    public void setDelete(boolean value) {
        isDelete = value;
    }

    public interface iLotDeleteClickListener {
        void onLotDeleteClick(int pos);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView tvName;
        public TextView tvSrNo;
        public ImageView ivRemove;

        public CustomViewHolder(View view) {
            super(view);
            mView = view;
            tvName = mView.findViewById(R.id.tvName);
            tvSrNo = mView.findViewById(R.id.tvSrNo);
            ivRemove = mView.findViewById(R.id.ivRemove);
        }
    }
}
