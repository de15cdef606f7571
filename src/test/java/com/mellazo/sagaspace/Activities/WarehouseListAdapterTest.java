package com.mellazo.sagaspace.Activities;

import android.app.Activity;
import android.view.View;

import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.WarehouseListAdapter;

import org.junit.Test;

import java.util.ArrayList;

public class WarehouseListAdapterTest extends GameDriver {

    @Test
    public void anEmptiedWarehouseListShowsABarePlaceholder() {
        Activity warehouse = baseService("Pilot Outpost", "Warehouse");
        ListModel ore = new ListModel();
        ore.setLine1("rion ore");
        ore.setLine2("5");
        ore.setIcon1("rion_ore");
        ArrayList<ListModel> stored = new ArrayList<>();
        stored.add(ore);
        WarehouseListAdapter adapter = new WarehouseListAdapter(warehouse, stored, warehouse.getResources());
        View row = adapter.getView(0, null, null);

        stored.clear();
        adapter.notifyDataSetChanged();
        SSListAdapterTest.assertBarePlaceholder(adapter.getView(0, row, null));
    }
}
