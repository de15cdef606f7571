/*
 * Works out what recycling one part returns and costs. The constructor stores the part and an int
 * mef, then calculatePartRecycleGains picks a formula from the part's type string to fill the five
 * resource amounts, derives cost and turnsCost from their sum and mMEF, and finally reduces each
 * amount by mef. All results are computed once at construction; the setters overwrite them without
 * recomputing anything.
 */
package com.mellazo.sagaspace.Classes;

public class RecyclePiece {


    /**
     * Scales the part stat in the stat-based formulas before each resource share is applied.
     */
    private static final int MULT_FACTOR = 5;

    private Part part;
    private Module module;

    private int typeNum;

    private int rionRecovered;
    private int ezmerRecovered;
    private int oreniumRecovered;
    private int auriumRecovered;
    private int zorbiteRecovered;
    private int cost;
    private int turnsCost;
    private int totalRecovered;
    private int mMEF;

    /**
     * Resources that a type's formula does not set stay at 0. A null part, or a part whose type is
     * null, throws a NullPointerException in calculatePartRecycleGains.
     */
    public RecyclePiece(Part part, int mef) {

        typeNum = 0;

        rionRecovered = 0;
        ezmerRecovered = 0;
        oreniumRecovered = 0;
        auriumRecovered = 0;
        zorbiteRecovered = 0;

        cost = 0;
        totalRecovered = 0;
        turnsCost = 0;

        this.part = part;
        this.mMEF = mef;

        /* Calculate recovered amounts based on part type */
        calculatePartRecycleGains();
    }

    public Part getPart() { return part; }

    public Module getModule() { return module; }

    public int getTypeNum() { return typeNum; }

    public int getRionRecovered() { return rionRecovered; }
    public int getEzmerRecovered() { return ezmerRecovered; }
    public int getOreniumRecovered() { return oreniumRecovered; }
    public int getAuriumRecovered() { return auriumRecovered; }
    public int getZorbiteRecovered() { return zorbiteRecovered; }
    public int getCost() { return cost; }
    public int getTotalRecovered() { return totalRecovered; }

    public void setRionRecovered(int rionRecovered) { this.rionRecovered = rionRecovered; }
    public void setEzmerRecovered(int ezmerRecovered) { this.ezmerRecovered = ezmerRecovered; }
    public void setOreniumRecovered(int oreniumRecovered) { this.oreniumRecovered = oreniumRecovered; }
    public void setAuriumRecovered(int auriumRecovered) { this.auriumRecovered = auriumRecovered; }
    public void setZorbiteRecovered(int zorbiteRecovered) { this.zorbiteRecovered = zorbiteRecovered; }
    public void setCost(int cost) { this.cost = cost; }
    public void setTotalRecovered(int totalRecovered) { this.totalRecovered = totalRecovered; }

    public int getTurnsCost() { return turnsCost; }
    public void setTurnsCost(int turnsCost) { this.turnsCost = turnsCost; }

    private void calculatePartRecycleGains() {

        String type = part.getType();

        // Types match by exact, case-sensitive equals; any string not listed falls to
        // calculateDefault.
        if (type.equals("thruster")) {
            calculateThrusterGains();
        } else if (type.equals("cargo hold")) {
            calculateCargoHoldGains();
        } else if (type.equals("mining laser")) {
            calculateMiningLaserGains();
        } else if (type.equals("tractor beam")) {
            calculateTractorBeamGains();
        } else if (type.equals("power cell")) {
            calculatePowerCellGains();
        } else if (type.equals("reactor")) {
            calculateReactorGains();
        } else if (type.equals("command module")) {
            calculateCommandModuleGains();
        } else if (type.equals("weapon")) {
            calculateWeaponGains();
        } else if (type.equals("hyperdrive")) {
            calculateHyperDriveGains();
        }else if (type.equals("scanner")) {
            calculateScannerGains();
        } else {
            calculateDefault();
        }

        // Gross total, used to calculate cost and turnsCost
        totalRecovered = rionRecovered + auriumRecovered + ezmerRecovered + oreniumRecovered + zorbiteRecovered;

        // Cost and turnsCost use the gross total and the raw mMEF, before the clamping below.
        // Example: a gross total of 200 with mMEF 100 gives cost 200 * 100 / 200 = 100 and
        // turnsCost 600 * 100 / 200 = 300; a higher mMEF lowers both.
        cost = totalRecovered * 100 / (mMEF + 100);
        turnsCost = totalRecovered * 3;
        turnsCost = turnsCost * 100 / (mMEF + 100);

        // The 'net' amount of resources recovered. A mef of 0 loses all, as a mef of 1 does.
        int mef = Math.max(mMEF, 1);
        // Multiplication runs before division, so each line computes amount minus amount * mef /
        // (mef * mef), which with integer division equals amount minus amount / mef. Example: 100
        // rion with mMEF 4 gives 100 - 400 / 16 = 75.
        rionRecovered = rionRecovered - (rionRecovered * mef / (mef * mef));
        auriumRecovered = auriumRecovered - (auriumRecovered * mef / (mef * mef));
        ezmerRecovered = ezmerRecovered - (ezmerRecovered * mef / (mef * mef));
        oreniumRecovered = oreniumRecovered - (oreniumRecovered * mef / (mef * mef));
        zorbiteRecovered = zorbiteRecovered - (zorbiteRecovered * mef / (mef * mef));

        // Recomputed so getTotalRecovered reports the net sum, while cost and turnsCost stay based
        // on the gross one.
        totalRecovered = rionRecovered + auriumRecovered + ezmerRecovered + oreniumRecovered + zorbiteRecovered;
    }

    private void calculateDefault() {

    }

    public String getString() {

        return part.getType();
    }

    /**
     * Example: THR 10 gives 50 * 0.222 = 11 rion, 50 * 0.054 = 2 ezmer and 50 * 0.024 = 1 aurium,
     * since each (int) cast truncates.
     */
    private void calculateThrusterGains() {

        rionRecovered = (int)(part.getTHR() * MULT_FACTOR * 0.222);
        ezmerRecovered = (int)(part.getTHR() * MULT_FACTOR * 0.054);
        auriumRecovered = (int)(part.getTHR() * MULT_FACTOR * 0.024);
    }

    private void calculateCargoHoldGains() {

        rionRecovered = (int)(part.getLEC() * MULT_FACTOR * 0.46);
        ezmerRecovered = (int)(part.getLEC() * MULT_FACTOR * 0.35);
        auriumRecovered = (int)(part.getLEC() * MULT_FACTOR * 0.19);
    }

    /**
     * The shares of the laser's build cost. Zorbite skips MULT_FACTOR, as it does there.
     */
    private void calculateMiningLaserGains() {

        // Example: MLS 10 and MPR 4 give rion 16 + 6.3 = 22, ezmer 33.5 truncated to 33, aurium
        // (40 + 20) * 0.12 = 7 and zorbite 2.
        rionRecovered = (int)(part.getMLS() * MULT_FACTOR * 0.32 + (part.getMPR() * 1.5 * MULT_FACTOR * 0.21));
        ezmerRecovered = (int)(part.getMLS() * MULT_FACTOR * 0.67);
        auriumRecovered = (int)((part.getMLS() * MULT_FACTOR * 0.8 + part.getMPR() * MULT_FACTOR) * 0.12);
        zorbiteRecovered = (int)(part.getMPR() * 0.5);
    }

    private void calculateWeaponGains() {

    }

    private void calculateTractorBeamGains() {

        rionRecovered = (int)(part.getMEC() * MULT_FACTOR * 0.91);
        ezmerRecovered = (int)(part.getMEC() * MULT_FACTOR * 0.02);
        auriumRecovered = (int)(part.getMEC() * MULT_FACTOR * 0.07);
    }

    private void calculatePowerCellGains() {

        // The four shares sum to 1.00 of SIZ times MULT_FACTOR before truncation; reactors use the
        // same total with different splits.
        rionRecovered = (int)(part.getSIZ() * MULT_FACTOR * 0.32);
        ezmerRecovered = (int)(part.getSIZ() * MULT_FACTOR * 0.46);
        auriumRecovered = (int)(part.getSIZ() * MULT_FACTOR * 0.11);
        oreniumRecovered = (int)(part.getSIZ() * MULT_FACTOR * 0.11);
    }

    private void calculateReactorGains() {

        rionRecovered = (int)(part.getSIZ() * MULT_FACTOR * 0.16);
        ezmerRecovered = (int)(part.getSIZ() * MULT_FACTOR * 0.50);
        auriumRecovered = (int)(part.getSIZ() * MULT_FACTOR * 0.19);
        oreniumRecovered = (int)(part.getSIZ() * MULT_FACTOR * 0.15);
    }

    private void calculateScannerGains() {

    }

    private void calculateHyperDriveGains() {

    }

    private void calculateCommandModuleGains() {

        // Fixed amounts regardless of the part's stats, a gross total of 125 before the mMEF
        // reduction.
        rionRecovered = 60;
        ezmerRecovered = 30;
        auriumRecovered = 20;
        oreniumRecovered = 15;
    }
}
