/*
 * Checks that MarketItem, knowing only the cargo type string, derives the same type number and
 * kind that Cargo uses.
 */
package com.mellazo.sagaspace.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MarketItemTest {

    /**
     * Only the cargo type is set, so every value checked comes from parsing that string.
     */
    private static MarketItem item(String cargoType) {
        MarketItem item = new MarketItem();
        item.setCargoType(cargoType);
        return item;
    }

    @Test
    public void theTypeNumberIsTheCargosForEveryKindOfGoods() {
        Cargo names = new Cargo();
        // Round trip: Cargo gives each goods number a name, and the market item must parse that
        // name back to the same number.
        for (int typeNum : new int[]{1, 2, 3, 4, 5, 101, 102, 103, 104, 105, 106}) {
            assertEquals(typeNum, item(names.getTypeString(typeNum)).getTypeNum());
        }
        // Each piece code maps to its number: 201 to 210 are parts, 301 to 304 are modules, and
        // 401 is the repair kit.
        String[][] pieces = {{"CM-3.1", "201"}, {"RC-4.10.3", "202"}, {"TH-9.3.4.2", "203"}, {"PC-10.8.1", "204"},
                {"ML-4.2.9.6.3", "205"}, {"TB-3.2.4.1", "206"}, {"CH-40.2.3.7.2", "207"}, {"WP-3.5.13.7.6", "208"},
                {"HD-2.2.6.7", "209"}, {"SC-6.4.6.6.3", "210"}, {"CR-5.2", "301"}, {"WH-20.3.2", "302"},
                {"RF-1.1.8.3.2", "303"}, {"MF-1.1.2.1", "304"}, {"RK-1", "401"}};
        for (String[] piece : pieces) {
            // The code is passed as the failure message, so a mismatch names the piece.
            assertEquals(piece[0], Integer.parseInt(piece[1]), item(piece[0]).getTypeNum());
        }
    }

    @Test
    public void partsAndModulesAreSoldOneByOneAndGoodsStack() {
        for (String part : new String[]{"TH-9.3.4.2", "HD-2.2.6.7", "SC-6.4.6.6.3"}) {
            assertTrue(part, item(part).isPart());
            assertFalse(part, item(part).isStackable());
        }
        assertTrue(item("WH-20.3.2").isModule());
        assertFalse(item("WH-20.3.2").isStackable());
        assertTrue(item("rion ore").isStackable());
    }
}
