/*
 * Watches a staggered grid's scrolling and calls onLoadMore with a rising page number, guarded by
 * a loading flag that stays set from one request until the item count grows.
 */
package com.pridera.app;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page once the last visible row comes within a few rows of the list's end,
 * then waits until more items have arrived before it asks again. A list that shrinks (a reload)
 * starts the count over.
 */
public abstract class EndlessRecyclerViewScrollListener2 extends RecyclerView.OnScrollListener {

    /**
     * With 20 items, a last visible position of 18 or more (18 + 2 >= 20) asks for the next page.
     */
    private static final int VISIBLE_THRESHOLD = 2;

    private final StaggeredGridLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first items must arrive (the count rising above 0) before any page is
     * asked for.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener2(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = -1;
        // Each span reports its own last visible position; the largest is used, and it stays -1
        // when nothing is shown.
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
        }

        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // An emptied list keeps waiting for its first items; a shorter non-empty one may ask
            // for a page at once below.
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
