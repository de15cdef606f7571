package com.mellazo.sagaspace.Activities;

import android.view.View;
import android.widget.ListView;

import com.mellazo.sagaspace.Adapters.SSListAdapter2;
import com.mellazo.sagaspace.R;

import org.junit.Test;

public class SSListAdapter2Test extends GameDriver {

    @Test
    public void aClearedQuickScanShowsABarePlaceholder() {
        NavScreen nav = start(NavScreen.class);
        ListView list = nav.findViewById(R.id.list);
        SSListAdapter2 adapter = (SSListAdapter2) list.getAdapter();
        View row = adapter.getView(0, null, list);

        adapter.clearlistview();
        SSListAdapterTest.assertBarePlaceholder(adapter.getView(0, row, list));
    }
}
