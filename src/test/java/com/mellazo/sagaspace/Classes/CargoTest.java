/*
 * Checks Cargo's derived fields: the index key that joins vessel id and type, and the ore, part,
 * module and stackable kinds read from the type number or the type code.
 */
package com.mellazo.sagaspace.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CargoTest {

    @Test
    public void indexKeyFollowsVesselAndType() {
        Cargo cargo = new Cargo();
        cargo.setType("fuel");
        cargo.setVesselId("v1");
        assertEquals("v1_fuel", cargo.getIndex_VesselId_Type());

        // Moving to another vessel rewrites the key, so a lookup by vessel and type finds the
        // stack under its new owner.
        cargo.transferToVessel(new Vessel("v2", "p", "P", "V", 0, 0, 0, 0));
        assertEquals("v2_fuel", cargo.getIndex_VesselId_Type());
    }

    @Test
    public void kindsComeFromTypeNumberAndCode() {
        Cargo ore = new Cargo();
        ore.setType("zorbite ore");
        ore.setTypeNum(Cargo.GREEN_ORE_NUM);
        assertTrue(ore.isOre());
        assertTrue(ore.isStackable());

        Cargo part = new Cargo();
        part.setType("HD-2.2.6.7");
        part.setTypeNum(Cargo.HYPERDRIVE_NUM);
        assertFalse(part.isOre());
        assertTrue(part.isPart());
        assertFalse(part.isStackable());

        Cargo module = new Cargo();
        // No type number is set here, so the module is recognised from the CR code alone.
        module.setType("CR-5.2");
        assertTrue(module.isModule());
        assertFalse(module.isPart());
    }
}
