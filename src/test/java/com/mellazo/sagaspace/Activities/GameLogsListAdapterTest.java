package com.mellazo.sagaspace.Activities;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mellazo.sagaspace.R;

import org.junit.Test;

public class GameLogsListAdapterTest extends GameDriver {

    @Test
    public void anEmptiedInboxShowsABarePlaceholder() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "comms");
        CommsScreen comms = (CommsScreen) follow(menu);
        ListView list = comms.findViewById(R.id.lv_game_messages);
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        View row = adapter.getView(0, null, list);

        comms.GameMessagesListViewArr.clear();
        adapter.notifyDataSetChanged();
        SSListAdapterTest.assertBarePlaceholder(adapter.getView(0, row, list));
    }
}
