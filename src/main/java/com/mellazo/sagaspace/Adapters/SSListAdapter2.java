/*
 * Binds a list of ListModel rows to the list_item_a layout and reuses recycled rows through a
 * ViewHolder kept in each row's tag. getView fills up to four text lines and two icons from the
 * model. Icons are looked up as drawables by name, or icon1 shows one shared bitmap when the icon
 * type is BMP. An empty list shows a single ". . . ." placeholder row with no click listener. A
 * row click passes its position to the host activity's onItemClick, and the screen name given to
 * the constructor decides which activity class is cast to.
 */
package com.mellazo.sagaspace.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class SSListAdapter2 extends BaseAdapter implements View.OnClickListener{

    /*********** Declare Used Variables *********/
    private Activity mActivity;
    /**
     * Raw list of ListModel objects held by reference. Later changes by the caller appear once
     * notifyDataSetChanged runs, and clearlistview empties the caller's list too.
     */
    private ArrayList data;
    /**
     * Used to turn drawable names from the model into resource ids.
     */
    public Resources res;
    ListModel tempValues = null;
    /**
     * OnItemClickListener compares this name against fixed strings to choose the activity class
     * that mActivity is cast to.
     */
    private String mScreen;
    /**
     * Shared by every row: when mIcon1Type is BMP, each row's icon1 shows this same bitmap.
     */
    private Bitmap mIcon1Bmp;
    private LayoutInflater inflater = null;
    int i = 0;

    /**
     * Selectors for mIcon1Type; any value other than BMP is handled like DRAWABLE.
     */
    public static final int DRAWABLE = 0;
    public static final int BMP = 1;
    public int mIcon1Type = DRAWABLE;

    /*************  Adapter Constructor *****************/
    public SSListAdapter2(Activity a, ArrayList d, Resources resLocal, String screen) {

        /********** Take passed values **********/
        mActivity = a;
        data = d;
        res = resLocal;
        mScreen = screen;

        /***********  Layout inflator to call external xml layout () **********************/
        inflater = ( LayoutInflater )mActivity.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /******** Size of the data list, at least one row for the placeholder ********/
    @Override
    public int getCount() {

        // A size is never negative, so this is the empty case. Returning 1 makes the ListView ask
        // for one row, which getView draws as the placeholder.
        if(data.size()<=0)
            return 1;
        return data.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position boxed as an Integer, not the ListModel, so callers get an index and
        // must read data themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Only a freshly inflated row looks up its views. A recycled row gets the same holder back
        // from its tag, so findViewById runs once per row view.
        if(convertView==null){

            /****** Inflate list_item_a.xml file for each row *******/
            convertView = inflater.inflate(R.layout.list_item_a, null);

            /****** View Holder Object to contain list_item_a.xml file elements ******/
            holder = new ViewHolder();
            holder.mLine2TextView = convertView.findViewById(R.id.line2TextView);
            holder.mLine1TextView = convertView.findViewById(R.id.line1TextView);
            holder.mLine4TextView = convertView.findViewById(R.id.line4TextView);
            holder.mLine5TextView = convertView.findViewById(R.id.line5TextView);
            holder.mIcon1ImageView = convertView.findViewById(R.id.icon1ImageView);
            holder.mIcon2ImageView = convertView.findViewById(R.id.icon2ImageView);

            /************  Store holder in the view's tag ************/
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        // With an empty list getCount is 1, so this branch runs only for position 0 and data.get
        // is never called.
        if(data.size()<=0) {
            holder.mLine2TextView.setText(". . . .");
            // A recycled row still holds the last item's lines, icons and click listener.
            holder.mLine1TextView.setText("");
            holder.mLine4TextView.setText("");
            holder.mLine5TextView.setText("");
            holder.mIcon1ImageView.setImageResource(0);
            holder.mIcon2ImageView.setImageResource(0);
            convertView.setOnClickListener(null);
        }
        else
        {
            /***** Get each Model object from Arraylist ********/
            tempValues=null;
            tempValues = (ListModel) data.get(position);

            holder.mLine2TextView.setText(tempValues.getLine2());
            // The match is exact and case-sensitive. Both branches set the color because a
            // recycled row would otherwise keep the white text of an earlier new-player row.
            if(tempValues.getLine2().equals("* NEW PLAYER *")) {
                holder.mLine2TextView.setTextColor(Color.WHITE);
            }
            else
            {
                holder.mLine2TextView.setTextColor(Color.parseColor("#55f9f3"));
            }

            holder.mLine1TextView.setText(tempValues.getLine1());
            holder.mLine4TextView.setText(tempValues.getLine4());
            holder.mLine5TextView.setText(tempValues.getLine5());
            /************  Set Model values in Holder elements ***********/
            if (mIcon1Type == BMP)
                holder.mIcon1ImageView.setImageBitmap(mIcon1Bmp);
            else {
                // Any failure in the fetch gives null, which clears the icon. For DRAWABLE rows,
                // the resource lookup just below then sets icon1 again.
                holder.mIcon1ImageView.setImageDrawable(LoadImageFromWebOperations("gs://assets.example/"+ "images/-MMOzsQYnFww643qghhU"));
            }
            // The drawable is looked up by name at run time, so icon1 "probe" becomes
            // "com.mellazo.sagaspace:drawable/probe". getIdentifier returns 0 when no
            // drawable has that name. A bitmap icon set above is kept.
            if (mIcon1Type != BMP)
                holder.mIcon1ImageView.setImageResource(
                    res.getIdentifier(
                            "com.mellazo.sagaspace:drawable/" + tempValues.getIcon1()
                            ,null,null));
            // Icon2 always comes from a drawable name. An unknown name gives id 0, the same value
            // the placeholder branch uses to clear the icon.
            holder.mIcon2ImageView.setImageResource(
                    res.getIdentifier(
                            "com.mellazo.sagaspace:drawable/" + tempValues.getIcon2()
                            ,null,null));

            /******** Set Item Click Listener for each row *******/

            convertView.setOnClickListener(new OnItemClickListener( position ));
        }
        return convertView;
    }



    /**
     * Returns a drawable decoded from the URL's content. Every exception is caught, so it returns
     * null when building the URL, reading it, casting the content to an InputStream or decoding
     * fails.
     */
    public static Drawable LoadImageFromWebOperations(String url)
    {
        try
        {
            InputStream is = (InputStream) new URL(url).getContent();
            return Drawable.createFromStream(is,"src name");
        }catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        // Only logs; row clicks go through the OnItemClickListener that getView sets on each row.
        Log.v("SSListAdapter","=====Row button clicked=====");
    }

    /********* Called when Item click in ListView ************/
    private class OnItemClickListener  implements View.OnClickListener {
        /**
         * Position captured when the row was bound and passed unchanged to onItemClick.
         */
        public int mPosition;

        OnItemClickListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {


            // Each comparison is exact and case-sensitive, and the first match wins. The matching
            // branch casts mActivity to that class, so mScreen must agree with the real activity
            // or the cast throws ClassCastException. "CurrentVesselScreen" maps to
            // CurrentShipScreen, and an unmatched name such as "HomeScreen" falls through to the
            // SSActivity cast. A null mScreen throws NullPointerException here.
            if(mScreen.equals("NavScreen")) {
                ((NavScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("CargoScreen")) {
                ((CargoScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("CosmicBodyInfoScreen")) {
                ((CosmicBodyInfoScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("PartsShopScreen")) {
                ((PartsShopScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("BuildVesselScreen")) {
                ((BuildVesselScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("CurrentVesselScreen")) {
                ((CurrentShipScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("RefineryScreen")) {
                ((RefineryScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("SearchScreen")) {
                ((SearchScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("VesselsScreen")) {
                ((VesselsScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("MarketScreen")) {
                ((MarketScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("FactionScreen")) {
                ((FactionScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("FactionViewScreen")) {
                ((FactionViewScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("CosmicBodyInfoScreen")) {
                ((CosmicBodyInfoScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("ManufactoryScreen")) {
                ((ManufactoryScreen) mActivity).onItemClick(mPosition);
            }
            else if(mScreen.equals("BuildBaseScreen")) {
                ((BuildBaseScreen) mActivity).onItemClick(mPosition);
            }
            else {
                ((SSActivity) mActivity).onItemClick(mPosition);
            }
        }
    }

    /*********** Clear all data in list **********/
    public void clearlistview()
    {
        // Empties the shared list. After the refresh getCount returns 1 and the placeholder row is
        // shown.
        data.clear();
        notifyDataSetChanged();
    }

    /*************** Respective list item views **************/
    public static class ViewHolder{


        /**
         * Filled once per inflated row from the list_item_a ids; the holder has no line-3 field.
         */
        public TextView mLine2TextView;
        public TextView mLine1TextView;
        public TextView mLine4TextView;
        public TextView mLine5TextView;
        public ImageView mIcon1ImageView;
        public  ImageView mIcon2ImageView;

    }

    public Bitmap getIcon1Bmp() {
        return mIcon1Bmp;
    }

    /**
     * Neither setter refreshes the list. Rows already on screen keep their old icon until
     * notifyDataSetChanged or scrolling rebinds them.
     */
    public void setIcon1Bmp(Bitmap icon1Bmp) {
        mIcon1Bmp = icon1Bmp;
    }

    public int getIcon1Type() {
        return mIcon1Type;
    }

    /**
     * Accepts any int; only BMP selects the bitmap path.
     */
    public void setIcon1Type(int icon1Type) {
        mIcon1Type = icon1Type;
    }
}
