/*
 * Checks that a buy order built from a cargo type name derives the same type number that Cargo
 * gave that name.
 */
package com.mellazo.sagaspace.Classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SellItemTest {

    @Test
    public void aBuyOrdersTypeNumberIsTheCargosForEveryOreMetalAndFuel() {
        Cargo names = new Cargo();
        for (int typeNum : new int[]{1, 2, 3, 4, 5, 101, 102, 103, 104, 105, 106}) {
            // Only the type name varies; the other arguments are the same for every order.
            SellItem order = new SellItem("order", "p", "P", "WH", "base", "Base", names.getTypeString(typeNum), 1, 5, 5, 10);
            assertEquals(typeNum, order.getTypeNum());
        }
    }
}
