/*
 * Checks how Base turns its services number into per-service flags: the number is a sum of bit
 * constants, defineServices() sets the flags, and defineServices(bit) answers for a single bit.
 */
package com.mellazo.sagaspace.Classes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseTest {

    @Test
    public void servicesArePeeledFromTheBits() {
        Base base = new Base();
        base.setBaseServices(Base.MANUFACTURING_BIT + Base.REFINERY_BIT);
        base.defineServices();
        assertTrue(base.mManufacturingExists);
        assertTrue(base.mRefineryExists);
        assertFalse(base.mWarehouseExists);
        // The one-bit form reports only whether that service is offered.
        assertFalse(base.defineServices(Base.WAREHOUSE_BIT));
        assertTrue(base.defineServices(Base.REFINERY_BIT));
    }

    @Test
    public void anAdminBaseOffersEveryService() {
        Base base = new Base();
        // -1 has every bit set in two's complement, and it marks an admin base that offers every
        // service.
        base.setBaseServices(-1);
        base.defineServices();
        assertTrue(base.mAdminBase);
        assertTrue(base.defineServices(Base.WAREHOUSE_BIT));
    }

    @Test
    public void theOtherBitIsNotReadAsAService() {
        Base base = new Base();
        // OTHER_BIT next to the warehouse bit must not be read as manufacturing or refinery.
        base.setBaseServices(Base.OTHER_BIT + Base.WAREHOUSE_BIT);
        base.defineServices();
        assertFalse(base.mManufacturingExists);
        assertFalse(base.mRefineryExists);
        assertTrue(base.mWarehouseExists);
        assertFalse(base.defineServices(Base.MANUFACTURING_BIT));
        assertFalse(base.defineServices(Base.REFINERY_BIT));
        assertTrue(base.defineServices(Base.WAREHOUSE_BIT));
    }
}
