/*
 * Adapts a list of ListModel rows to a ListView for the CommsScreen activity, showing three text
 * lines and one icon per row from the list_item_a layout. getView inflates a row once, caches its
 * views in a ViewHolder stored as the row's tag, and rebinds it from data on every call. An empty
 * list becomes a single placeholder row. Each bound row gets its own listener that reports the
 * tapped position back to the activity, which must be a CommsScreen.
 */
package com.mellazo.sagaspace.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellazo.sagaspace.Activities.CommsScreen;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

public class GameLogsListAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity mActivity;
    /**
     * Raw list of ListModel objects, kept by reference: getView casts each element, so any other
     * element type fails there, and changes the caller makes to the list show after
     * notifyDataSetChanged.
     */
    private ArrayList data;
    /**
     * Each adapter keeps the inflater of its own activity.
     */
    private LayoutInflater inflater = null;
    public Resources res;
    ListModel tempValues = null;
    int i = 0;

    public GameLogsListAdapter(Activity a, ArrayList d, Resources resLocal) {

        mActivity = a;
        data = d;
        res = resLocal;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reports one row for an empty list so the placeholder in getView is shown; e.g. 0 items gives
     * 1, 4 items gives 4.
     */
    public int getCount() {
        if (data.size() <= 0)
            return 1;
        return data.size();
    }

    /**
     * Returns the position itself, not the ListModel; a caller that needs the model must index
     * data.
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
        public TextView mLine3TextView;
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
            holder.mLine3TextView = vi.findViewById(R.id.line3TextView);
            holder.mIcon1ImageView = vi.findViewById(R.id.icon1ImageView);

            /************ Store holder in the row view ************/
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // Matches getCount's single row for an empty list, so data is never indexed when it has no
        // elements.
        if (data.size() <= 0) {
            holder.mLine2TextView.setText(". . . .");
            // A recycled row still holds the last item's lines, icon and click listener.
            holder.mLine1TextView.setText("");
            holder.mLine3TextView.setText("");
            holder.mIcon1ImageView.setImageResource(0);
            vi.setOnClickListener(null);

        } else {
            /***** Get each Model object from Arraylist ********/
            tempValues = null;
            tempValues = (ListModel) data.get(position);

            holder.mLine3TextView.setText(tempValues.getLine3());
            holder.mLine2TextView.setText(tempValues.getLine2());
            holder.mLine1TextView.setText(tempValues.getLine1());

            // The fully qualified "package:type/name" string lets getIdentifier run with null type
            // and package; a name with no matching drawable resolves to 0, and the image is left
            // empty.
            holder.mIcon1ImageView.setImageResource(res.getIdentifier("com.mellazo.sagaspace:drawable/" + tempValues.getIcon1(), null, null));

            // Set OnClick listener on row
            vi.setOnClickListener(new GameLogsListAdapter.OnItemClickListener(position));
        }
        return vi;
    }

    /*********
     * Called when user selects row
     ******/
    private class OnItemClickListener implements View.OnClickListener {
        public int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        /**
         * Casts the owning activity to CommsScreen, so an adapter built with any other activity
         * throws ClassCastException on tap.
         */
        @Override
        public void onClick(View arg0) {

            ((CommsScreen) mActivity).onItemClick(mPosition);

        }
    }

    @Override
    public void onClick(View v) {
        Log.v("GameLogsListAdapter", "=====Row button clicked=====");
    }
}
