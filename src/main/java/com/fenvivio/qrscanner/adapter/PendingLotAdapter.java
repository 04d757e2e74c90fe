/*
 * Shows pending lots as a paged table: a header row at position 0, lot i at position i + 1, and
 * one loading row after the last lot while isLoaderVisible is set. getItemViewType picks the kind
 * of row, and onCreateViewHolder inflates pending_lot_row or item_loading to match it.
 * onBindViewHolder fills in header or lot cells and hands taps to the listener as the lot's list
 * index. addLoading and removeLoading add or remove the loading row without touching the list, and
 * addItems appends a page to the same list that the caller passed in.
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
import com.fenvivio.qrscanner.utility.Logger;

import java.util.ArrayList;

public class PendingLotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids are returned by getItemViewType and switched on in onCreateViewHolder; any
     * other value gives a null holder.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;
    private Context context;
    /**
     * While true, getItemCount counts one more row, and getItemViewType marks the last position as
     * the loading row.
     */
    private boolean isLoaderVisible = false;
    /**
     * This empty list is replaced by the constructor's argument, so addItems and clear act on the
     * caller's list.
     */
    private ArrayList<LotModel> lotResponseList = new ArrayList<>();
    private iLotClickListener onClickListener;

    public PendingLotAdapter(Context context, ArrayList<LotModel> lotList) {
        this.lotResponseList = lotList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pending_lot_row, parent, false);
                return new CustomViewHolder(view);
            case VIEW_TYPE_LOADING:
                return new ProgressHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder commonHolder, int position) {
        // The loading row's holder is a ProgressHolder, so the cast fails for it; the exception is
        // logged and that row stays as inflated, with nothing bound.
        try {
            CustomViewHolder holder = (CustomViewHolder) commonHolder;

            LotModel model;

            // Both branches restyle all four cells, so a holder recycled between the header and a
            // lot row never keeps the old colors.
            if (holder.getAdapterPosition() == 0) {
                setHeaderBg(holder.tvFarmerId);
                setHeaderBg(holder.tvLotId);
                setHeaderBg(holder.tvTotalBags);
                setHeaderBg(holder.tvPendingBags);

                holder.tvFarmerId.setText("FARMER ID");
                holder.tvLotId.setText("LOT ID");
                holder.tvTotalBags.setText("TOTAL BAGS");
                holder.tvPendingBags.setText("PENDING BAGS");

            } else {
                // Shifts back by one for the header: position 2 shows lotResponseList.get(1).
                model = lotResponseList.get(position - 1);

                setContentBg(holder.tvFarmerId);
                setContentBg(holder.tvLotId);
                setContentBg(holder.tvTotalBags);
                setContentBg(holder.tvPendingBags);

                holder.tvFarmerId.setText(model.getTacId());
                holder.tvLotId.setText(model.getLotId());
                // String.valueOf turns the bag counts into text for setText.
                holder.tvTotalBags.setText(String.valueOf(model.getNoOfBags()));
                holder.tvPendingBags.setText(String.valueOf(model.getRemaining_scan_bag()));
            }

            // The tag holds the list index, not the adapter position; the header row gets -1, and
            // a tap passes that value on unchanged.
            holder.rlMain.setTag(position-1);
            holder.rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onLotClick((Integer) view.getTag());
                }
            });

        } catch (ClassCastException exception) {
            Logger.logException(exception);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The loading row follows the last lot, at position lotResponseList.size() + 1, and only
        // while isLoaderVisible is set. The header offset puts lot i at position i + 1.
        return (isLoaderVisible && position == lotResponseList.size() + 1) ? VIEW_TYPE_LOADING
                : VIEW_TYPE_NORMAL;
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
        if (lotResponseList.size() == 0) {
            // An empty list gives 0 rows, so the header is never shown alone. Two lots give 3
            // rows, and 4 while the loading row is shown.
            return lotResponseList.size();
        } else {
            return lotResponseList.size() + (isLoaderVisible ? 2 : 1);
        }
    }

    /**
     * Replaces the held reference; isLoaderVisible is kept, so a loading row that is showing stays
     * counted after the new list.
     */
    public void updateData(ArrayList<LotModel> lotList) {
        this.lotResponseList = lotList;
        notifyDataSetChanged();
    }

    public void setOnClickListener(iLotClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Appends in place to the held list, so the list given to the constructor or to updateData
     * grows too, and then the whole table is redrawn.
     */
    public void addItems(ArrayList<LotModel> lotList) {
        lotResponseList.addAll(lotList);
        notifyDataSetChanged();
    }

    public void addLoading() {
        // Only sets the flag and notifies; the loading row is counted after the last lot, and no
        // model is added to the list.
        isLoaderVisible = true;
        // With two lots the header is at 0 and the lots at 1 and 2, so the loading row is inserted
        // at 3.
        notifyItemInserted(lotResponseList.size() + 1);
    }

    public void removeLoading() {
        // Removes only the loading row; the lots stay.
        isLoaderVisible = false;
        // The position comes from the current list size, so it points at the loading row only if
        // the list is unchanged since addLoading.
        notifyItemRemoved(lotResponseList.size() + 1);
    }

    /**
     * Empties the held list in place, which is also the caller's list; the loading flag is left as
     * it is.
     */
    public void clear() {
        lotResponseList.clear();
        notifyDataSetChanged();
    }

    /**
     * Takes a list index, not an adapter position: getItem(0) is the first lot, which is shown at
     * position 1.
     */
    LotModel getItem(int position) {
        return lotResponseList.get(position);
    }

    public interface iLotClickListener {
        void onLotClick(int pos);
    }

    /**
     * Holder for the loading row; onBindViewHolder binds nothing to it.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Cells of a header or lot row, looked up once per inflated view.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView tvFarmerId;
        public TextView tvLotId;
        public TextView tvTotalBags;
        public TextView tvPendingBags;
        public LinearLayout rlMain;

        public CustomViewHolder(View view) {
            super(view);
            mView = view;
            tvFarmerId = mView.findViewById(R.id.tvFarmerId);
            tvLotId = mView.findViewById(R.id.tvLotId);
            tvTotalBags = mView.findViewById(R.id.tvTotalBags);
            tvPendingBags = mView.findViewById(R.id.tvPendingBags);
            rlMain = mView.findViewById(R.id.rlMain);
        }
    }
}
