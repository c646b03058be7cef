/*
 * Shows the route's tasks as draggable rows and keeps the shared static Order.routeQueue in the
 * same order as the rows. populateAdapter folds each run of consecutive tasks with equal address,
 * type and status into one RowItem, which records how many tasks it covers. onBindViewHolder then
 * draws each row and sets up its click and drag handles. When a drag reports a move, onItemMove
 * turns row positions into task positions by summing those counts and checks each moved task with
 * checkIfValidMovement. It reorders the tasks through Order before it swaps the rows. Clicking the
 * row marked NOW casts the context to DataLoadService or to Activity, depending on the branch
 * taken.
 */
package com.telnodex.jonathan.skydropzero.UI.rowListAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnodex.jonathan.skydropzero.Models.AddPinModels.RouteQueue;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.RowItem;
import com.telnodex.jonathan.skydropzero.Models.Task;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCCreateOrder;
import com.telnodex.jonathan.skydropzero.Orchestrator.ToRecolectOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.Repository.DB.SQLite.SQLRepository;
import com.telnodex.jonathan.skydropzero.UI.PathsMaps.UIPathsMapsCreateOSQL;
import com.telnodex.jonathan.skydropzero.WebServices.DataLoadService;
import com.telnodex.jonathan.skydropzero.dragHelper.ItemTouchHelperAdapter;
import com.telnodex.jonathan.skydropzero.dragHelper.ItemTouchHelperViewHolder;
import com.telnodex.jonathan.skydropzero.dragHelper.OnStartDragListener;
import com.telnodex.jonathan.skydropzero.utils.TextConstants;
import com.telnodex.jonathan.skydropzero.utils.mMapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class that controls the RecyclerList, is in charge of create a view from an item in the list and fill it with data
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter{

    /**
     * Called with a holder when a touch goes down on that row's right image, to start dragging it.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * populateAdapter replaces this list, so the list given to the constructor is shown only until
     * then.
     */
    private List<RowItem> mItems;
    private final Context mContext;
    /**
     * Passed on to WCCreateOrder when the NOW row is clicked.
     */
    private final UIPathsMapsCreateOSQL pathsMapsCreateOSQL;

    public RecyclerListAdapter(Context context, OnStartDragListener dragStartListener, List<RowItem> items, UIPathsMapsCreateOSQL pathsMapsCreateOSQL) {
        mDragStartListener = dragStartListener;
        mItems = items;
        mContext = context;
        this.pathsMapsCreateOSQL = pathsMapsCreateOSQL;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_layout, parent, false);

        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        // Scanning rows show a package icon, with a check, a checkbox or a barcode icon on the
        // right. All other rows are route tasks.
        if (mItems.get(position).isScanning()) {

            holder.leftImage.setImageDrawable(mMapUtils.writeOnDrawable(mContext, R.drawable.icon_package_blue, mItems.get(position).getText()));

            holder.typeText.setText(mItems.get(position).getTitleText());

            if (mItems.get(position).isScanningDoneAccpted()){

                holder.rightImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_check));

            }else if (mItems.get(position).isScanAvailable()){

                holder.rightImage.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                // The checkbox shows the model, so a recycled view keeps no other row's state.
                holder.checkBox.setChecked(mItems.get(position).isScanningDoneAccpted());

            }else {

                holder.rightImage.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.rightImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_barcode));

            }
        }else {

            int icon;

            // Pickups get the blue path icon and every other type gets the purple one. The row's
            // text is then drawn onto that icon.
            if (mItems.get(position).getType().equalsIgnoreCase(TextConstants.JSON_PICKUP)) {

                icon = R.drawable.icon_path_blue;
                holder.typeText.setText(mItems.get(position).getTitleText());

            } else {
                icon = R.drawable.icon_path_pruple;
                holder.typeText.setText(mItems.get(position).getTitleText());
            }

            holder.leftImage.setImageDrawable(mMapUtils.writeOnDrawable(mContext, icon, mItems.get(position).getText()));

            // The background is set in both cases because a recycled view may still show the green
            // of a DONE row.
            if (mItems.get(position).getStatus().equalsIgnoreCase("DONE")){

               holder.itemView.setBackgroundColor(Color.GREEN);

            } else {

                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            /*Assign an image depending on its condition and state of this*/

            if (mItems.get(position).isEditable()) {

                // isEditable is checked before status, so an editable row marked NOW shows the
                // reorder icon rather than the arrow.
                holder.rightImage.setImageResource(R.drawable.icon_reorder);

            } else if (mItems.get(position).getStatus().equalsIgnoreCase("NOW")) {

                holder.rightImage.setImageResource(R.drawable.icon_arrowright_green);

            } else{

                // Transparent clears any icon left by a recycled row.
                holder.rightImage.setImageResource(android.R.color.transparent);
            }
        }

        holder.addressText.setText(mItems.get(position).getAddressText());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the row marked NOW reacts to a click. Other rows ignore it. The row is read
                // at its current position, since a move does not rebind it.
                if (mItems.get(holder.getAdapterPosition()).getStatus().equalsIgnoreCase("NOW")){

                    // Each task becomes a RouteQueue for the current Order.id, and a parcel id of
                    // 0 is sent as null.
                    SQLRepository sqlRepository = new SQLRepository(mContext);
                    List<RouteQueue> routeQueueRepository = new ArrayList<>();

                    for (Task task : Order.routeQueue) {

                        routeQueueRepository.add(new RouteQueue(Order.id,
                                task.getParcelId() != 0 ? String.valueOf(task.getParcelId()) : null,
                                task.getType(),
                                task.getPosition(),
                                task.getStatus()));
                    }

                    // When getDBOrderInfo(false) is true, the stored parcel and the rebuilt route
                    // go to WCCreateOrder, which needs the context to be a DataLoadService. When
                    // it is false, ToRecolectOrchestrator is started and the current activity is
                    // finished, which needs the context to be an Activity.
                    if (sqlRepository.getDBOrderInfo(false)) {

                        WCCreateOrder wcCreateOrder = new WCCreateOrder((DataLoadService)mContext, pathsMapsCreateOSQL, mContext, sqlRepository.getParcelObject(), routeQueueRepository);
                        wcCreateOrder.call();

                    }else {

                        Intent intent = new Intent(mContext, ToRecolectOrchestrator.class);
                        mContext.startActivity(intent);
                        ((Activity)mContext).finish();
                   }
                }
            }
        });

        // setOnClickListener above makes the view clickable again, so setClickable(false) has to
        // come after it to turn clicks off for rows that can't be moved.
        if (!mItems.get(position).isMovable()) {

            holder.itemView.setClickable(false);
            // A recycled view may still carry a movable row's drag listener.
            holder.rightImage.setOnTouchListener(null);

        }else{

            holder.rightImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN starts the drag. Returning false lets the event go on to
                    // the view's other handlers.
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });

        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Only the adapter row is removed here. Order.routeQueue is left unchanged.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // true only when the tasks were moved and the rows swapped. On false, neither the queue
        // nor the rows have changed.
        boolean result = false;
        Order order = Order.getInstance();
        int auxToPosition = 0;
        int auxFromPosition = 0;

        // Sums the grouping counts of the rows above the target to get the task index where the
        // target row starts. With counts 1, 2, 1, row 2 starts at task 3.
        for (int x = 0; x < toPosition; x++) {

            auxToPosition += mItems.get(x).getGroupingCount();
        }

        // Moving down, the tasks land after the last task of the row passed, so it stays together.
        if (toPosition > fromPosition) {

            auxToPosition += mItems.get(toPosition).getGroupingCount() - 1;
        }

        // Same sum for the dragged row. With counts 1, 2, 1, dragging row 0 onto row 1 gives from
        // 0 and to 1 + (2 - 1) = 2, the last task of row 1.
        for (int x = 0; x < fromPosition; x++) {

            auxFromPosition += mItems.get(x).getGroupingCount();
        }

        // Every task of the dragged row moves, so a grouped row stays together; one refused task
        // refuses the drag.
        int groupingCount = mItems.get(fromPosition).getGroupingCount();
        // The group is copied before any move, because each move shifts indexes in routeQueue.
        List<Task> group = new ArrayList<>(Order.routeQueue.subList(auxFromPosition, auxFromPosition + groupingCount));
        boolean valid = true;
        for (int x = auxFromPosition; x < auxFromPosition + groupingCount; x++) {

            valid = valid && checkIfValidMovement(x, auxToPosition);
        }

        if (valid) {

            // The target may not lie before order.getIndex(), so the tasks before it, which
            // populateAdapter marks DONE, keep their places.
            if (auxToPosition >= order.getIndex()) {

                // The route queue is reordered first, then the two adapter rows are swapped to
                // match. Moving up, each task lands after the ones moved before it; moving down,
                // each lands at the target and the ones moved before it close up behind.
                for (int x = 0; x < groupingCount; x++) {

                    // Tasks 3 and 4 moved up to 1 are placed at 1 and then at 2. Moved down to 6,
                    // both are placed at 6.
                    order.moveTasksFromPosition(auxToPosition < auxFromPosition ? auxToPosition + x : auxToPosition, group.get(x), mContext);
                }
                // The rows are swapped, not shifted. The route queue was already reordered above,
                // so the rows now follow it.
                Collections.swap(mItems, fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);

                result = true;

            }
        }
        return result;
    }

    /**
     * Returns true only for a dropOff whose target lies after its pickUp, or for a pickUp whose
     * target lies before its dropOff. Any other type gets false. Example: for a parcel with its
     * pickUp at 2 and dropOff at 5, the dropOff may go to 3 but not to 1, and the pickUp may go to
     * 4 but not to 6.
     */
    public boolean checkIfValidMovement(int auxFromPosition, int auxToPosition){
        /*A dropOff must stay after its pickUp and a pickUp before its dropOff*/

        boolean result = false;

        int auxIdParcel = Order.routeQueue.get(auxFromPosition).getParcelId();
        // Both stay 0 when no matching task is found. Any task of the same parcel that isn't a
        // pickUp counts as the dropOff, and when there are several, the last one found wins.
        int auxIdPickUpPosition = 0;
        int auxIdDropOffPosition = 0;

        /*Run all of routeQueue to get position of pickUp and dropOff*/
        for (int x = 0; x < Order.routeQueue.size(); x++) {

            if (Order.routeQueue.get(x).getParcelId() == auxIdParcel){

                if (Order.routeQueue.get(x).getType().equalsIgnoreCase("pickUp")){

                    auxIdPickUpPosition = x;

                }else{

                    auxIdDropOffPosition = x;
                }
            }
        }

        if (Order.routeQueue.get(auxFromPosition).getType().equalsIgnoreCase("dropOff") && auxToPosition > auxIdPickUpPosition){

            result = true;

        }else if (Order.routeQueue.get(auxFromPosition).getType().equalsIgnoreCase("pickUp") && auxToPosition < auxIdDropOffPosition){

            result = true;

        }

        return result;
    }

    /*Populate the List with the info of routeQueue*/
    public void populateAdapter(boolean isEditable) {

        // If Order.getInstance() is null, mItems is left as this empty list and no change is
        // notified.
        mItems = new ArrayList<>();

        Order order = Order.getInstance();

        String status;
        boolean auxEditable;
        boolean auxIsEditing;

        String auxTitleText = "";
        boolean isScanning = false;

        if (order != null) {

            // Inside the loop, positionCount moves forward to the last task merged into the
            // current row, so each task ends up in exactly one row.
            for (int positionCount = 0; positionCount < Order.routeQueue.size(); positionCount++) {

                // positionRow keeps the row's first task. Its index plus one is the row number,
                // and its type, address and name fill the row.
                int positionRow = positionCount;
                auxEditable = true;
                auxIsEditing = isEditable;

                auxTitleText += Order.routeQueue.get(positionCount).getTaskName();
                int groupingCount = 1;
                status = "PENDING";

                // NOW is given only outside edit mode, and only to the task at order.getIndex().
                if (!isEditable){

                    if (order.getIndex() == positionCount) {

                        status = "NOW";
                        auxEditable = true;
                    }
                }

                // Tasks before order.getIndex(), or tasks whose own status is DONE, become DONE
                // and are neither editable nor in edit mode. A task status of DONE overrides NOW.
                if (order.getIndex() > positionCount) {

                    status = "DONE";
                    auxEditable = false;
                    auxIsEditing = false;

                }else if (Order.routeQueue.get(positionCount).getStatus().equalsIgnoreCase("DONE")) {

                    status = "DONE";
                    auxEditable = false;
                    auxIsEditing = false;
                }

                /*When the task is not the last position in the list and has the same address, type and
                 * status as the next object we enter if statement*/
                if (positionCount + 1 < Order.routeQueue.size() &&
                        Order.routeQueue.get(positionCount).getClientAddress().equalsIgnoreCase(Order.routeQueue.get(positionCount + 1).getClientAddress()) &&
                        Order.routeQueue.get(positionCount).getType().equalsIgnoreCase(Order.routeQueue.get(positionCount + 1).getType()) &&
                        Order.routeQueue.get(positionCount).getStatus().equalsIgnoreCase(Order.routeQueue.get(positionCount + 1).getStatus()) ) {


                    /*Enter here if next objects has the same address and join them to set the
                     * same position in the list*/
                    for (int y = positionCount+1; y < Order.routeQueue.size(); y++) {


                        // Each task is compared with the one before it, using the tasks' own
                        // status rather than the status worked out above. Example: tasks A and B
                        // at one address, both pickUp, followed by C elsewhere, give the row "A,
                        // B" numbered 1 with count 2, then the row "C" numbered 3.
                        if (y < Order.routeQueue.size() &&
                                Order.routeQueue.get(y).getClientAddress().equalsIgnoreCase(Order.routeQueue.get(y-1).getClientAddress())&&
                                Order.routeQueue.get(y).getType().equalsIgnoreCase(Order.routeQueue.get(y - 1).getType())&&
                                Order.routeQueue.get(y).getStatus().equalsIgnoreCase(Order.routeQueue.get(y - 1).getStatus())) {

                            auxTitleText += ", " + Order.routeQueue.get(y).getTaskName();
                            positionCount = y;
                            groupingCount++;
                        } else {
                            // Setting y to the size ends the scan at the first task that differs.
                            y = Order.routeQueue.size();
                        }
                    }
                }

                // isScanning is never true here, so every row built here is drawn as a route row.
                mItems.add(new RowItem(positionRow + 1,
                        Order.routeQueue.get(positionRow).getType(),
                        Order.routeQueue.get(positionRow).getClientAddress(),
                        status,
                        false,
                        false,
                        Order.routeQueue.get(positionRow).getTaskName(),
                        auxTitleText, isScanning, auxEditable, groupingCount, auxIsEditing));
                // Cleared so the next row's title starts empty.
                auxTitleText = "";
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {

        return mItems.size();
    }

    /**
     * Finds the row's views once, when the holder is created, so each bind only sets their
     * contents.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder{

        public final ImageView leftImage;
        public final ImageView rightImage;
        public final TextView typeText;
        public final TextView addressText;
        public final CheckBox checkBox;

        public ItemViewHolder(View v) {
            super(v);

            leftImage = (ImageView) v.findViewById(R.id.leftImage);
            rightImage = (ImageView) v.findViewById(R.id.rightImage);
            typeText = (TextView) v.findViewById(R.id.typeText);
            addressText = (TextView) v.findViewById(R.id.addressText);
            checkBox = (CheckBox) v.findViewById(R.id.checkBoxRow);

        }
        @Override
        public void onItemSelected() {
            // The row is highlighted while dragged. onItemClear resets it to transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
