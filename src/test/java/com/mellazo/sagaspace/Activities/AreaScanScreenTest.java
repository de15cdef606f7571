/*
 * Drives the area scan screen from the Nav screen's scan button and checks which objects each
 * drop-down filter lists, in order, and that tapping a row plots a course. A row's name is the
 * first line of its text, and the names are joined with "; " so that one assertion compares a
 * whole list. The second test adds meteoroids farther out to check which small objects the scan
 * still shows.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.Map;

public class AreaScanScreenTest extends GameDriver {

    /** Scans from the Nav screen: range 6 and strength 4 around 6_0. */
    static AreaScanScreen scan() {
        NavScreen nav = start(NavScreen.class);
        tap(nav, R.id.btn_scan);
        return (AreaScanScreen) follow(nav);
    }

    /** Picks a filter as the drop-down does (setSelection(int) would also call the listener at once). */
    private static void filter(AreaScanScreen scan, int position) {
        ((Spinner) scan.findViewById(R.id.sp_layout_select)).setSelection(position, false);
        // Lets the selection's pending work run before the caller reads the list.
        idle();
    }

    private static String names(AreaScanScreen scan) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows(scan, R.id.lv_list); i++) {
            // Splitting on the newline keeps only the name from a multi-line row.
            names.append(row(scan, R.id.lv_list, i, R.id.line1TextView).split("\n")[0]).append("; ");
        }
        return names.toString();
    }

    @Test
    public void theScanListsWhatIsInRangeByFilterAndPlotsACourseToARow() {
        AreaScanScreen scan = scan();
        assertEquals("Xarth; Wayfarer; Drifter; Zed; Marauder; ezmer meteor; rion meteoroid; Sun; ", names(scan));
        // Position 0 lists everything; 1 keeps Xarth, Zed and Sun, 2 the meteors, and 3 the
        // vessels.
        filter(scan, 1);
        assertEquals("Xarth; Zed; Sun; ", names(scan));
        filter(scan, 2);
        assertEquals("ezmer meteor; rion meteoroid; ", names(scan));
        filter(scan, 3);
        assertEquals("Wayfarer; Drifter; Marauder; ", names(scan));

        // Row 2 under the vessel filter is the Marauder; tapping it plots the pilot's vessel a
        // course to (7, 1).
        tapRow(scan, R.id.lv_list, 2);
        Vessel vessel = read("vessels/" + VESSEL, Vessel.class);
        assertTrue(vessel.isCoursePlot());
        assertEquals(7, vessel.getDestX());
        assertEquals(1, vessel.getDestY());
        assertEquals("course set for (7, 1)", lastToast());
    }

    @Test
    public void smallObjectsShowOnlyWithinStrengthPlusSize() {
        // From 6_0 these sit 4 to 7 hexes away. With strength 4, 10_0 qualifies (4 ≤ 4 + 0) and
        // 12_0 qualifies (6 ≤ 4 + 2). 11_0 falls one short (5 > 4), and 13_0 lies past range 6
        // despite its size of 50. So two of the four join the existing pair.
        write("meteoroids/10_0", Map.of("x", 10, "y", 0, "typeNum", 2, "size", 0, "hardness", 1));
        write("meteoroids/11_0", Map.of("x", 11, "y", 0, "typeNum", 3, "size", 0, "hardness", 1));
        write("meteoroids/12_0", Map.of("x", 12, "y", 0, "typeNum", 4, "size", 2, "hardness", 1));
        write("meteoroids/13_0", Map.of("x", 13, "y", 0, "typeNum", 5, "size", 50, "hardness", 1));
        AreaScanScreen scan = scan();
        filter(scan, 2);
        assertEquals("ezmer meteor; rion meteoroid; ezmer meteoroid; orenium meteoroid; ", names(scan));
    }
}
