/*
 * Drives the market screen opened from the menu through its four spinner lists: sell orders to buy
 * from, buy orders to sell into, base demands, and vessels for sale. Each test taps through the
 * dialogs, then reads the stored orders, cargo, credits, vessels and logs back to check both sides
 * of a trade. The helpers find records by scanning a store path: warehouse picks a player's cargo
 * of one type held at base_xarth, and find returns the first record whose field has a given value.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.MarketItem;
import com.mellazo.sagaspace.Classes.ResourceDemand;
import com.mellazo.sagaspace.Classes.SellItem;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.Classes.VesselForSale;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.Map;

public class MarketScreenTest extends GameDriver {

    /**
     * The pilot's rion ore stack in the Xarth Station warehouse, 30 units at the start of the
     * tests that read it.
     */
    private static final String WAREHOUSE_ORE = "cargo/cargo_pilot_wh_rion";

    private static MarketScreen market() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "market");
        return (MarketScreen) follow(menu);
    }

    private static String line(MarketScreen market, int row) {
        return row(market, R.id.MarketList, row, R.id.line1TextView) + " | " + row(market, R.id.MarketList, row, R.id.line2TextView);
    }

    private static int credits(String player) {
        return read("players/" + player + "/credits", Integer.class);
    }

    /** The player's cargo record of this type held at the admin base's warehouse. */
    private static Cargo warehouse(String player, String type) {
        // Matches on owner, holder id base_xarth and type; the first match in key order is
        // returned, or null if none.
        for (Object id : read("cargo", Map.class).keySet()) {
            Cargo cargo = read("cargo/" + id, Cargo.class);
            if (player.equals(cargo.getOwnerId()) && "base_xarth".equals(cargo.getVesselId()) && type.equals(cargo.getType())) {
                return cargo;
            }
        }
        return null;
    }

    /** The one record under path whose field has the value. */
    private static <T> T find(String path, Class<T> type, String field, String value) {
        for (Object id : read(path, Map.class).keySet()) {
            // Compares the field read as a String; the first match in key order wins, and null
            // comes back if none matches.
            if (value.equals(read(path + "/" + id + "/" + field, String.class))) {
                return read(path + "/" + id, type);
            }
        }
        return null;
    }

    @Test
    public void theSpinnerShowsTheBuyAndSellListsTheDemandsAndTheVesselsForSale() {
        // The tests that read the demand's price or amount first stamp its lastTimeChecked with
        // the current time in turns.
        write("resource_demands/rd_rion/lastTimeChecked", nowInTurns());
        MarketScreen market = market();
        // The buy list shows sell orders stored under market/buy_items with a NEW BUY ORDER row
        // after them; the sell list shows buy orders from market/sell_items with a NEW SELL ORDER
        // row.
        assertEquals("Rival is selling  | 10 zorbite crystal for 40c each\nat Xarth Station", line(market, 0));
        assertEquals("NEW BUY ORDER | ", line(market, 1));

        select(market, R.id.sp_layout_select, "sell");
        assertEquals("Rival is buying  | 20 rion ore for 12c each\nat Xarth Station", line(market, 0));
        assertEquals("NEW SELL ORDER | ", line(market, 1));

        select(market, R.id.sp_layout_select, "demands");
        assertEquals("Xarth Station is buying | 100 rion ore for 10c", line(market, 0));

        select(market, R.id.sp_layout_select, "vessels");
        assertEquals("Marauder | 3000c", line(market, 0));
        assertEquals("SELL VESSEL | ", line(market, 1));
    }

    @Test
    public void buyingFromASellOrderPutsTheGoodsInTheWarehouseAndPaysTheSeller() {
        MarketScreen market = market();
        tapRow(market, R.id.MarketList, "Rival is selling ");
        type(market, R.id.et_sell_quantity, "4");
        tap(market, "confirm");

        // 4 crystals at 40c cost 160, which leaves the pilot's credits and reaches the seller's;
        // the order drops from 10 to 6 and the goods land in a warehouse record of type WH with
        // typeNum 105.
        assertEquals("4 zorbite crystal bought", lastToast());
        Cargo bought = warehouse(PILOT, "zorbite crystal");
        assertEquals(4, bought.getQuantity());
        assertEquals("WH", bought.getVesselType());
        assertEquals(105, bought.getTypeNum());
        assertEquals(6, read("market/buy_items/mi_rival_zorbite", MarketItem.class).getQuantity());
        assertEquals(10000 - 160, credits(PILOT));
        assertEquals(5000 + 160, credits("rival"));
        assertTrue(logsOf(PILOT).contains("bought 4 zorbite crystal from Rival for 160c"));
        assertTrue(logsOf("rival").contains("sold 4 zorbite crystal to Pilot for 160c"));
    }

    @Test
    public void aPurchaseIsRefusedWithoutQuantityOrCreditsOrOnceTheOrderIsGone() {
        write("players/" + PILOT + "/credits", 100);
        MarketScreen market = market();
        tapRow(market, R.id.MarketList, "Rival is selling ");
        tap(market, "confirm");
        assertEquals("enter quantity", lastToast());
        // 12 is more than the 10 on offer, so the field is cut back to 10; 10 × 40 = 400 then
        // exceeds the 100 credits.
        type(market, R.id.et_sell_quantity, "12");
        tap(market, "confirm");
        assertEquals("10", text(market, R.id.et_sell_quantity));
        tap(market, "confirm");
        assertEquals("not enough credits", lastToast());

        type(market, R.id.et_sell_quantity, "2");
        // 2 × 40 = 80 is affordable, so deleting the order is what makes this purchase fail, and
        // no goods or credits move.
        write("market/buy_items/mi_rival_zorbite", null);
        tap(market, "confirm");
        assertEquals("buy order no longer exists", lastToast());
        assertNull(warehouse(PILOT, "zorbite crystal"));
        assertEquals(100, credits(PILOT));
    }

    @Test
    public void aBoughtPartKeepsItsIdAndTypeSoItCanBeFittedLater() {
        // A part offered as one item of size 6; after the purchase the buyer's cargo keeps the id
        // part_rival_sc and carries typeNum 210.
        MarketItem scanner = new MarketItem();
        scanner.setId("part_rival_sc");
        scanner.setSellerId("rival");
        scanner.setSellerName("Rival");
        scanner.setLocationId("base_xarth");
        scanner.setLocationName("Xarth Station");
        scanner.setCargoType("SC-6.4.6.6.3");
        scanner.setQuantity(1);
        scanner.setSize(6);
        scanner.setCostEach(300);
        write("market/buy_items/part_rival_sc", scanner);
        MarketScreen market = market();
        assertEquals("Rival is selling  | 1 SC-6.4.6.6.3 for 300c each\nat Xarth Station", line(market, 0));
        tapRow(market, R.id.MarketList, 0);
        type(market, R.id.et_sell_quantity, "1");
        tap(market, "confirm");

        Cargo bought = read("cargo/part_rival_sc", Cargo.class);
        assertEquals(PILOT, bought.getOwnerId());
        assertEquals(210, bought.getTypeNum());
        assertEquals(1, bought.getQuantity());
        // Buying the single item removes the order record.
        assertNull(read("market/buy_items/part_rival_sc", MarketItem.class));
        assertEquals(10000 - 300, credits(PILOT));
    }

    @Test
    public void aSellOrderTakesWarehouseGoodsAndCancellingReturnsThem() {
        MarketScreen market = market();
        select(market, R.id.sp_layout_select, "sell");
        tapRow(market, R.id.MarketList, "NEW SELL ORDER");
        tapRow(market, R.id.MarketList, "30 rion ore");
        // The confirm button is tapped by id; missing fields are refused in turn, quantity before
        // price.
        tap(market, R.id.btn_confirm_sell_order);
        assertEquals("enter quantity", lastToast());
        type(market, R.id.et_new_sell_order_quantity, "10");
        tap(market, R.id.btn_confirm_sell_order);
        assertEquals("enter price", lastToast());
        type(market, R.id.et_sell_price, "15");
        tap(market, R.id.btn_confirm_sell_order);

        assertEquals("selling 10 rion ore for 15c each", lastToast());
        MarketItem order = find("market/buy_items", MarketItem.class, "sellerId", PILOT);
        assertEquals("rion ore", order.getCargoType());
        assertEquals(10, order.getQuantity());
        assertEquals(15, order.getCostEach());
        assertEquals("base_xarth", order.getLocationId());
        // Posting the order moves 10 of the 30 ore out of the warehouse into the order; cancelling
        // it below restores the 30.
        assertEquals(20, read(WAREHOUSE_ORE, Cargo.class).getQuantity());

        select(market, R.id.sp_layout_select, "buy");
        tapRow(market, R.id.MarketList, "Pilot is selling ");
        tap(market, "yes");
        assertNull(read("market/buy_items/" + order.getId(), MarketItem.class));
        assertEquals(30, read(WAREHOUSE_ORE, Cargo.class).getQuantity());
        assertTrue(logsOf(PILOT).contains("cancelled sell order for 10 rion ore"));
    }

    @Test
    public void aBuyOrderHoldsCreditsSellingIntoOneIsPaidAndCancellingRefunds() {
        MarketScreen market = market();
        tapRow(market, R.id.MarketList, "NEW BUY ORDER");
        // New buy orders deliver to the Xarth Station warehouse, named at the top of the form.
        assertEquals("Xarth Station\n", text(market, R.id.tv_warehouse_name));
        select(market, R.id.buy_items_spinner, "zorbite crystal");
        type(market, R.id.tv_quantity, "5");
        type(market, R.id.tv_price, "30");
        tap(market, "post order");
        assertEquals("buying 5 zorbite crystal for 30c", lastToast());
        SellItem mine = find("market/sell_items", SellItem.class, "sellToId", PILOT);
        assertEquals("base_xarth", mine.getSellToVesselId());
        assertEquals(5, mine.getQuantity());
        // 5 × 30 = 150 credits are held from the pilot when the order is posted.
        assertEquals(10000 - 150, credits(PILOT));

        tapRow(market, R.id.MarketList, "Rival is buying ");
        type(market, R.id.et_sell_quantity, "8");
        tap(market, "confirm");
        assertEquals("8 rion ore sold", lastToast());
        // Selling 8 ore at 12c pays 96: the warehouse falls from 30 to 22, the rival's order from
        // 20 to 12, and the 8 appear in the rival's Xarth Station warehouse.
        assertEquals(22, read(WAREHOUSE_ORE, Cargo.class).getQuantity());
        assertEquals(12, read("market/sell_items/si_rival_rion", SellItem.class).getQuantity());
        assertEquals(8, warehouse("rival", "rion ore").getQuantity());
        assertEquals(10000 - 150 + 96, credits(PILOT));
        assertTrue(logsOf(PILOT).contains("sold 8 rion ore to Rival for 96c"));
        assertTrue(logsOf("rival").contains("bought 8 rion ore from Pilot for 96c"));

        tapRow(market, R.id.MarketList, "Pilot is buying ");
        tap(market, "yes");
        assertEquals("order cancelled", lastToast());
        assertNull(read("market/sell_items/" + mine.getId(), SellItem.class));
        // Cancelling refunds the 150 held, leaving 10000 plus the 96 earned.
        assertEquals(10000 + 96, credits(PILOT));
    }

    @Test
    public void ordersAndSalesAreRefusedWithoutQuantityPriceCreditsOrGoods() {
        write("resource_demands/rd_rion/lastTimeChecked", nowInTurns());
        // The warehouse ore is cut to 5 so that sales of 8 pass the order's limit and then fail on
        // goods.
        write(WAREHOUSE_ORE + "/quantity", 5);
        MarketScreen market = market();
        tapRow(market, R.id.MarketList, "NEW BUY ORDER");
        tap(market, "post order");
        assertEquals("enter quantity", lastToast());
        // 500 × 30 = 15000 exceeds the 10000 credits; the rival's order stays the single
        // sell_items record.
        type(market, R.id.tv_quantity, "500");
        tap(market, "post order");
        assertEquals("enter price", lastToast());
        type(market, R.id.tv_price, "30");
        tap(market, "post order");
        assertEquals("not enough credits", lastToast());
        assertEquals(1, read("market/sell_items", Map.class).size());

        select(market, R.id.sp_layout_select, "sell");
        tapRow(market, R.id.MarketList, "Rival is buying ");
        type(market, R.id.et_sell_quantity, "25");
        tap(market, "confirm");
        // The rival's order is for 20 and the demand for 100, so larger quantities are refused
        // against those limits before the warehouse holding is checked.
        assertEquals("only 20 rion ore being bought", lastToast());
        type(market, R.id.et_sell_quantity, "8");
        tap(market, "confirm");
        assertEquals("you only have 5 rion ore in the warehouse", lastToast());

        select(market, R.id.sp_layout_select, "demands");
        tapRow(market, R.id.MarketList, "Xarth Station is buying");
        type(market, R.id.et_sell_quantity, "150");
        tap(market, "confirm");
        assertEquals("only 100 rion ore being bought", lastToast());
        type(market, R.id.et_sell_quantity, "8");
        tap(market, "confirm");
        assertEquals("you only have 5 rion ore in the warehouse", lastToast());

        // With the ore record deleted, opening either sale shows a toast at once, and no credits
        // or order quantities change.
        write(WAREHOUSE_ORE, null);
        tap(market, "cancel");
        tapRow(market, R.id.MarketList, "Xarth Station is buying");
        assertEquals("you have no rion ore at Xarth Station", lastToast());
        select(market, R.id.sp_layout_select, "sell");
        tapRow(market, R.id.MarketList, "Rival is buying ");
        assertEquals("you have no rion ore at Xarth Station", lastToast());
        assertEquals(10000, credits(PILOT));
        assertEquals(20, read("market/sell_items/si_rival_rion", SellItem.class).getQuantity());
    }

    @Test
    public void sellingOreToADemandPaysItsPriceAndLowersPriceAndDemand() {
        write("resource_demands/rd_rion/lastTimeChecked", nowInTurns());
        MarketScreen market = market();
        select(market, R.id.sp_layout_select, "demands");
        tapRow(market, R.id.MarketList, "Xarth Station is buying");
        // The quantity is prefilled with 30, the ore held in the warehouse.
        assertEquals("30", text(market, R.id.et_sell_quantity));
        type(market, R.id.et_sell_quantity, "20");
        tap(market, "confirm");

        assertEquals("20 rion ore sold to Xarth Station", lastToast());
        assertEquals(10, read(WAREHOUSE_ORE, Cargo.class).getQuantity());
        ResourceDemand demand = read("resource_demands/rd_rion", ResourceDemand.class);
        // 20 ore at 10c pay 200; the demand's price then falls by one to 9 and its amount by 20 to
        // 80, and the list row shows the new values.
        assertEquals(9, demand.getPrice());
        assertEquals(80, demand.getAmount());
        assertEquals(10000 + 200, credits(PILOT));
        assertTrue(logsOf(PILOT).contains("sold 20 rion ore to Xarth Station for 200c"));
        assertEquals("Xarth Station is buying | 80 rion ore for 9c", line(market, 0));
    }

    @Test
    public void aVesselIsListedTakenOffAndAnotherPlayersBought() {
        // A fuel cargo aboard the rival's Marauder, to show that its ownership passes with the
        // vessel.
        write("cargo/cargo_rival_fuel", new Cargo("cargo_rival_fuel", "rival", "Rival", "vessel", "vessel_rival_1",
                "Marauder", "fuel", 106, 5, 1));
        MarketScreen market = market();
        select(market, R.id.sp_layout_select, "vessels");
        tapRow(market, R.id.MarketList, "SELL VESSEL");
        tapRow(market, R.id.MarketList, "Drifter");
        // The dialog ends in "sell this vessel?" for an own unlisted vessel, "end sale?" for one
        // already listed, and the price with "buy this vessel?" for another player's.
        assertTrue(text(market, R.id.tv_sell_vessel).endsWith("sell this vessel?"));
        tap(market, "yes");
        type(market, R.id.et_vessel_price, "2500");
        tap(market, R.id.btn_sell_vessel);
        assertEquals("Drifter is now for sale", lastToast());
        VesselForSale listing = read("market/vessels_for_sale/vessel_pilot_2", VesselForSale.class);
        assertEquals(2500, listing.getPrice());
        assertEquals(PILOT, listing.getOwnerId());

        tapRow(market, R.id.MarketList, "Drifter");
        assertTrue(text(market, R.id.tv_sell_vessel).endsWith("end sale?"));
        tap(market, "yes");
        assertEquals("Drifter removed from market", lastToast());
        assertNull(read("market/vessels_for_sale/vessel_pilot_2", VesselForSale.class));

        tapRow(market, R.id.MarketList, "Marauder");
        assertTrue(text(market, R.id.tv_sell_vessel).endsWith("3000c\n\nbuy this vessel?"));
        tap(market, "yes");
        assertEquals("purchased Marauder", lastToast());
        assertEquals(PILOT, read("vessels/vessel_rival_1", Vessel.class).getOwnerId());
        assertEquals(PILOT, read("cargo/cargo_rival_fuel", Cargo.class).getOwnerId());
        // 3000c passes from the pilot to the rival, and the listing is removed.
        assertEquals(10000 - 3000, credits(PILOT));
        assertEquals(5000 + 3000, credits("rival"));
        assertNull(read("market/vessels_for_sale/vessel_rival_1", VesselForSale.class));
    }

    @Test
    public void theLastVesselCannotBeSoldNorAVesselBoughtWithoutTheCredits() {
        // Deleting Drifter leaves Wayfarer as the pilot's one vessel, and 100 credits are short of
        // the Marauder's 3000.
        write("vessels/vessel_pilot_2", null);
        write("players/" + PILOT + "/credits", 100);
        MarketScreen market = market();
        select(market, R.id.sp_layout_select, "vessels");
        tapRow(market, R.id.MarketList, "Marauder");
        tap(market, "yes");
        assertEquals("not enough credits", lastToast());
        assertEquals("rival", read("vessels/vessel_rival_1", Vessel.class).getOwnerId());

        select(market, R.id.sp_layout_select, "sell");
        select(market, R.id.sp_layout_select, "vessels");
        tapRow(market, R.id.MarketList, "SELL VESSEL");
        tapRow(market, R.id.MarketList, "Wayfarer");
        tap(market, "yes");
        type(market, R.id.et_vessel_price, "900");
        tap(market, R.id.btn_sell_vessel);
        assertEquals("Cannot sell last vessel", lastToast());
        assertNull(read("market/vessels_for_sale/" + VESSEL, VesselForSale.class));
        // After the refusal the market list is not shown, and no listing is stored.
        assertFalse(shown(market, R.id.rl_market_list));
    }

    @Test
    public void buyingAfterPostingABuyOrderKeepsItsCharge() {
        MarketScreen market = market();
        tapRow(market, R.id.MarketList, "NEW BUY ORDER");
        type(market, R.id.tv_quantity, "5");
        type(market, R.id.tv_price, "30");
        tap(market, "post order");
        select(market, R.id.sp_layout_select, "sell");
        select(market, R.id.sp_layout_select, "buy");
        tapRow(market, R.id.MarketList, "Rival is selling ");
        type(market, R.id.et_sell_quantity, "4");
        tap(market, "confirm");
        // The purchase takes its 160 on top of the 150 still held by the posted order.
        assertEquals(10000 - 150 - 160, credits(PILOT));
    }

    @Test
    public void aHugeBuyOrderAndAVesselWithoutPriceAreRefused() {
        MarketScreen market = market();
        tapRow(market, R.id.MarketList, "NEW BUY ORDER");
        // 50000 × 50000 = 2,500,000,000 is past the int maximum of 2,147,483,647, yet the order is
        // still refused and the credits stay at 10000.
        type(market, R.id.tv_quantity, "50000");
        type(market, R.id.tv_price, "50000");
        tap(market, "post order");
        assertEquals("not enough credits", lastToast());
        assertEquals(10000, credits(PILOT));

        select(market, R.id.sp_layout_select, "vessels");
        tapRow(market, R.id.MarketList, "SELL VESSEL");
        tapRow(market, R.id.MarketList, "Drifter");
        tap(market, "yes");
        // No price was typed, so selling the vessel asks for one and nothing is listed.
        tap(market, R.id.btn_sell_vessel);
        assertEquals("enter price", lastToast());
        assertNull(read("market/vessels_for_sale/vessel_pilot_2", VesselForSale.class));
    }
}
