/*
 * Checks how the game's list adapters rebind a row after their data is emptied, on the cargo,
 * quick-scan, market, comms and warehouse screens, and that the quick-scan adapter can show a
 * bitmap icon. Each adapter is taken from the live list view of a started screen, except the
 * warehouse adapter, which the test builds over its own list so that it can empty that list
 * itself.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Adapters.SSListAdapter2;
import com.mellazo.sagaspace.Adapters.SellListAdapter;
import com.mellazo.sagaspace.Adapters.WarehouseListAdapter;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.ArrayList;

/** The list adapters, on the screens that use them. */
public class ListAdaptersTest extends GameDriver {

    /**
     * Binds the first row, empties the list, and binds that row again as the placeholder: it
     * shows only the dots and takes no tap.
     */
    private static void assertEmptiedListShowsABarePlaceholder(BaseAdapter adapter, ViewGroup parent, Runnable empty) {
        // The first bind passes no convertView, so a fresh row is inflated; the second passes that
        // row back, so the check covers a recycled row whose old text, icon and click listener
        // must all be reset.
        View row = adapter.getView(0, null, parent);
        empty.run();
        View placeholder = adapter.getView(0, row, parent);
        assertEquals(". . . .", ((TextView) placeholder.findViewById(R.id.line2TextView)).getText().toString());
        assertEquals("", ((TextView) placeholder.findViewById(R.id.line1TextView)).getText().toString());
        assertNull(((ImageView) placeholder.findViewById(R.id.icon1ImageView)).getDrawable());
        assertFalse(placeholder.hasOnClickListeners());
    }

    @Test
    public void emptiedListsShowABarePlaceholder() {
        ListView cargoList = CargoScreenTest.cargo().findViewById(R.id.lv_list);
        SSListAdapter cargo = (SSListAdapter) cargoList.getAdapter();
        // Cargo, quick scan and market are emptied through their own clearlistview; comms and
        // warehouse below are emptied by clearing their backing list and notifying the adapter
        // instead.
        assertEmptiedListShowsABarePlaceholder(cargo, cargoList, cargo::clearlistview);

        ListView quickScan = start(NavScreen.class).findViewById(R.id.list);
        SSListAdapter2 scan = (SSListAdapter2) quickScan.getAdapter();
        assertEmptiedListShowsABarePlaceholder(scan, quickScan, scan::clearlistview);

        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "market");
        ListView marketList = follow(menu).findViewById(R.id.MarketList);
        SellListAdapter market = (SellListAdapter) marketList.getAdapter();
        assertEmptiedListShowsABarePlaceholder(market, marketList, market::clearlistview);

        tap(menu, "comms");
        CommsScreen comms = (CommsScreen) follow(menu);
        ListView inboxList = comms.findViewById(R.id.lv_game_messages);
        BaseAdapter inbox = (BaseAdapter) inboxList.getAdapter();
        assertEmptiedListShowsABarePlaceholder(inbox, inboxList, () -> {
            comms.GameMessagesListViewArr.clear();
            inbox.notifyDataSetChanged();
        });

        Activity warehouse = baseService("Pilot Outpost", "Warehouse");
        ListModel ore = new ListModel();
        ore.setLine1("rion ore");
        ore.setIcon1("rion_ore");
        ArrayList<ListModel> stored = new ArrayList<>();
        stored.add(ore);
        // Built directly over a one-row list the test owns, so clearing stored empties what the
        // adapter shows; it is bound with a null parent.
        WarehouseListAdapter goods = new WarehouseListAdapter(warehouse, stored, warehouse.getResources());
        assertEmptiedListShowsABarePlaceholder(goods, null, () -> {
            stored.clear();
            goods.notifyDataSetChanged();
        });
    }

    @Test
    public void aBitmapIconShowsOnTheQuickScanRows() {
        ListView list = start(NavScreen.class).findViewById(R.id.list);
        SSListAdapter2 adapter = (SSListAdapter2) list.getAdapter();
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Switches the row icon to bitmap mode and hands over the bitmap; assertSame below demands
        // that this very Bitmap object reaches the ImageView.
        adapter.setIcon1Type(SSListAdapter2.BMP);
        adapter.setIcon1Bmp(icon);

        ImageView shown = adapter.getView(0, null, list).findViewById(R.id.icon1ImageView);
        assertSame(icon, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
