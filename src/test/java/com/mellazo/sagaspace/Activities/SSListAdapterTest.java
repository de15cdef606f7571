package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.R;

import org.junit.Test;

public class SSListAdapterTest extends GameDriver {

    /** A row that showed an item, bound again as the emptied list's placeholder, shows only the dots and takes no tap. */
    static void assertBarePlaceholder(View placeholder) {
        assertEquals(". . . .", ((TextView) placeholder.findViewById(R.id.line2TextView)).getText().toString());
        assertEquals("", ((TextView) placeholder.findViewById(R.id.line1TextView)).getText().toString());
        assertNull(((ImageView) placeholder.findViewById(R.id.icon1ImageView)).getDrawable());
        assertFalse(placeholder.hasOnClickListeners());
    }

    @Test
    public void aClearedCargoListShowsABarePlaceholder() {
        CargoScreen cargo = CargoScreenTest.cargo();
        ListView list = cargo.findViewById(R.id.lv_list);
        SSListAdapter adapter = (SSListAdapter) list.getAdapter();
        View row = adapter.getView(0, null, list);

        adapter.clearlistview();
        assertBarePlaceholder(adapter.getView(0, row, list));
    }
}
