/*
 * Tracks which RecyclerView item the SnapHelper currently snaps to and reports each change through
 * SnapPositionListener. Both scroll callbacks feed updateSnapPosition, which compares against the
 * last position stored in snapPosition.
 */
package app.community;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public final class SnapScrollListener extends RecyclerView.OnScrollListener {
    public SnapPositionListener listener;
    public int snapPosition;
    public final SnapHelper snapHelper;

    public SnapScrollListener(SnapHelper snapHelper, SnapPositionListener snapPositionListener) {
        this.snapHelper = snapHelper;
        this.listener = snapPositionListener;
        // -1 stands for no snapped item, so the first real snap is reported.
        this.snapPosition = -1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Checking once more on idle catches the position where the scroll
        // settles.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            updateSnapPosition(recyclerView);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Called on every scroll step; the comparison in updateSnapPosition keeps repeated
        // positions from reaching the listener.
        updateSnapPosition(recyclerView);
    }

    // Notifies the listener when the snapped item changes.
    public final void updateSnapPosition(RecyclerView recyclerView) {
        SnapHelper helper = this.snapHelper;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Stays -1 when there is no layout manager or no snap view, and a change to -1 is reported
        // as well.
        int position = -1;
        if (layoutManager != null) {
            View snapView = helper.findSnapView(layoutManager);
            if (snapView != null) {
                position = layoutManager.getPosition(snapView);
            }
        }
        if (this.snapPosition != position) {
            SnapPositionListener snapPositionListener = this.listener;
            if (snapPositionListener != null) {
                // The listener runs before snapPosition is updated, so reading that field inside
                // the callback gives the previous value.
                snapPositionListener.onSnapPositionChanged(position);
            }
            // Updated even when no listener is set, so a listener attached later hears only of
            // later changes.
            this.snapPosition = position;
        }
    }
}
