/*
 * Adapts a list of ListModel rows to a ListView for many game screens, showing four text lines and
 * two icons per row from the list_item_a layout. getView inflates a row once, caches its views in
 * a ViewHolder stored as the row's tag, and rebinds it from data on every call. An empty list
 * becomes one placeholder row. A tap reports the row position to the owning activity, and the
 * screen name given at construction picks the activity type to cast to.
 */
package com.mellazo.sagaspace.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellazo.sagaspace.Activities.BuildBaseScreen;
import com.mellazo.sagaspace.Activities.BuildVesselScreen;
import com.mellazo.sagaspace.Activities.CargoScreen;
import com.mellazo.sagaspace.Activities.CosmicBodyInfoScreen;
import com.mellazo.sagaspace.Activities.CurrentShipScreen;
import com.mellazo.sagaspace.Activities.FactionScreen;
import com.mellazo.sagaspace.Activities.FactionViewScreen;
import com.mellazo.sagaspace.Activities.ManufactoryScreen;
import com.mellazo.sagaspace.Activities.MarketScreen;
import com.mellazo.sagaspace.Activities.NavScreen;
import com.mellazo.sagaspace.Activities.PartsShopScreen;
import com.mellazo.sagaspace.Activities.RefineryScreen;
import com.mellazo.sagaspace.Activities.SSActivity;
import com.mellazo.sagaspace.Activities.SearchScreen;
import com.mellazo.sagaspace.Activities.VesselsScreen;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

public class SSListAdapter extends BaseAdapter  implements View.OnClickListener {

    private Activity mActivity;
    /**
     * Raw list of ListModel objects, kept by reference, so clearlistview empties the caller's own
     * list, and changes the caller makes show after notifyDataSetChanged.
     */
    private ArrayList data;
    /**
     * Each adapter keeps the inflater of its own activity.
     */
    private LayoutInflater inflater = null;
    public Resources res;
    ListModel tempValues = null;
    int i = 0;
    private String mScreen;

    /*************
     * CustomAdapter Constructor
     *****************/
    public SSListAdapter(Activity a, ArrayList d, Resources resLocal, String screen) {

        mActivity = a;
        data = d;
        res = resLocal;
        // screen must be non-null and match a name in OnItemClickListener, or taps fall through to
        // the SSActivity cast.
        mScreen = screen;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * One row is reported for an empty list so the placeholder appears: 0 items gives 1, 7 items
     * gives 7.
     */
    public int getCount() {

        if (data.size() <= 0)
            return 1;
        return data.size();
    }

    /**
     * Returns the position, not the ListModel.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {

        public TextView mLine2TextView;
        public TextView mLine1TextView;
        public TextView mLine4TextView;
        public TextView mLine5TextView;
        public ImageView mIcon1ImageView;
        public ImageView mIcon2ImageView;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        if (convertView == null) {
            /****** Inflate list_item_a.xml for each row *******/
            vi = inflater.inflate(R.layout.list_item_a, null);

            /****** View Holder Object to contain list_item_a.xml elements ******/

            holder = new ViewHolder();
            holder.mLine2TextView = vi.findViewById(R.id.line2TextView);
            holder.mLine1TextView = vi.findViewById(R.id.line1TextView);
            holder.mLine4TextView = vi.findViewById(R.id.line4TextView);
            holder.mLine5TextView = vi.findViewById(R.id.line5TextView);
            holder.mIcon1ImageView = vi.findViewById(R.id.icon1ImageView);
            holder.mIcon2ImageView = vi.findViewById(R.id.icon2ImageView);

            /************ Store holder in the row view ************/
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // Matches getCount's single row for an empty list, so data is never indexed when it has no
        // elements.
        if (data.size() <= 0) {
            holder.mLine2TextView.setText(". . . .");
            // A recycled row still holds the last item's lines, icons and click listener.
            holder.mLine1TextView.setText("");
            holder.mLine4TextView.setText("");
            holder.mLine5TextView.setText("");
            holder.mIcon1ImageView.setImageResource(0);
            holder.mIcon2ImageView.setImageResource(0);
            vi.setOnClickListener(null);

        } else {
            /***** Get each Model object from Arraylist ********/
            tempValues = null;
            tempValues = (ListModel) data.get(position);

            holder.mLine2TextView.setText(tempValues.getLine2());
            // An exact, case-sensitive match on this marker text colors the line white;
            // ListModel's getLine2 returns "" by default, so equals does not throw unless a caller
            // set the line to null. The color is set in both branches because a recycled row keeps
            // the color of its last item.
            if (tempValues.getLine2().equals("* NEW PLAYER *")) {
                holder.mLine2TextView.setTextColor(Color.WHITE);
            } else {
                holder.mLine2TextView.setTextColor(Color.parseColor("#55f9f3"));
            }
            holder.mLine1TextView.setText(tempValues.getLine1());
            holder.mLine4TextView.setText(tempValues.getLine4());
            holder.mLine5TextView.setText(tempValues.getLine5());

            // The fully qualified "package:drawable/name" string lets getIdentifier run with null
            // type and package; a name with no matching drawable resolves to 0, and the image is
            // left empty.
            holder.mIcon1ImageView.setImageResource(res.getIdentifier("com.mellazo.sagaspace:drawable/" + tempValues.getIcon1(), null, null));
            holder.mIcon2ImageView.setImageResource(res.getIdentifier("com.mellazo.sagaspace:drawable/" + tempValues.getIcon2(), null, null));

            // Set OnClick listener on row
            vi.setOnClickListener(new SSListAdapter.OnItemClickListener(position));
        }
        return vi;
    }

    /**
     * Only logs; row taps go through the per-row OnItemClickListener set in getView.
     */
    @Override
    public void onClick(View v) {
        Log.v("SSListAdapter", "=====Row button clicked=====");
    }

    /**
     * Empties the backing list, which is the caller's own list, then refreshes; the view then
     * shows the single placeholder row.
     */
    public void clearlistview() {
        data.clear();
        notifyDataSetChanged();
    }

    /*********
     * Called when user selects row
     ******/
    private class OnItemClickListener implements View.OnClickListener {
        public int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {

            // Compares mScreen against screen names in order, and the first match picks the
            // activity class to cast to; the cast throws ClassCastException if the activity is not
            // that class. The name "CurrentVesselScreen" dispatches to CurrentShipScreen, so
            // callers must pass that string rather than the class name.
            if(mScreen.equals("NavScreen")) {
                ((NavScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("CargoScreen")) {
                ((CargoScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("CosmicBodyInfoScreen")) {
                ((CosmicBodyInfoScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("PartsShopScreen")) {
                ((PartsShopScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("BuildVesselScreen")) {
                ((BuildVesselScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("CurrentVesselScreen")) {
                ((CurrentShipScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("RefineryScreen")) {
                ((RefineryScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("SearchScreen")) {
                ((SearchScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("VesselsScreen")) {
                ((VesselsScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("MarketScreen")) {
                ((MarketScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("FactionScreen")) {
                ((FactionScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("FactionViewScreen")) {
                ((FactionViewScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("CosmicBodyInfoScreen")) {
                ((CosmicBodyInfoScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("ManufactoryScreen")) {
                ((ManufactoryScreen) mActivity).onItemClick(mPosition);
            } else if (mScreen.equals("BuildBaseScreen")) {
                ((BuildBaseScreen) mActivity).onItemClick(mPosition);
            } else {
                ((SSActivity) mActivity).onItemClick(mPosition);
            }
        }
    }
}
