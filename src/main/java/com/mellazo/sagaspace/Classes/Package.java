/*
 * Groups private lists of vessels, cargo, parts and modules with credit and boost-point counts;
 * the class has no methods or accessors.
 */
package com.mellazo.sagaspace.Classes;

import java.util.ArrayList;

public class Package {
    private ArrayList<Vessel> mVessels = new ArrayList<Vessel>();
    private ArrayList<Cargo> mCargos = new ArrayList<Cargo>();
    private ArrayList<Part> mParts = new ArrayList<Part>();
    private ArrayList<Module> mModules = new ArrayList<Module>();
    private int mCredits = 0;
    private int mBoostPoints = 0;
}
