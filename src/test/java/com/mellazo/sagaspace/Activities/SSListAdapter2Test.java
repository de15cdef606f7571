package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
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

    @Test
    public void aBitmapIconShowsOnTheRows() {
        NavScreen nav = start(NavScreen.class);
        ListView list = nav.findViewById(R.id.list);
        SSListAdapter2 adapter = (SSListAdapter2) list.getAdapter();
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        adapter.setIcon1Type(SSListAdapter2.BMP);
        adapter.setIcon1Bmp(icon);

        ImageView shown = adapter.getView(0, null, list).findViewById(R.id.icon1ImageView);
        assertSame(icon, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
