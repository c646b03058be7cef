/*
 * Draws RowItems in the same row layout as RecyclerListAdapter, but through BaseAdapter and with
 * no click, drag or reordering. The right-hand icon here depends only on status, and each view is
 * tagged with its RowItem id.
 */
package com.telnodex.jonathan.skydropzero.UI.rowListAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnodex.jonathan.skydropzero.Models.RowItem;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;
import com.telnodex.jonathan.skydropzero.utils.mMapUtils;

import java.util.List;

public class rowListAdapter extends BaseAdapter {

    private Context mContext;
    private List<RowItem> mRowItemList;

    public rowListAdapter(Context context, List<RowItem> rowItemList) {
        mContext = context;
        mRowItemList = rowItemList;
    }

    /**
     * Ids are reported as stable, but getItemId returns the position, so an id follows the
     * position, not the item.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {

        return mRowItemList.size();
    }

    @Override
    public Object getItem(int position) {

        return mRowItemList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused, so nothing from
        // another row has to be reset. This is why DONE rows set green with no transparent branch.
        final View v = View.inflate(mContext, R.layout.row_layout, null);
        ImageView leftImage = (ImageView) v.findViewById(R.id.leftImage);
        ImageView rightImage = (ImageView) v.findViewById(R.id.rightImage);
        TextView typeText = (TextView) v.findViewById(R.id.typeText);
        TextView addressText = (TextView) v.findViewById(R.id.addressText);
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBoxRow);

        int iconId;

        // Same scanning layout as the recycler version: a check for accepted scans, a checkbox
        // while scanning is available, and a barcode icon otherwise.
        if (mRowItemList.get(position).isScanning()){

            leftImage.setImageDrawable(mMapUtils.writeOnDrawable(mContext, R.drawable.icon_package_blue, mRowItemList.get(position).getText()));

            typeText.setText(mRowItemList.get(position).getTitleText());

            if (mRowItemList.get(position).isScanningDoneAccpted()){

                rightImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_check));

            }else if (mRowItemList.get(position).isScanAvailable()){

                rightImage.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                // As in the recycler version, the checkbox shows the model's state.
                checkBox.setChecked(mRowItemList.get(position).isScanningDoneAccpted());

            }else {

                rightImage.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
                rightImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_barcode));

            }
        }else {

            // Pickups get the blue path icon and every other type the purple one. The row's text
            // is drawn onto it.
            if (mRowItemList.get(position).getType().equalsIgnoreCase(TextConstants.JSON_PICKUP)) {

                iconId = R.drawable.icon_path_blue;
                typeText.setText(mRowItemList.get(position).getTitleText());

            } else {
                iconId = R.drawable.icon_path_pruple;
                typeText.setText(mRowItemList.get(position).getTitleText());
            }

            leftImage.setImageDrawable(mMapUtils.writeOnDrawable(mContext, iconId, mRowItemList.get(position).getText()));

            if (mRowItemList.get(position).getStatus().equalsIgnoreCase("DONE")){

                v.setBackgroundColor(Color.GREEN);

            }

            /*Assign an image depending on its condition and state of this*/
            if (mRowItemList.get(position).getStatus().equalsIgnoreCase("NOW")) {

                // The right icon depends only on status here: NOW gets the arrow, PENDING the
                // reorder icon, and any other status, such as DONE, gets a transparent image.
                rightImage.setImageResource(R.drawable.icon_arrowright_green);

            } else if (mRowItemList.get(position).getStatus().equalsIgnoreCase("PENDING")) {

                rightImage.setImageResource(R.drawable.icon_reorder);

            } else{

                rightImage.setImageResource(android.R.color.transparent);
            }
        }

        addressText.setText(mRowItemList.get(position).getAddressText());
        // The tag holds the RowItem id, which is separate from getItemId, since that returns only
        // the position.
        v.setTag(mRowItemList.get(position).getId());

        return v;
    }

}
