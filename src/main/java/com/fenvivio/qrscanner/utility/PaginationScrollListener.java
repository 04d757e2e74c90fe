package com.fenvivio.qrscanner.utility;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks a subclass for the next page when a list laid out by a LinearLayoutManager is scrolled to
 * its end; the subclass tracks the loading and last-page state.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {


    public static final int PAGE_START = 1;
    public static final int PAGE_SIZE = 12;
    LinearLayoutManager layoutManager;

    /**
     * Supporting only LinearLayoutManager for now.
     *
     * @param layoutManager
     */
    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);


        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // Example: 12 items with rows 5 to 11 visible gives 7 + 5 = 12 >= 12, so a load
            // starts. A first page shorter than PAGE_SIZE never triggers one, and an empty list
            // reports position -1. isLoading must turn true as soon as a load starts, or later
            // scroll events request the same page again.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
