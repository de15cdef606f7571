/*
 * Holds one pop-up tutorial step: a window number, a message and an optional image, which the
 * two-argument constructor leaves null.
 */
package com.mellazo.sagaspace.Classes.Tutorials;

import android.widget.ImageView;

public class TutorialPopUp {
    public int mActiveWindow;
    public String mTutMessage;
    public ImageView mTutImage;

    public TutorialPopUp(int activeWindow, String tutMessage) {
        mActiveWindow = activeWindow;
        mTutMessage = tutMessage;
        mTutImage = null;
    }

    public TutorialPopUp(int activeWindow, String tutMessage, ImageView tutImage) {
        mActiveWindow = activeWindow;
        mTutMessage = tutMessage;
        mTutImage = tutImage;
    }
}
