/*
 * Binds a list of ListModel3 items to the list_item_b layout, where each row holds five panels and
 * the item's mActiveItem value picks the one made VISIBLE. The five panels are stat values, a
 * resource with needed and available quantities, credits and turns, build-save and build-confirm.
 * Views are looked up once per inflated row and kept in a ViewHolder in the row's tag, so recycled
 * rows are rebound without new lookups. An empty list still gives one placeholder row with ". . .
 * ." in the stat panel and no click listener. A click on a data row passes its position to the
 * host SSActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellazo.sagaspace.Activities.SSActivity;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

public class SSListAdapter3 extends BaseAdapter implements View.OnClickListener{

    /*********** Declare Used Variables *********/
    private Activity mActivity;
    /**
     * The caller's list is held by reference, and getView casts each element to ListModel3.
     * clearlistview empties the caller's list as well.
     */
    private ArrayList data;
    /**
     * Used only to turn resource icon names into drawable ids.
     */
    public Resources res;
    /**
     * Scratch reference that each getView call reuses for the item being bound.
     */
    ListModel3 tempValues = null;
    private LayoutInflater inflater = null;

    /*************  Adapter Constructor *****************/
    public SSListAdapter3(Activity a, ArrayList d, Resources resLocal) {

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

        // A size is never negative, so this is the empty case. Returning 1 gives the ListView one
        // row, which getView draws as the placeholder.
        if(data.size()<=0)
            return 1;
        return data.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position as an Integer, not the ListModel3 item.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Inflating and every findViewById call happen only for a new row. A recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {

            /****** Inflate list_item_b.xml file for each row *******/
            convertView = inflater.inflate(R.layout.list_item_b, null);

            /****** View Holder Object to contain list_item_b.xml file elements ******/
            holder = new ViewHolder();
            holder.mRlListItemStat = convertView.findViewById(R.id.rl_list_item_stat);
            holder.mTvAttributeName = convertView.findViewById(R.id.tv_attribute_name);
            holder.mTvAttributeNameAbbr = convertView.findViewById(R.id.attribute_name_abbr);
            holder.mTvBaseValue = convertView.findViewById(R.id.tv_base_value);
            holder.mTvModValue = convertView.findViewById(R.id.tv_mod_value);
            holder.mTvAttributeTotalValue = convertView.findViewById(R.id.tv_attribute_total_value);

            holder.mRlListItemResource = convertView.findViewById(R.id.rl_list_item_resource);
            holder.mTvResourceName = convertView.findViewById(R.id.tv_resource_name);
            holder.mIvResource = convertView.findViewById(R.id.iv_resource);
            holder.mTvNeeded = convertView.findViewById(R.id.tv_needed);
            holder.mTvAvailable = convertView.findViewById(R.id.tv_available);

            holder.mRlCreditsTurns = convertView.findViewById(R.id.rl_credits_turns);
            holder.mTvCreditsNeeded = convertView.findViewById(R.id.tv_credits_needed);
            holder.mTvCreditsAvailable = convertView.findViewById(R.id.tv_credits_available);
            holder.mTvTurnsNeeded = convertView.findViewById(R.id.tv_turns_needed);
            holder.mTvTurnsAvailable = convertView.findViewById(R.id.tv_turns_available);

        // This adapter changes only the visibility of these two panels and never sets their
        // contents.
        holder.mRlBuildSave = convertView.findViewById(R.id.rl_build_save);

        holder.mRlBuildConfirm = convertView.findViewById(R.id.rl_build_confirm);
            /************  Store holder in the view's tag ************/
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Reached only for position 0 of an empty list, since getCount is then 1, so data.get is
        // skipped.
        if (data.size() <= 0) {
            // A recycled row may show another panel and still holds a click listener.
            holder.mRlListItemStat.setVisibility(View.VISIBLE);
            holder.mRlListItemResource.setVisibility(View.INVISIBLE);
            holder.mRlCreditsTurns.setVisibility(View.INVISIBLE);
            holder.mRlBuildSave.setVisibility(View.INVISIBLE);
            holder.mRlBuildConfirm.setVisibility(View.INVISIBLE);
            holder.mTvAttributeName.setText(". . . .");
            convertView.setOnClickListener(null);
        } else {
            /***** Get each ListModel3 object from Arraylist ********/
            tempValues = null;
            // When the list is not empty getCount equals its size, so position is a valid index
            // here.
            tempValues = (ListModel3) data.get(position);


            // Every branch sets all five panels, so a recycled row never keeps the panel of the
            // item it showed before. For example, an item with mActiveItem 1 shows only the
            // resource panel with its icon, name and two quantities.
            if (tempValues.mActiveItem == 0) {
                // Panels are hidden with INVISIBLE, which keeps their layout space, rather than
                // GONE.
                holder.mRlListItemStat.setVisibility(View.VISIBLE);
                holder.mRlListItemResource.setVisibility(View.INVISIBLE);
                holder.mRlCreditsTurns.setVisibility(View.INVISIBLE);
                holder.mRlBuildSave.setVisibility(View.INVISIBLE);
                holder.mRlBuildConfirm.setVisibility(View.INVISIBLE);

                holder.mTvAttributeName.setText(tempValues.getStat().getStatName());
                holder.mTvAttributeNameAbbr.setText(tempValues.getStat().getStatAbbr());
                // Appending "" turns the value into a String, so the CharSequence form of setText
                // is used. A bare int argument would select the resource-id overload instead.
                holder.mTvBaseValue.setText(tempValues.getStat().getStatBase() + "");
                holder.mTvModValue.setText(tempValues.getStat().getStatMod() + "");
                holder.mTvAttributeTotalValue.setText(tempValues.getStat().getStatTotal() + "");
            } else if (tempValues.mActiveItem == 1) {
                holder.mRlListItemStat.setVisibility(View.INVISIBLE);
                holder.mRlListItemResource.setVisibility(View.VISIBLE);
                holder.mRlCreditsTurns.setVisibility(View.INVISIBLE);
                holder.mRlBuildSave.setVisibility(View.INVISIBLE);
                holder.mRlBuildConfirm.setVisibility(View.INVISIBLE);

                // The icon name is resolved at run time, so "ore" becomes
                // "com.mellazo.sagaspace:drawable/ore". getIdentifier returns 0 when no
                // drawable has that name.
                holder.mIvResource.setImageResource(
                        res.getIdentifier(
                                "com.mellazo.sagaspace:drawable/" + tempValues.getIconString()
                                , null, null));
                holder.mTvResourceName.setText(tempValues.getResourceType());
                holder.mTvNeeded.setText(tempValues.getResourceQuantityNeeded() + "");
                holder.mTvAvailable.setText(tempValues.getResourceQuantityAvailable() + "");
            }
            else if (tempValues.mActiveItem == 2) {
                // Value 2 shows the credits and turns panel, each as needed against available.
                holder.mRlListItemStat.setVisibility(View.INVISIBLE);
                holder.mRlListItemResource.setVisibility(View.INVISIBLE);
                holder.mRlCreditsTurns.setVisibility(View.VISIBLE);
                holder.mRlBuildSave.setVisibility(View.INVISIBLE);
                holder.mRlBuildConfirm.setVisibility(View.INVISIBLE);

                holder.mTvCreditsNeeded.setText(tempValues.getCreditsNeeded() + "");
                holder.mTvCreditsAvailable.setText(tempValues.getCreditsAvailable() + "");
                holder.mTvTurnsNeeded.setText(tempValues.getTurnsNeeded() + "");
                holder.mTvTurnsAvailable.setText(tempValues.getTurnsAvailable() + "");
            }
            else if (tempValues.mActiveItem == 3) {
                // Value 3 shows the build-save panel; nothing from the item is written into it.
                holder.mRlListItemStat.setVisibility(View.INVISIBLE);
                holder.mRlListItemResource.setVisibility(View.INVISIBLE);
                holder.mRlCreditsTurns.setVisibility(View.INVISIBLE);
                holder.mRlBuildSave.setVisibility(View.VISIBLE);
                holder.mRlBuildConfirm.setVisibility(View.INVISIBLE);

            } else {
                // Any value other than 0 to 3, such as 4 or -1, lands here and shows the
                // build-confirm panel.
                holder.mRlListItemStat.setVisibility(View.INVISIBLE);
                holder.mRlListItemResource.setVisibility(View.INVISIBLE);
                holder.mRlCreditsTurns.setVisibility(View.INVISIBLE);
                holder.mRlBuildSave.setVisibility(View.INVISIBLE);
                holder.mRlBuildConfirm.setVisibility(View.VISIBLE);

            }

            /******** Set Item Click Listener for each row *******/

            convertView.setOnClickListener(new OnItemClickListener(position));

        }


        return convertView;
    }


    /**
     * Only logs; data rows get an OnItemClickListener instead.
     */
    @Override
    public void onClick(View view) {
            Log.v("SSListAdapter3", "=====Row button clicked=====");
    }

    /********* Called when Item click in ListView ************/
    private class OnItemClickListener implements View.OnClickListener {

        /**
         * Position captured at bind time and passed unchanged to onItemClick.
         */
        public int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        /**
         * Every click goes to SSActivity.onItemClick, so the Activity given to the constructor
         * must be an SSActivity or the cast throws ClassCastException.
         */
        @Override
        public void onClick(View arg0) {


            ((SSActivity) mActivity).onItemClick(mPosition);

        }
    }

    /*********** Clear all data in list **********/
    public void clearlistview() {
        // Empties the shared list. After the refresh getCount returns 1 and the placeholder row
        // appears.
        data.clear();
        notifyDataSetChanged();
    }

    /*************** Respective list item views **************/
    public static class ViewHolder {


        /**
         * Fields are grouped by the panel they belong to and match the list_item_b ids found in
         * getView.
         */
        public RelativeLayout mRlListItemStat;
        public TextView mTvAttributeName;
        public TextView mTvAttributeNameAbbr;
        public TextView mTvBaseValue;
        public TextView mTvModValue;
        public TextView mTvAttributeTotalValue;

        public RelativeLayout mRlListItemResource;
        public TextView mTvResourceName;
        public ImageView mIvResource;
        public TextView mTvNeeded;
        public TextView mTvAvailable;

        public RelativeLayout mRlCreditsTurns;
        public TextView mTvCreditsNeeded;
        public TextView mTvCreditsAvailable;
        public TextView mTvTurnsNeeded;
        public TextView mTvTurnsAvailable;

        /**
         * The two build panels are held only as containers, since the adapter toggles nothing but
         * their visibility.
         */
        public RelativeLayout mRlBuildSave;

        public RelativeLayout mRlBuildConfirm;
    }
}
