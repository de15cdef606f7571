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

import com.mellazo.sagaspace.Activities.WarehouseScreen;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

/**
 * Binds ListModel items into list_item_a rows using line1, line2 and icon1. Row clicks go to
 * WarehouseScreen.
 */
public class WarehouseListAdapter extends BaseAdapter implements View.OnClickListener{

    /*********** Declare Used Variables *********/
    private Activity mActivity;
    /**
     * This is the caller's own ArrayList, so edits made by the caller are shared. Call
     * notifyDataSetChanged after changing it.
     */
    private ArrayList data;
    public Resources res;
    ListModel tempValues = null;

    int i = 0;

    private LayoutInflater inflater = null;

    /*************  Adapter Constructor *****************/
    public WarehouseListAdapter(Activity a, ArrayList d, Resources resLocal) {

        /********** Take passed values **********/
        mActivity = a;
        data = d;
        res = resLocal;

        /***********  Layout inflator to call external xml layout () **********************/
        inflater = ( LayoutInflater )mActivity.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /******** Size of the data list, at least one row for the placeholder ********/
    @Override
    public int getCount() {

        // An empty list still reports one row for the ". . . ." placeholder. So 0 items gives 1,
        // and 5 items gives 5.
        if(data.size()<=0)
            return 1;
        return data.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position, not the ListModel.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if(convertView==null){

            /****** Inflate list_item_a.xml file for each row *******/
            convertView = inflater.inflate(R.layout.list_item_a, null);

            /****** View Holder Object to contain list_item_a.xml file elements ******/

            holder = new ViewHolder();
            holder.mLine2TextView = convertView.findViewById(R.id.line2TextView);
            holder.mLine1TextView = convertView.findViewById(R.id.line1TextView);
            holder.mIcon1ImageView = convertView.findViewById(R.id.icon1ImageView);

            /************  Store holder in the view's tag ************/
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        // This must be tested before data.get, because on an empty list position 0 has no item.
        if(data.size()<=0) {
            holder.mLine2TextView.setText(". . . .");
            // A recycled row still holds the last item's line, icon and click listener.
            holder.mLine1TextView.setText("");
            holder.mIcon1ImageView.setImageResource(0);
            convertView.setOnClickListener(null);
        }
        else
        {
            /***** Get each Model object from Arraylist ********/
            tempValues=null;
            tempValues = (ListModel) data.get(position);

            /************  Set Model values in Holder elements ***********/
            holder.mLine2TextView.setText(tempValues.getLine2());
            holder.mLine1TextView.setText(tempValues.getLine1());
            // The icon name is resolved at run time. getIdentifier returns 0 when no drawable has
            // that name.
            holder.mIcon1ImageView.setImageResource(
                    res.getIdentifier(
                            "com.mellazo.sagaspace:drawable/"
                                    + tempValues.getIcon1()
                            ,null,null));

            /******** Set Item Click Listener for each row *******/

            convertView.setOnClickListener(new OnItemClickListener( position ));
        }
        return convertView;
    }


    @Override
    public void onClick(View view) {
        Log.v("WarehouseListAdapter","=====Row button clicked=====");
    }

    /********* Called when Item click in ListView ************/
    private class OnItemClickListener  implements View.OnClickListener {
        public int mPosition;

        OnItemClickListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {
            // The host Activity must be a WarehouseScreen, or this cast throws ClassCastException.
            ((WarehouseScreen) mActivity).onItemClick(mPosition);
        }
    }


    /*************** Respective list item views **************/
    public static class ViewHolder{

        public TextView mLine2TextView;
        public TextView mLine1TextView;
        public ImageView mIcon1ImageView;
        public ImageView mIcon2ImageView;

    }

}
