package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Plays the game as a user would: starts screens, taps what is on them, follows the screens they
 * open, and reads the database stand-in, which each test starts from the seed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class GameDriver {

    static final String PILOT = "pilot";
    static final String VESSEL = "vessel_pilot_1";

    /**
     * The seed as of now: the worlds' cycle counter at now, so that no world tick runs unasked,
     * and the vessel's idle drain charged up to now.
     */
    @Before
    public void seed() {
        FirebaseDatabase.getInstance().resetToSeed();
        write("game_variables/planet_counter", nowInTurns() / 720);
        write("vessels/" + VESSEL + "/idleTimeCheck", nowInTurns() * read("vessels/" + VESSEL + "/iec", Long.class) / 4320);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** Starts the screen the activity opened last, with the intent it was given. */
    static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent opened(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    static void write(String path, Object value) {
        ref(path).setValue(value);
    }

    static <T> T read(String path, Class<T> type) {
        final Object[] value = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return type.cast(value[0]);
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the shown view whose text is exactly the given one. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows \"" + text + "\"", view);
        tap(view);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the Nav screen's sector hex with this suffix, e.g. "N1E1" for (1, 0). */
    static void tapHex(Activity nav, String suffix) {
        tap(nav, nav.getResources().getIdentifier("hex_" + suffix, "id", nav.getPackageName()));
    }

    static void tapRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        tap(list.getAdapter().getView(position, null, list));
    }

    static String row(Activity activity, int listId, int position, int lineId) {
        ListView list = activity.findViewById(listId);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(lineId)).getText().toString();
    }

    static int rows(Activity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    /** A tap anywhere on the screen, as it reaches the activity. */
    static void tapAnywhere(Activity activity) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static Player player() {
        return read("players/" + PILOT, Player.class);
    }

    static int turns() {
        return player().getTurns();
    }

    static Vessel vessel(String id) {
        return read("vessels/" + id, Vessel.class);
    }

    static Vessel vessel() {
        return vessel(VESSEL);
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static long nowInTurns() {
        return System.currentTimeMillis() / 20000;
    }

    /** The key of the first record under path whose field has this value, or null. */
    static String keyWhere(String path, String field, Object value) {
        for (Map.Entry<?, ?> record : ((Map<?, ?>) read(path, Map.class)).entrySet()) {
            if (value.equals(((Map<?, ?>) record.getValue()).get(field))) {
                return (String) record.getKey();
            }
        }
        return null;
    }

    /** Taps the list row whose first line is exactly the given text. */
    static void tapRow(Activity activity, int listId, String line1) {
        for (int i = 0; i < rows(activity, listId); i++) {
            if (line1.equals(row(activity, listId, i, R.id.line1TextView))) {
                tapRow(activity, listId, i);
                return;
            }
        }
        throw new AssertionError("no row \"" + line1 + "\"");
    }

    /** From the Nav screen: the Xarth row, then the base's row, then the row of its service. */
    static Activity baseService(String base, String service) {
        NavScreen nav = start(NavScreen.class);
        tapRow(nav, R.id.list, "Xarth");
        Activity body = follow(nav);
        tapRow(body, R.id.cb_list, base);
        tapRow(body, R.id.cb_list, service);
        return follow(body);
    }

    /** Answers the image picker the activity opened with a width x height PNG. */
    static void pickImage(Activity activity, int width, int height) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://picker/image" + SystemClock.uptimeMillis());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** The file stored at this path in the storage stand-in, or null. */
    static byte[] stored(String path) {
        final byte[][] file = new byte[1][];
        FirebaseStorage.getInstance().getReference().child(path).getBytes(Long.MAX_VALUE)
                .addOnSuccessListener(bytes -> file[0] = bytes);
        idle();
        return file[0];
    }

    /** Picks the spinner item with the given text, as a user does from its drop-down. */
    static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.contentEquals((CharSequence) spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("the spinner has no \"" + item + "\"");
    }

    /** The messages of the player's game logs. */
    static List<String> logsOf(String playerId) {
        List<String> messages = new ArrayList<>();
        for (Object log : read("comms/game_logs", Map.class).values()) {
            if (playerId.equals(((Map<?, ?>) log).get("playerId"))) {
                messages.add((String) ((Map<?, ?>) log).get("gameLogMessage"));
            }
        }
        return messages;
    }
}
