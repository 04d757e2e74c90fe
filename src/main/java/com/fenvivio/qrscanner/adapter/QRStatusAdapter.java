/*
 * Shows the sync result of scanned QR codes as a read-only table: a header row at position 0, then
 * each code with its sync status and remark. Binding restyles every cell on each call, since a
 * recycled holder may have shown the other kind of row. updateData swaps in a new list and redraws
 * the table.
 */
package com.fenvivio.qrscanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.model.QRDetailModel;
import com.fenvivio.qrscanner.utility.Logger;

import java.util.ArrayList;
import java.util.List;

public class QRStatusAdapter extends RecyclerView.Adapter<QRStatusAdapter.CustomViewHolder> {

    /**
     * Declared as a List so updateData can take any implementation, while the constructor casts
     * its argument and so requires an ArrayList.
     */
    private List<QRDetailModel> qrDetailsList;
    private Context context;
    private iLotClickListener onClickListener;

    public QRStatusAdapter(Context context, List<QRDetailModel> qrList) {
        this.qrDetailsList = (ArrayList<QRDetailModel>) qrList;
        this.context = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.qr_status_cell, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {

        // Both branches set all three cells' style and text, so a recycled holder never keeps the
        // previous row's look.
        if (holder.getAdapterPosition() == 0) {
            setHeaderBg(holder.tvQrCode);
            setHeaderBg(holder.tvStatus);
            setHeaderBg(holder.tvRemark);

            holder.tvQrCode.setText("QR CODE");
            holder.tvStatus.setText("STATUS");
            holder.tvRemark.setText("REMARK");
        } else {
            // Shifts back by one for the header: position 1 shows the first code.
            QRDetailModel model = qrDetailsList.get(position - 1);

            setContentBg(holder.tvQrCode);
            setContentBg(holder.tvStatus);
            setContentBg(holder.tvRemark);

            holder.tvQrCode.setText(model.getQrCode());
            // Status and remark are shown as the model stores them, with no text put in their
            // place when they are empty.
            holder.tvStatus.setText(model.getSyncStatus());
            holder.tvRemark.setText(model.getRemark());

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
            // An empty list gives no rows, so the header is never drawn alone; five codes give six
            // rows.
            return qrDetailsList.size();
        } else {
            return qrDetailsList.size() + 1;
        }
    }

    /**
     * Unlike the constructor, this accepts any List without a cast; the reference is held, not
     * copied.
     */
    public void updateData(List<QRDetailModel> qrDetailsList) {
        Logger.Log("Update data qrDetailsAdapter");
        this.qrDetailsList = qrDetailsList;
        notifyDataSetChanged();
    }

    public void setOnClickListener(iLotClickListener listener) {
        this.onClickListener = listener;
    }

    public interface iLotClickListener {
        void onLotClick(int pos);
    }

    /**
     * Cells of a header or code row, looked up once per inflated view.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView tvQrCode;
        public TextView tvStatus;
        public TextView tvRemark;

        public CustomViewHolder(View view) {
            super(view);
            mView = view;
            tvQrCode = mView.findViewById(R.id.tvQrCode);
            tvStatus = mView.findViewById(R.id.tvStatus);
            tvRemark = mView.findViewById(R.id.tvRemark);
        }
    }
}
