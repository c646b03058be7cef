/*
 * Callbacks for moving an item between two positions and for dismissing one.
 */
package com.telnodex.jonathan.skydropzero.dragHelper;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
