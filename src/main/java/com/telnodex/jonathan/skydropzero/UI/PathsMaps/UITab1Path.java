/*
 * Builds the route-list tab for Tab1PathOrchestrator. It inflates the layout, turns
 * Order.routeQueue into RowItem rows, and shows them in a RecyclerView whose items can be dragged
 * through an ItemTouchHelper. The reorder button switches the adapter between normal and editing
 * modes, and leaving editing mode may send the new order to the server through
 * WCUpdateRoutePosition. The calls must come in the order renderTab1PathForm, renderAdapter,
 * reorderPathBtn, because each uses views or the adapter created by the one before. The public
 * callback fields are read when the adapter or the web call is built, so they must be assigned
 * first.
 */
package com.telnodex.jonathan.skydropzero.UI.PathsMaps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telnodex.jonathan.skydropzero.Models.Geopoint;
import com.telnodex.jonathan.skydropzero.Models.Order;
import com.telnodex.jonathan.skydropzero.Models.RowItem;
import com.telnodex.jonathan.skydropzero.NSWebCalls.WCUpdateRoutePosition;
import com.telnodex.jonathan.skydropzero.Orchestrator.Tab1PathOrchestrator;
import com.telnodex.jonathan.skydropzero.R;
import com.telnodex.jonathan.skydropzero.Repository.DB.SQLite.SQLRepository;
import com.telnodex.jonathan.skydropzero.UI.rowListAdapter.RecyclerListAdapter;
import com.telnodex.jonathan.skydropzero.dragHelper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

public class UITab1Path {
    private Tab1PathOrchestrator tab1Path;
    private RecyclerView recyclerView;
    private RecyclerListAdapter adapter;
    Order order;

    private List<RowItem> mRowItemList;
    public ItemTouchHelper mItemTouchHelper;
    /**
     * false while the list is in normal mode; reorderPathBtn flips it on each press.
     */
    private boolean editingFlag = false;
    public Button reorderPathBtn;
    public UIPathsMapsCreateOSQL pathsMapsCreateOSQL;
    public UIPathsMapsUpdatePosition pathsMapsUpdatePosition;
    /**
     * Sent as the location with every route-position update. No method here reassigns it, so it
     * stays (0.0, 0.0).
     */
    private Geopoint locationUpdated = new Geopoint(0.0, 0.0);

    public UITab1Path(Tab1PathOrchestrator tab1Path) {
        this.tab1Path = tab1Path;
    }

    public View renderTab1PathForm(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_path, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.ListViewPath);
        reorderPathBtn = (Button) rootView.findViewById(R.id.reorderPath);
        return rootView;
    }

    public void reorderPathBtn() {
        if (!editingFlag) {
            // Entering edit mode: the adapter is repopulated with true, and the button is restyled
            // as the finish control.
            adapter.populateAdapter(true);
            editingFlag = true;
            reorderPathBtn.setBackground(tab1Path.getResources().getDrawable(R.drawable.round_button_white_green));
            reorderPathBtn.setTextColor(Color.parseColor("#10446B"));
            reorderPathBtn.setText("Terminar");
        }
        else {
            // Leaving edit mode restores the button. When getDBOrderInfo(false) returns false, the
            // reordered route is posted to the server; a true result skips the web call.
            adapter.populateAdapter(false);
            editingFlag = false;
            reorderPathBtn.setBackground(tab1Path.getResources().getDrawable(R.drawable.round_button_purple));
            reorderPathBtn.setTextColor(Color.parseColor("#FFFFFF"));
            reorderPathBtn.setText("Cambiar ruta");

            SQLRepository sqlRepository = new SQLRepository(tab1Path.getContext());
            if (!sqlRepository.getDBOrderInfo(false)) {
                Log.d("se va a mover", "se va a mover");
                WCUpdateRoutePosition wcUpdateRoutePosition = new WCUpdateRoutePosition(tab1Path, pathsMapsUpdatePosition, tab1Path.getContext(), locationUpdated);
                wcUpdateRoutePosition.call();
            }
        }
    }

    public void populateAdapter() {
        mRowItemList = new ArrayList<>();
        String status;
        // With no Order instance the method returns with mRowItemList empty rather than null, so
        // renderAdapter still gets a list.
        order = Order.getInstance();
        if (order == null)
            return;

        String associatedParcelsStr = "";
        int groupingCount;
        boolean isMovable;

        // The body advances i past grouped tasks, so each outer pass adds exactly one row,
        // starting at task iAux.
        for (int i = 0, size = Order.routeQueue.size(); i < size; i++)
        {
            groupingCount = 1;
            isMovable = true;
            int iAux = i;

            associatedParcelsStr += Order.routeQueue.get(i).getTaskName();

            // Status comes only from the task at i. The order's current index is NOW, and earlier
            // positions are DONE and not movable. A later task is DONE and not movable if its own
            // status says DONE; otherwise it is PENDING and movable.
            status = "PENDING";
            if (order.getIndex() == i) {
                status = "NOW";
            }
            else if (order.getIndex() > i) {
                status = "DONE";
                isMovable = false;
            }
            else if (Order.routeQueue.get(i).getStatus().equalsIgnoreCase("DONE")) {
                status = "DONE";
                isMovable = false;
            }

            // Consecutive tasks with the same address, type and status are grouped into one row
            if ((i + 1) < size && (Order.routeQueue.get(i).getClientAddress().equalsIgnoreCase(Order.routeQueue.get(i + 1).getClientAddress())) && (Order.routeQueue.get(i).getType().equalsIgnoreCase(Order.routeQueue.get(i + 1).getType())) && (Order.routeQueue.get(i).getStatus().equalsIgnoreCase(Order.routeQueue.get(i + 1).getStatus()))) {
                // Grouping compares each task's stored status, not the computed one. Trace with
                // tasks A and B at one address with the same type and status, then C elsewhere: at
                // i=0 the check passes and i becomes 1. At x=1, B matches A, so B is added and the
                // count becomes 2. At x=2, C fails against B, and x=size ends the loop. The row is
                // numbered 1 with "A, B". The outer i++ then reaches C, whose row is numbered 3,
                // so row numbers are queue positions and can skip.
                i++;
                for(int x = i; x < size; x++) {
                    if ((x < size) && Order.routeQueue.get(x).getClientAddress().equalsIgnoreCase(Order.routeQueue.get(x - 1).getClientAddress()) && (Order.routeQueue.get(x).getType().equalsIgnoreCase(Order.routeQueue.get(x - 1).getType())) && (Order.routeQueue.get(x).getStatus().equalsIgnoreCase(Order.routeQueue.get(x - 1).getStatus()))) {
                        i = x;
                        associatedParcelsStr+= ", " + Order.routeQueue.get(x).getTaskName();
                        groupingCount ++;
                    } else {
                        x = size;
                    }
                }
            }

            // The row's number, type, address and task name come from the group's first task.
            // associatedParcelsStr lists every grouped task name and is reset after each row.
            mRowItemList.add(new RowItem(iAux + 1, Order.routeQueue.get(iAux).getType(), Order.routeQueue.get(iAux).getClientAddress(), status,false, false, Order.routeQueue.get(iAux).getTaskName(),  associatedParcelsStr, false, isMovable,groupingCount, false));
            associatedParcelsStr = "";
        }
    }

    public void renderAdapter(View rootView) {
        populateAdapter();
        // The row list is rebuilt on each call, and pathsMapsCreateOSQL is passed to the adapter
        // as it stands at this moment.
        adapter = new RecyclerListAdapter(tab1Path.getActivity(), tab1Path, mRowItemList, pathsMapsCreateOSQL);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(tab1Path.getActivity()));

        // The drag callback wraps this same adapter, so drag moves act on the rows built above.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }
}
