/*
 * Two callbacks with no arguments and no result: one on selection, one on clearing.
 */
package com.telnodex.jonathan.skydropzero.dragHelper;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
