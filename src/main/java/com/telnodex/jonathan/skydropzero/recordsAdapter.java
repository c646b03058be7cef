/*
 * Backs a ListView with a list of rowRecordItem: each row shows the item's text and amount, and
 * the row count is the list's size.
 */
package com.telnodex.jonathan.skydropzero;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ListView adapter for the records screen, one row_record_item per rowRecordItem.
 */
public class recordsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept as passed, so changes to the caller's list show after notifyDataSetChanged.
     */
    private List<rowRecordItem> mRowRecordItems;

    public recordsAdapter(Context context, List<rowRecordItem> rowRecordItems) {
        mContext = context;
        mRowRecordItems = rowRecordItems;
    }

    @Override
    public int getCount() {
        return mRowRecordItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mRowRecordItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and both texts are set again, so nothing from its previous item
        // stays.
        View v = convertView != null ? convertView : View.inflate(mContext, R.layout.row_record_item, null);
        ((TextView) v.findViewById(R.id.recordText)).setText(mRowRecordItems.get(position).getText());
        ((TextView) v.findViewById(R.id.recordAmount)).setText(mRowRecordItems.get(position).getAmount());
        return v;
    }
}
