package com.mellazo.sagaspace.Activities;

import android.view.View;
import android.widget.ListView;

import com.mellazo.sagaspace.Adapters.SellListAdapter;
import com.mellazo.sagaspace.R;

import org.junit.Test;

public class SellListAdapterTest extends GameDriver {

    @Test
    public void aClearedMarketListShowsABarePlaceholder() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "market");
        MarketScreen market = (MarketScreen) follow(menu);
        ListView list = market.findViewById(R.id.MarketList);
        SellListAdapter adapter = (SellListAdapter) list.getAdapter();
        View row = adapter.getView(0, null, list);

        adapter.clearlistview();
        SSListAdapterTest.assertBarePlaceholder(adapter.getView(0, row, list));
    }
}
