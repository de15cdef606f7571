/*
 * Checks ResourceDemand's market price and amount, which are kept as large indexes that grow with
 * elapsed turns and shrink with sales, and are read out after division.
 */
package com.mellazo.sagaspace.Classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResourceDemandTest {

    /**
     * Rion demand with a price index of 70000 and an amount index of 50000, which read as price 10
     * and amount 100, last checked at turn 1000.
     */
    private static ResourceDemand rion() {
        ResourceDemand demand = new ResourceDemand();
        demand.setType(ResourceDemand.BLUE_ORE);
        demand.setPriceIndex(70000);
        demand.setAmountIndex(50000);
        demand.setPriceDemand(70);
        demand.setAmountDemand(5);
        demand.setLastTimeChecked(1000);
        return demand;
    }

    @Test
    public void demandGrowsEachTurnAndNotBackwards() {
        ResourceDemand demand = rion();
        // 100 turns later the price index is 70000 + 70 * 100 = 77000, giving 11, and the amount
        // index is 50000 + 5 * 100 = 50500, giving 101.
        demand.updateDemand(1100);
        assertEquals(77000 / 7000, demand.getPrice());
        assertEquals(50500 / 500, demand.getAmount());
        assertEquals(1100, demand.getLastTimeChecked());

        // An earlier time leaves the price alone but still moves the check time back to 1050.
        demand.updateDemand(1050);
        assertEquals(11, demand.getPrice());
        assertEquals(1050, demand.getLastTimeChecked());
    }

    @Test
    public void aSaleLowersPriceAndAmountDownToTheirFloors() {
        ResourceDemand demand = rion();
        // Selling 20 cuts the price index by 5000 to 65000, which gives a price of 9, and the
        // amount drops from 100 to 80.
        demand.buy(20);
        assertEquals(65000 / 7000, demand.getPrice());
        assertEquals(80, demand.getAmount());

        // A sale larger than the stock stops the price index and the amount at 0, while the price
        // read out does not go below 1.
        demand.buy(1000);
        assertEquals(0, demand.getPriceIndex());
        assertEquals(1, demand.getPrice());
        assertEquals(0, demand.getAmount());
        assertEquals("rion ore", demand.getTypeAsString());
    }
}
