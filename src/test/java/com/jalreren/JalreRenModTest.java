/*
 * Runs the mod end to end: each test feeds console lines to the server through run, then checks
 * the printed command replies or the entity states that list reports.
 */
package com.jalreren;

import static org.junit.jupiter.api.Assertions.*;

import com.jalreren.mode.InteractMode;

import java.io.*;

import net.fabricmc.loader.stub.Knot;
import org.junit.jupiter.api.Test;

// Each run starts a fresh server through the loader stand-in, as the README's start does.
class JalreRenModTest {
    /**
     * OP puts Steve at the origin facing +Z (yaw 0, pitch 0) with level index 4. MOB stands five
     * blocks straight ahead, in view. AWAY turns Steve to yaw 180, away from it.
     */
    static final String OP = "join Steve 0 64 0 0 0 4", MOB = "summon 0 64 5", CMD = "run Steve jalreren ",
        KILL = CMD + "kill", AWAY = "tp Steve 0 64 0 180 0";

    /**
     * The server reads standard input until it runs out, so Knot.main returns after the last line.
     */
    static String run(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes()));
        System.setOut(new PrintStream(buffer));
        try {
            Knot.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    // The states that `list` printed for one entity, in order.
    static String states(String out, String name) {
        // Limit 7 keeps the state whole: "mob1 0.00 64.00 5.00 0.0 0.0 alive age 1" gives "alive
        // age 1".
        return String.join("|", out.lines().filter(l -> l.startsWith(name + " ")).map(l -> l.split(" ", 7)[6]).toList());
    }

    static void assertHas(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), out);
    }

    @Test
    void statusShowsDefaultsThenChangesAndModeCycles() throws Exception {
        assertEquals(InteractMode.KILL, InteractMode.FREEZE.next());
        assertEquals(InteractMode.FREEZE, InteractMode.KILL.next());
        assertHas(run(OP, CMD + "status", KILL, CMD + "status"), "[Steve] Mob Stare Status:\n[Steve]   Enabled: true\n"
            + "[Steve]   Mode: Freeze\n[Steve]   Range: 15.0 blocks\n[Steve]   Delay: 0 ticks\n[Steve]   Affect players: "
            + "false\n[Steve]   Excluded: 0\n", "[Steve]   Mode: Kill");
    }

    @Test
    void onlyPlayersAtLevelTwoMayUseTheCommand() throws Exception {
        // The console is refused although CommandSourceStack gives it OWNERS. A refused node just
        // fails to match, hence the generic error.
        assertHas(run("join Gm 0 64 0 0 0 2", "join Mod 0 64 0 0 0 1", "run Gm jalreren status", "run Mod jalreren status",
            "run console jalreren status"), "[Gm] Mob Stare Status:",
            "\n[Mod] ERROR Unknown or incomplete command\n[console] ERROR Unknown or incomplete command\n");
    }

    @Test
    void disabledModLeavesStaredMobAlone() throws Exception {
        // A bare jalreren toggles the mod, so the mob survives the disabled tick and dies on the
        // next one.
        String out = run(OP, MOB, KILL, CMD, "tick", "list", CMD, "tick", "list");
        assertHas(out, "[Steve] Mob Stare disabled", "[Steve] Mob Stare enabled");
        assertEquals("alive age 1|dead age 2", states(out, "mob1"));
    }

    @Test
    void killKillsAndFreezeStopsAgeingWhileStared() throws Exception {
        assertEquals("dead age 1", states(run(OP, MOB, KILL, "tick", "list"), "mob1"));
        // Freeze holds the age at 1 over five stared ticks.
        assertEquals("alive age 1|alive age 3", states(run(OP, MOB, "tick 5", "list", AWAY, "tick 3", "list"), "mob1"));
    }

    @Test
    void rangeLimitsTheStare() throws Exception {
        // Only mob2, within range 5 at z 4, dies. 100.5 is above the upper bound of 100.
        String out = run(OP, KILL, CMD + "range 5", "summon 0 64 8", "tick", "summon 0 64 4", "tick", "list",
            CMD + "range 100.5");
        assertEquals("alive age 2dead age 1", states(out, "mob1") + states(out, "mob2"));
        assertHas(out, "[Steve] Range: 5.0 blocks", "[Steve] ERROR Expected a number from 1.0 to 100.0, found 100.5");
    }

    @Test
    void delayCountsAnUnbrokenStare() throws Exception {
        // Looking away for one tick resets the count: 39 stared ticks later the mob is still
        // alive, and the 40th kills it.
        String out = run(OP, MOB, KILL, CMD + "delay 40", "tick 20", AWAY, "tick", "tp Steve 0 64 0 0 0", "tick 39",
            "list", "tick", "list", CMD + "delay", CMD + "delay 0", CMD + "delay 601");
        assertEquals("alive age 60|dead age 61", states(out, "mob1"));
        assertHas(out, "[Steve] Delay: 40 ticks (2.0s)\n[Steve] Delay: instant\n",
            "[Steve] ERROR Expected a number from 0 to 600, found 601");
    }

    @Test
    void affectPlayersFreezesAndKillsPlayers() throws Exception {
        // Freeze holds a player: the tp to 3 64 3 is undone by the next tick.
        String out = run(OP, "join Alex 0 64 5 0 0 0", "tick", "list", CMD + "affectplayers", "tick",
            "tp Alex 3 64 3 90 0", "tick", "list", KILL, "tick", "list");
        assertHas(out, "[Steve] Affect Players is now ENABLED", "Alex 0.00 64.00 5.00 0.0 0.0 alive age 3");
        assertEquals("alive age 1|alive age 3 effects [WEAKNESS 255 39 ticks]|dead age 4 effects [WEAKNESS 255 39 ticks]",
            states(out, "Alex"));
    }

    @Test
    void excludedPlayersStareDoesNothing() throws Exception {
        // Bob never joined, and suggestions list the online players in join order.
        String out = run(OP, MOB, KILL, CMD + "exclude Steve", "tick", "list", CMD + "exclude Steve", "tick", "list",
            CMD + "exclude Bob", "join Alex 9 64 9 0 0 0", "suggest Steve jalreren exclude ");
        assertHas(out, "[Steve] Steve excluded\n", "[Steve] Steve unexcluded\n",
            "[Steve] ERROR Player 'Bob' not found.\n[Steve] Steve Alex\n");
        assertEquals("alive age 1|dead age 2", states(out, "mob1"));
    }

    @Test
    void blockHidesAndNearerMobIsChosen() throws Exception {
        // The block spans 0..1, 65..66, 3..4, which puts it at Steve's eye height of 65.62,
        // between him and the mob.
        assertEquals("alive age 1", states(run(OP, KILL, "setblock 0 65 3", MOB, "tick", "list"), "mob1"));
        // Only the nearer mob2, at z 4, dies.
        String out = run(OP, KILL, "summon 0 64 8", "summon 0 64 4", "tick", "list");
        assertEquals("alive age 1dead age 1", states(out, "mob1") + states(out, "mob2"));
    }
}
