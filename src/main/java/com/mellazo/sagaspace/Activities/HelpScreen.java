/*
 * Shows paged help images for a topic chosen by the "mode" extra, with previous and next buttons
 * that move between pages. setScreen maps the mode and the current page to a drawable name and
 * decides which buttons are visible, and setPage applies that by looking the drawable up by name.
 * The button handlers only change mPage and call setScreen again.
 */
package com.mellazo.sagaspace.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellazo.sagaspace.R;

public class HelpScreen extends SSActivity {

    /**
     * Current page, starting at 1; it stays within a mode's range only because setScreen hides the
     * button that would leave it.
     */
    int mPage;
    String mMode;
    RelativeLayout mNavHelp1;
    RelativeLayout mNavHelp2;
    RelativeLayout mNavHelp3;
    RelativeLayout mNavHelp4;
    RelativeLayout mBuildingHelp;
    RelativeLayout mBoostHelp;
    RelativeLayout mSearchHelp;
    RelativeLayout mMainLayout;
    private final static Boolean ON = true;
    private final static Boolean OFF = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_screen);

        mMode = getIntent().getStringExtra("mode");
        mPage = 1;
        mMainLayout = findViewById(R.id.rl_help_main);
        mBuildingHelp = findViewById(R.id.rl_help_build_vessel);
        mBoostHelp = findViewById(R.id.rl_help_boost);
        setScreen();
    }

    public void setScreen() {
        // Example: mode "Nav" at page 2 shows both buttons and help_nav_2, while page 4 hides
        // next. "Nav" therefore has four pages, "Mining" and "Manufactory" have two, and the other
        // modes have one page with both buttons hidden. A mode not listed here changes nothing.
        if(mMode.equals("Nav")) {
            if (mPage == 1) {
                setPage(OFF, ON, "help_nav_1");
            } else if (mPage == 2) {
                setPage(ON, ON, "help_nav_2");
            } else if (mPage == 3) {
                setPage(ON, ON, "help_nav_3");
            } else if(mPage == 4) {
                setPage(ON, OFF, "help_nav_4");
            }
        } else if (mMode.equals("Mining")) {
            if (mPage == 1) {
                setPage(OFF, ON, "help_mining_1");
            } else if (mPage == 2) {
                setPage(ON, OFF, "help_mining_2");
            }
        } else if (mMode.equals("Manufactory")) {
            if (mPage == 1) {
                setPage(OFF, ON, "help_manufactory_1");
            } else if (mPage == 2) {
                setPage(ON, OFF, "help_manufactory_2");
            }
        } else if (mMode.equals("Search")) {
            setPage(OFF, OFF, "help_search");

        } else if (mMode.equals("Attack")) {
            setPage(OFF, OFF, "help_attack");
        }
        else if (mMode.equals("Boost")) {
            setPage(OFF, OFF, "help_boost");
        }
    }

    /**
     * prev and next set the button visibility, where INVISIBLE keeps each button's space in the
     * layout; help is the drawable's resource name.
     */
    public void setPage(boolean prev, boolean next, String help) {
        if (prev) {
            findViewById(R.id.btn_prev).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_prev).setVisibility(View.INVISIBLE);
        }

        if (next) {
            findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
        }

        // Resolves the name at run time among this package's drawables; getIdentifier returns 0
        // when no such drawable exists.
        int id = getResources().getIdentifier(help, "drawable", "com.mellazo.sagaspace");
        ImageView imageView = findViewById(R.id.iv_help_page);
        imageView.setImageResource(id);
    }

    @Override
    public void selectLayout(RelativeLayout layout) {
        // Hides every help layout before showing the one passed in, so that only it stays visible
        // among these.
        mMainLayout.setVisibility(View.INVISIBLE);
        mNavHelp1.setVisibility(View.INVISIBLE);
        mNavHelp2.setVisibility(View.INVISIBLE);
        mNavHelp3.setVisibility(View.INVISIBLE);
        mNavHelp4.setVisibility(View.INVISIBLE);
        mBuildingHelp.setVisibility(View.INVISIBLE);
        mBoostHelp.setVisibility(View.INVISIBLE);
        mSearchHelp.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

    //Help Screens

    public void clickBtnHelpNext(View view) {
        playMenuSelect();
        // Each press moves one page and redraws; a press can only happen where setScreen left the
        // button visible.
        mPage++;
        setScreen();
    }

    public void clickBtnHelpPrev(View view) {
        playMenuSelect();
        mPage--;
        setScreen();
    }
}
