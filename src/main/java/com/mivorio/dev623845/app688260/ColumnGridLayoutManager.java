/*
 * A grid layout manager that can raise its span count on large screens, so that columns in the
 * RecyclerView stay close to the width a column would have across the whole screen. Attaching
 * stores a weak reference to the RecyclerView and recalculates the count. If the view has no width
 * yet, a one-shot global layout listener repeats the calculation after layout. The setSpanCount
 * override keeps columnCount equal to the applied span count, and detaching clears the reference
 * so later calculations return the count unchanged.
 */
package com.mivorio.dev623845.app688260;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Holds the current span count, which is the starting point of each recalculation; having no
     * initializer, it is not reset after the superclass constructor runs.
     */
    protected int columnCount;
    /**
     * Weak, so the manager does not keep a detached RecyclerView alive; it is empty while
     * detached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);


    public ColumnGridLayoutManager(Context context, int columnCount) {
        super(context, columnCount);
    }


    /**
     * Calculates span count for the columns to be displayed by testing the various possible
     * configurations and choosing the best one (i.e. the one that most closely matches the actual
     * column width)
     *
     * @param columnCount Current number of columns
     * @return Selected number of columns
     */
    protected final int calculateSpanCount(int columnCount) {
        RecyclerView recyclerView = recyclerViewRef.get();

        if (recyclerView != null) {
            if (recyclerView.getWidth() == 0) {
                // Without a width no column size can be judged, so the count is returned unchanged
                // and a listener retries once layout has happened.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            } else {
                Context context = recyclerView.getContext();

                if (ScreenUtils.isLargeScreen(context)) {
                    int recyclerViewWidth = recyclerView.getWidth();
                    int screenWidth = ScreenUtils.getScreenWidth(context);
                    int bestColumnCount = columnCount, testColumnCount;
                    int bestColumnVariance = Integer.MAX_VALUE, columnVariance, lastColumnVariance = Integer.MAX_VALUE;
                    // The target column width is the screen width divided by the current count.
                    // Example: a 1200 px screen and a count of 2 give 600. A 2000 px RecyclerView
                    // then tests 2 (1000, off by 400), 3 (666, off by 66) and 4 (500, off by 100).
                    // Since 4 is worse than the last test, the loop stops and picks 3.
                    int screenBasedColumnWidth = screenWidth / columnCount;
                    int maxColumnCount = 9;

                    // Tries counts from columnCount up to columnCount + 8, stopping early once the
                    // variance starts rising again.
                    for (int i = 0; i < maxColumnCount; i++) {
                        testColumnCount = columnCount + i;
                        columnVariance = Math.abs((recyclerViewWidth / testColumnCount) - screenBasedColumnWidth);

                        // Look at variance: the SMALLER is better
                        if (columnVariance < bestColumnVariance) {
                            bestColumnCount = testColumnCount;
                            bestColumnVariance = columnVariance;
                        } else if (columnVariance > lastColumnVariance)
                            break;

                        lastColumnVariance = columnVariance;
                    }

                    // Every tested count is at least columnCount, so the result never drops below
                    // the current count.
                    if (bestColumnCount > columnCount) {
                        columnCount = bestColumnCount;
                    }
                }
            }
        }

        return columnCount;
    }


    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        // The reference has to be set before calculateSpanCount is called, because that method
        // reads it.
        recyclerViewRef = new WeakReference<RecyclerView>(view);

        setSpanCount(calculateSpanCount(columnCount));
    }


    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }


    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        // Keeps columnCount in step with every applied count, including counts set from
        // SpanCountUpdater.
        columnCount = spanCount;
    }


    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;


        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }


        /**
         * Runs on the first layout after the RecyclerView had no width. The recalculation reads
         * the outer manager's reference, so if the view was detached in the meantime, the count is
         * set back to its current value.
         */
        public final void onGlobalLayout() {
            RecyclerView recyclerView = this.recyclerView;

            // The listener removes itself first so it runs only once; below Jelly Bean the older
            // removal method name is required.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(
                    ColumnGridLayoutManager.this.columnCount));
        }
    }
}
