/*
 * Gives the game one shared entry point to the Firebase Realtime Database and a set of small game
 * helpers. The constructor resolves every DatabaseReference once from the root, nesting some under
 * others: the version entries under game_variables, logs, messages and invites under comms, the
 * buy and sell lists under market, and descriptions under players. The getters hand out those
 * references. The other helpers are a 20-second turn clock, time and number formatting, and
 * rounding up, plus dice-style random rolls in which the open-ended rolls build on randomNumber
 * and the signed rolls build on openRnd.
 */
package com.mellazo.sagaspace.Classes;

import android.content.Context;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

public class SSFunctions {

    /**
     * With one turn per 20 seconds (see now), 86400 / 20 = 4320 turns make a day; timeElapsed
     * derives 180 turns per hour and 3 per minute from this value.
     */
    public final static int TURNS_PER_DAY = 4320;
    private static int CB_TIME_FACTOR = 14400;
    private static final String VERSION_NAME = "2.135.02";

    DatabaseReference rootRef, vesselRef, versionRef, oldVersionRef, cosmicBodiesRef,
            playerRef, facilitiesRef, cargoRef, playerDescriptionRef, variablesRef,
            gameLogsRef, commsRef, gameMessagesRef, factionInvitesRef, partsShopRef,
            marketRef, sellRef, buyRef, factionsRef, meteorScanRef, factionMembersRef, permissionsRef,
            helpLinksRef, playerDeviceIdsRef, basesRef, baseStatsRef, modulesRef, modulesListRef,
            designsRef, partsRef, partsListRef, resourceDemandsRef, meteoroidsRef;
    Vessel mVessel;
    long mCosmicBodyTime;
    Player player;

    Query mQuery;

    private static final String VESSELS = "vessels";
    private static final String CARGO = "cargo";
    private static final String GAME_VERSION = "game_version";
    private static final String GAME_VERSION_OLD = "game_version_old";
    private static final String COSMIC_BODIES = "cosmicBodies";
    private static final String PLAYERS = "players";
    private static final String FACILITIES = "facilities";
    private static final String DESCRIPTIONS = "--descriptions";
    private static final String GAME_VARIABLES = "game_variables";
    private static final String COMMS = "comms";
    private static final String GAME_LOGS = "game_logs";
    private static final String GAME_MESSAGES = "game_messages";
    private static final String INVITES = "faction_invites";
    private static final String PARTS_FOR_SALE = "parts_for_sale";
    private static final String MARKET = "market";
    private static final String BUY_ITEMS = "buy_items";
    private static final String SELL_ITEMS = "sell_items";
    private static final String FACTIONS = "factions";
    private static final String FACTION_MEMBERS = "faction_members";
    private static final String METEOR_SCANS = "meteor_scans";
    private static final String PERMISSIONS = "permissions";
    private static final String HELP_LINKS = "help_links";
    private static final String PLAYER_DEVICE_IDS = "player_device_ids";
    private static final String BASES = "bases";
    private static final String BASE_STATS = "base_stats";
    private static final String DESIGNS = "designs";
    private static final String PARTS = "parts";
    private static final String PARTS_LISTS = "vessel_parts_lists";
    private static final String MODULES = "modules";
    private static final String MODULES_LISTS = "base_modules_lists";
    private static final String RESOURCE_DEMANDS = "resource_demands";
    private static final String METEOROIDS = "meteoroids";



    /**
     * Starts true and is set to false by the checkGameVersion listener when the stored version
     * differs from VERSION_NAME; nothing in this class sets it back to true.
     */
    boolean mGameVersionOk = true;

    /**
     * Starts a one-time read of the stored version and returns mGameVersionOk as it stands when
     * the method returns; the listener runs when the data arrives. A mismatch clears the flag and
     * shows the stored version text in a long toast, while a cancelled read leaves the flag as it
     * was.
     */
    public boolean checkGameVersion(final Context context) {

        versionRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                String versionId = dataSnapshot.getValue().toString();

                if (!versionId.equals(VERSION_NAME)) {
                    mGameVersionOk = false;
                    Toast.makeText(context, versionId, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return mGameVersionOk;
    }

    public DatabaseReference getGameMessagesRef() {
        return gameMessagesRef;
    }

    /**
     * Builds the tree of references once; child only describes a path and reads no data. Each
     * parent reference is assigned before the children derived from it.
     */
    public SSFunctions() {

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        rootRef = database.getReference();
        vesselRef = rootRef.child(VESSELS);
        variablesRef = rootRef.child(GAME_VARIABLES);
        versionRef = variablesRef.child(GAME_VERSION);
        oldVersionRef = variablesRef.child(GAME_VERSION_OLD);
        playerRef = rootRef.child(PLAYERS);
        cosmicBodiesRef = rootRef.child(COSMIC_BODIES);
        facilitiesRef = rootRef.child(FACILITIES);
        cargoRef = rootRef.child(CARGO);
        playerDescriptionRef = playerRef.child(DESCRIPTIONS);
        commsRef = rootRef.child(COMMS);
        gameLogsRef = commsRef.child(GAME_LOGS);
        gameMessagesRef = commsRef.child(GAME_MESSAGES);
        factionInvitesRef = commsRef.child(INVITES);
        partsShopRef = rootRef.child(PARTS_FOR_SALE);
        designsRef = rootRef.child(DESIGNS);
        partsRef = rootRef.child(PARTS);
        partsListRef = rootRef.child(PARTS_LISTS);
        marketRef = rootRef.child(MARKET);
        buyRef = marketRef.child(BUY_ITEMS);
        sellRef = marketRef.child(SELL_ITEMS);
        factionsRef = rootRef.child(FACTIONS);
        factionMembersRef = rootRef.child(FACTION_MEMBERS);
        meteorScanRef = rootRef.child(METEOR_SCANS);
        permissionsRef = rootRef.child(PERMISSIONS);
        helpLinksRef = rootRef.child(HELP_LINKS);
        playerDeviceIdsRef = rootRef.child(PLAYER_DEVICE_IDS);
        basesRef = rootRef.child(BASES);
        baseStatsRef = rootRef.child(BASE_STATS);
        modulesRef = rootRef.child(MODULES);
        modulesListRef = rootRef.child(MODULES_LISTS);
        resourceDemandsRef = rootRef.child(RESOURCE_DEMANDS);
        meteoroidsRef = rootRef.child(METEOROIDS);

    }

    public DatabaseReference getRootRef() {
        return rootRef;
    }

    public DatabaseReference getVesselRef() {
        return vesselRef;
    }

    public DatabaseReference getVariablesRef() {
        return variablesRef;
    }

    public DatabaseReference getCargoRef() {
        return cargoRef;
    }

    public DatabaseReference getPlayerRef() {
        return playerRef;
    }

    public DatabaseReference getCosmicBodiesRef() {
        return cosmicBodiesRef;
    }

    public DatabaseReference getFacilitiesRef() {
        return facilitiesRef;
    }

    public DatabaseReference getPlayerDescriptionRef() {
        return playerDescriptionRef;
    }

    public DatabaseReference getGameLogsRef() {
        return gameLogsRef;
    }

    public DatabaseReference getFactionInvitesRef() {
        return factionInvitesRef;
    }

    public DatabaseReference getPartsShopRef() {
        return partsShopRef;
    }

    public DatabaseReference getPartsRef() {
        return partsRef;
    }

    public DatabaseReference getPartsListRef() {
        return partsListRef;
    }

    public DatabaseReference getMarketRef() {
        return marketRef;
    }

    public DatabaseReference getBuyRef() {
        return buyRef;
    }

    public DatabaseReference getSellRef() {
        return sellRef;
    }

    public DatabaseReference getFactionsRef() {
        return factionsRef;
    }

    public DatabaseReference getFactionMembersRef() {
        return factionMembersRef;
    }

    public DatabaseReference getMeteorScanRef() {
        return meteorScanRef;
    }

    public DatabaseReference getPermissionsRef() {
        return permissionsRef;
    }

    public DatabaseReference getHelpLinksRef() {
        return helpLinksRef;
    }

    public DatabaseReference getPlayerDeviceIdsRef() {
        return playerDeviceIdsRef;
    }

    public DatabaseReference getBasesRef() {
        return basesRef;
    }

    public DatabaseReference getBaseStatsRef() {
        return baseStatsRef;
    }

    public DatabaseReference getModulesRef() {
        return modulesRef;
    }

    public DatabaseReference getModulesListRef() {
        return modulesListRef;
    }

    public DatabaseReference getResourceDemandsRef() {
        return resourceDemandsRef;
    }

    public DatabaseReference getMeteoroidsRef() {
        return meteoroidsRef;
    }

    /**
     * Returns 1 to max inclusive, because nextInt(max) yields 0 to max - 1; max must be positive
     * or nextInt throws IllegalArgumentException. Each call creates a new Random.
     */
    public int randomNumber(int max) {

        return new Random().nextInt(max) + 1;
    }

    /**
     * Returns min to max inclusive: nextInt(max - min + 1) gives 0 to max - min, and then min is
     * added. Example: min 3, max 5 gives 3, 4 or 5. max must be at least min.
     */
    public int randomNumber(int min, int max) {

        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Shifts baseNumber up and down by two independent open-ended rolls from 0 to factor, so the
     * result spreads around baseNumber. Example: base 10, factor 3, with rolls of 2 and then 3 + 1
     * = 4, gives 10 + 2 - 4 = 8.
     */
    public int randomizer(int baseNumber, int factor) {

        int tempNum = baseNumber;

        tempNum += openRnd(0, factor);
        tempNum -= openRnd(0, factor);

        return tempNum;
    }

    // Open-ended roll: rolls again and adds up as long as the maximum comes up
    public int openRnd(int min, int max) {

        int rnd = 0;
        int total = 0;

        // Example: rolling 1 to 6, the rolls 6, 6 and 2 give 14; the loop stops at the first roll
        // below max.
        do {

            rnd = randomNumber(min, max);
            total += rnd;

        } while (rnd == max);

        return total;

    }

    /**
     * Takes the difference of two open-ended rolls over the same range, so results centre on zero.
     * Example: 1 to 6, with 6 + 3 = 9 against 4, gives 5.
     */
    public int rnd(int min, int max) {

        int tempResult = openRnd(min, max);
        tempResult -= openRnd(min, max);

        return tempResult;
    }

    /**
     * Runs the same open-ended roll fixed to 1 to 10. The loop ends only on a roll of 1 to 9, so
     * the total is never a multiple of 10; for example, 10, 10 and 7 give 27.
     */
    public int openRnd() {

        int rnd = 0;
        int total = 0;

        do {

            rnd = randomNumber(10);
            total += rnd;

        } while (rnd == 10);

        return total;

    }

    // One turn every 20 seconds
    public long now(){

        // Integer division truncates, so the result counts whole 20-second periods since the Unix
        // epoch.
        return (System.currentTimeMillis()/20000);
    }

    public DatabaseReference getVersionRef() {
        return versionRef;
    }

    public DatabaseReference getOldVersionRef() {
        return oldVersionRef;
    }

    /**
     * Splits the turns since otherTime into days, hours and minutes by repeated division and
     * remainder. Example: 5000 turns give 5000 / 4320 = 1 day with 680 left, 680 / 180 = 3 hours
     * with 140 left, and 140 / 3 = 46 minutes, so the result is "1d 3h 46m ago". Leftover turns
     * under a minute are dropped. An otherTime after now gives negative parts, because Java
     * division truncates toward zero.
     */
    public String timeElapsed(long otherTime){

        String timeELapsed;
        long daysGone = 0;
        long hoursGone = 0;
        long minutesGone = 0;

        long timeGone = now() - otherTime;

        daysGone = timeGone / TURNS_PER_DAY;
        timeGone = timeGone % TURNS_PER_DAY;
        hoursGone = timeGone / (TURNS_PER_DAY / 24);
        timeGone = timeGone % (TURNS_PER_DAY / 24);
        minutesGone = timeGone / (TURNS_PER_DAY / 1440);

        timeELapsed = daysGone + "d ";
        timeELapsed += hoursGone + "h ";
        timeELapsed += minutesGone + "m ago";

        return timeELapsed;
    }


    /**
     * Uses the US locale so that grouping does not follow the device locale: 1234567 becomes
     * "1,234,567".
     */
    public String formatInteger(int integer){

        String formattedInt = NumberFormat.getNumberInstance(Locale.US).format(integer);

        return formattedInt;
    }


    public String getVersionId() {

        return VERSION_NAME;
    }

    /**
     * Adds one to the truncated value whenever there is a fractional part: 2.1 gives 3, while 4.0
     * stays 4.
     */
    public int roundUp(double doubleNumber){

        int roundedInt = 0;

        if (doubleNumber % 1 == 0) roundedInt = (int) doubleNumber;
        else roundedInt = (int) doubleNumber + 1;

        return  roundedInt;
    }
}
