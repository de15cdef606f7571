/*
 * Shows or hides one tutorial overlay built from a window layout, an optional pointer layout and a
 * text view. show makes them visible and writes the stored message into the text view; clear sets
 * them all to gone.
 */
package com.mellazo.sagaspace.Classes.Tutorials;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Tutorial {
    public static final int TOP = 0;
    public static final int CTR = 1;
    public static final int BTM = 2;

     private RelativeLayout mTutWindow;
     private RelativeLayout mTutPointer;
     private TextView mTextView;
     private String mTutMessage;

    /**
     * Leaves every view null, so show or clear would throw a NullPointerException until the views
     * are supplied.
     */
    public Tutorial(){
        // empty constructor
    }

    public Tutorial(RelativeLayout tutWindow, RelativeLayout tutPointer, TextView textView, String tutMessage) {
        mTutWindow = tutWindow;
        mTutPointer = tutPointer;
        mTextView = textView;
        mTutMessage = tutMessage;
    }

    public void show(){
        mTutWindow.setVisibility(View.VISIBLE);
        // The pointer may be null, so only the window and text view are required.
        if(mTutPointer != null) {
            mTutPointer.setVisibility(View.VISIBLE);
        }

        mTextView.setText(mTutMessage);
        mTextView.setVisibility(View.VISIBLE);
    }

    public void clear(){
        mTutWindow.setVisibility(View.GONE);
        if(mTutPointer != null) {
            mTutPointer.setVisibility(View.GONE);
        }

        mTextView.setText(mTutMessage);
        mTextView.setVisibility(View.GONE);
    }

}
