/*
 * Checks BuildPiece, the manufactory's design of a part or module. Stats are edited in place,
 * calculateStats() derives the name, material and credit costs again, and
 * calculateTurnsCost(efficiency) prices the build time. The name is the type code followed by the
 * stat totals, so each edit shows in it. A design saved as its build type plus stats must rebuild
 * to the same piece.
 */
package com.mellazo.sagaspace.Classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BuildPieceTest {

    /** Sets a stat's base and mod as the manufactory's popup does, then recalculates the piece. */
    private static void edit(BuildPiece piece, int index, int base, int mod) {
        // Changes the piece's own stat object and writes it back. The stat total is computed
        // before the piece recalculates, since the name shows totals, for example base 9 and mod 2
        // appear as 11.
        Stat stat = piece.getStats().get(index);
        stat.setStatBase(base);
        stat.setStatMod(mod);
        stat.calculateStatTotal();
        piece.setStats(index, stat);
        piece.calculateStats();
    }

    @Test
    public void costsFollowTheBasesGrowWithTheModsAndTurnsFallWithEfficiency() {
        BuildPiece thruster = new BuildPiece(Cargo.THRUSTER_NUM);
        edit(thruster, 0, 9, 0);
        assertEquals("TH-9.3.4.2", thruster.getPieceName());
        assertEquals(10, thruster.getRionBlocksNeeded());
        assertEquals(3, thruster.getEzmerPowderNeeded());
        assertEquals(2, thruster.getAuriumRodsNeeded());
        assertEquals(91, thruster.getCreditsCost());
        // Efficiency 0 leaves the base 150 turns, while 5 gives 150 * 100 / 105 = 142 after
        // integer division.
        thruster.calculateTurnsCost(0);
        assertEquals(150, thruster.getTurnsCost());
        thruster.calculateTurnsCost(5);
        assertEquals(142, thruster.getTurnsCost());

        // a bonus mod on thrust and a penalty mod on size: 3 mods cost 1 + 3*4/20 = 1.6 times as much
        edit(thruster, 0, 9, 2);
        // Base 4 with mod 1 gives a size total of 3, seen both in the name and in the part's SIZ.
        edit(thruster, 2, 4, 1);
        assertEquals("TH-11.3.3.2", thruster.getPieceName());
        assertEquals(3, thruster.getPart().getSIZ());
        assertEquals(16, thruster.getRionBlocksNeeded());
        assertEquals(4, thruster.getEzmerPowderNeeded());
        assertEquals(2, thruster.getAuriumRodsNeeded());
        assertEquals(115, thruster.getCreditsCost());

        BuildPiece warehouse = new BuildPiece(Cargo.WAREHOUSE_NUM);
        edit(warehouse, 0, 20, 0);
        assertEquals("WH-20.3.2", warehouse.getPieceName());
        // A warehouse falls in the module category, and its name carries three stat totals.
        assertEquals(BuildPiece.MODULE, warehouse.getPieceCategoryNum());
        assertEquals(3, warehouse.getModule().getSIZ());
        assertEquals(3, warehouse.getOreniumPlatesNeeded());
        assertEquals(1, warehouse.getZorbiteCrystalsNeeded());
        assertEquals(50, warehouse.getCreditsCost());
    }

    @Test
    public void aCommandModuleIsFixedWhateverItsStatsSay() {
        BuildPiece commandModule = new BuildPiece(Cargo.COMMAND_MODULE_NUM);
        // The edit to the first stat does not show: the name, size, rion and credits keep the
        // command module's fixed values.
        edit(commandModule, 0, 9, 2);
        assertEquals("CM-3.1", commandModule.getPieceName());
        assertEquals(3, commandModule.getPart().getSIZ());
        assertEquals(60, commandModule.getRionBlocksNeeded());
        assertEquals(500, commandModule.getCreditsCost());
        commandModule.calculateTurnsCost(5);
        // Its 500 turns shrink with efficiency like any piece: 500 * 100 / 105 = 476.
        assertEquals(500 * 100 / 105, commandModule.getTurnsCost());
    }

    @Test
    public void aSavedDesignRebuildsAsTheSamePiece() {
        BuildPiece thruster = new BuildPiece(Cargo.THRUSTER_NUM);
        edit(thruster, 0, 9, 2);
        // The rebuilt piece gets only the build type and stats, and calculateStats() derives its
        // name and costs from the copied stats.
        BuildPiece loaded = new BuildPiece(thruster.getBuildtype(), thruster.getStats());
        loaded.calculateStats();
        assertEquals(Cargo.THRUSTER_NUM, loaded.getBuildtype());
        assertEquals("TH-11.3.4.2", loaded.getPieceName());
        // Two mods give 13 rion, between the 10 with none and the 16 with three.
        assertEquals(13, loaded.getRionBlocksNeeded());

        BuildPiece commandModule = new BuildPiece(Cargo.COMMAND_MODULE_NUM);
        loaded = new BuildPiece(commandModule.getBuildtype(), commandModule.getStats());
        loaded.calculateStats();
        assertEquals(Cargo.COMMAND_MODULE_NUM, loaded.getBuildtype());
        assertEquals("CM-3.1", loaded.getPieceName());
        assertEquals(500, loaded.getCreditsCost());
    }

    @Test
    public void aRepairKitCostsFixedTurns() {
        // A repair kit, type 401, built straight from its number, starts at 50 turns, so
        // efficiency 25 gives 50 * 100 / 125 = 40.
        BuildPiece repairKit = new BuildPiece(401);
        repairKit.calculateTurnsCost(25);
        assertEquals(50 * 100 / 125, repairKit.getTurnsCost());
    }
}
