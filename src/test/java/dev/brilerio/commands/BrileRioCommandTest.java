/*
 * Drives /bh through the console, mostly as the server console and once as a player. Tests check
 * the replies, the saved config.yml and data.yml, and the effect in play, such as whether a banned
 * player can rejoin or a changed recipe crafts.
 */
package dev.brilerio.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilerio.ConsoleTest;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class BrileRioCommandTest extends ConsoleTest {

    /** Steve, holding a given hammer, kills Alex (127.0.0.3). */
    private String banAlex() {
        // Cooldown is turned off so tests can strike again at once. The kill bans Alex by IP under
        // the default mode.
        return run("join Steve 127.0.0.2", "join Alex 127.0.0.3", "/bh give Steve", "/bh cooldown off", "strike Steve Alex");
    }

    @Test
    void giveAnswersUnknownPlayerAndFullInventory() {
        assertTrue(run("join Steve", "/bh give Steve").contains("[console] [BrileRio] The Ban Hammer was given to Steve."));
        assertTrue(plugin().getHammerManager().isBrileRio(console.server.getPlayerExact("Steve").getInventory().getItem(0)));
        assertEquals("Steve", file("data.yml").getString("hammer-tracker.owner-name", null));

        assertTrue(run("/bh give Nobody").contains("No player named Nobody is online."));
        assertTrue(run("join Alex", "item Alex STONE all", "/bh give Alex").contains("Alex's inventory is full."));
    }

    @Test
    void unbanLiftsAnIpBanByIpAndATempBanByNameWhateverIsTyped() {
        banAlex();
        assertTrue(run("join Alex 127.0.0.3").contains("Alex can't join"));
        // The name matches whatever its case, even for an IP ban. The record stays in data.yml
        // with active set to false.
        assertTrue(run("/bh unban ALEX").contains("ALEX has been unbanned."));
        assertTrue(run("join Alex 127.0.0.3").contains("Alex joined"));
        assertEquals(false, file("data.yml").getMapList("execution-log").get(0).get("active"));

        // A temp ban is by name, so Alex is refused from the new address 127.0.0.9. Unbanning by
        // his old IP still finds that record.
        run("/bh mode temp", "strike Steve Alex");
        assertTrue(run("join Alex 127.0.0.9").contains("Alex can't join"));
        assertTrue(run("/bh unban 127.0.0.3").contains("127.0.0.3 has been unbanned."));
        assertTrue(run("join Alex 127.0.0.9").contains("Alex joined"));

        // Once lifted, the record is not active, so another unban reports not found.
        assertTrue(run("/bh unban Alex").contains("No active Ban Hammer ban matches Alex."));

        run("/bh mode ip", "strike Steve Alex");
        // Calls the manager directly: its name-based unban must return true for an IP ban.
        assertTrue(plugin().getPunishmentManager().unban("Alex"));
        assertTrue(run("join Alex 127.0.0.9").contains("Alex joined"));
    }

    @Test
    void listShowsActiveBansOrAllOfThem() {
        assertTrue(run("/bh list").contains("No Ban Hammer bans."));
        banAlex();
        // The empty duration leaves "(ip )", and the time is matched only by its leading digits.
        assertTrue(run("/bh list").contains("- Alex (ip ) by Steve at 20"));
        run("/bh unban Alex");
        assertTrue(run("/bh list").contains("No Ban Hammer bans."));
        assertTrue(run("/bh list all").contains("- Alex (ip ) by Steve"));
    }

    @Test
    void trackShowsTheLastKnownOwnerAndPlace() {
        assertTrue(run("/bh track").contains("The Ban Hammer hasn't been tracked yet."));
        // A given hammer is tracked at Steve's position, 0 64 0 in the world named world.
        assertTrue(run("join Steve", "/bh give Steve", "/bh track").contains("Owner Steve in world at 0.0 64.0 0.0, updated 20"));
    }

    @Test
    void reloadPutsAnEditOnDiskInForce() throws Exception {
        setConfig("hammer-limit", 2);
        String out = run("join Steve", "op Steve", "craft Steve " + GRID, "craft Steve " + GRID);
        // Two successful crafts prove the edited limit of 2 is in force. Splitting with -1 keeps
        // trailing parts, so length minus one counts every occurrence.
        assertEquals(2, out.split("Steve crafted", -1).length - 1);
    }

    @Test
    void settingsAreSavedAndInForceAtOnce() {
        // Each value is read back from config.yml with no reload, so the commands save as they go.
        run("/bh mode temp", "/bh duration 2h", "/bh container on", "/bh cooldown off", "/bh world nether");
        YamlConfiguration config = file("config.yml");
        assertEquals("temp", config.getString("punishment.mode", null));
        assertEquals("2h", config.getString("punishment.temp-ban-duration", null));
        assertTrue(config.getBoolean("container-restriction.enabled", false));
        assertFalse(config.getBoolean("cooldown.enabled", true));
        assertEquals(java.util.List.of("nether"), config.getStringList("world-settings.blacklisted-worlds"));
        // The second world command takes nether off the blacklist again.
        assertTrue(run("/bh world nether").contains("nether removed from the blacklist."));

        assertTrue(run("/bh recipe b gold_block").contains("Recipe B set to GOLD_BLOCK."));
        run("join Steve", "op Steve");
        // Once B is GOLD_BLOCK, the grid with beacons no longer crafts and the one with gold
        // blocks does.
        assertTrue(run("craft Steve " + GRID).contains("Nothing can be crafted"));
        assertTrue(run("craft Steve " + GRID.replace("BEACON", "GOLD_BLOCK")).contains("Steve crafted"));
    }

    @Test
    void badValuesGetUsageAndChangeNothingAndNonAdminsAreRefused() {
        // Every bad value must get the usage reply; afterwards mode and recipe B still hold their
        // defaults.
        for (String line : new String[] {"/bh mode kick", "/bh duration soon", "/bh container maybe", "/bh cooldown",
                "/bh recipe X STONE", "/bh recipe N NOT_A_BLOCK", "/bh world"}) {
            assertTrue(run(line).contains("[console] [BrileRio] Usage: /bh "), line);
        }
        assertEquals("ip", file("config.yml").getString("punishment.mode", null));
        assertEquals("BEACON", file("config.yml").getString("recipe.ingredients.B", null));

        // A line starting with a player's name runs the command as that player, who lacks
        // brilerio.admin.
        assertTrue(run("join Alex", "Alex /bh mode temp").contains("[to Alex] [BrileRio] You don't have permission to do that."));
        assertEquals("ip", file("config.yml").getString("punishment.mode", null));
        assertTrue(run("/bh nonsense").contains("Ban Hammer commands:"));
    }

    @Test
    void tabCompletesSubCommandsThenTheirValues() {
        run("join Steve", "world Steve nether");
        // With nothing typed, every subcommand comes back in list order.
        assertTrue(run("tab /bh ").contains("[give, unban, list, track, reload, mode, duration, container, world, recipe, cooldown]"));
        assertTrue(run("tab /bh co").contains("[container, cooldown]"));
        assertTrue(run("tab /bh give St").contains("[Steve]"));
        assertTrue(run("tab /bh mode ").contains("[ip, temp]"));
        assertTrue(run("tab /bh cooldown o").contains("[on, off]"));
        assertTrue(run("tab /bh recipe ").contains("[N, B, D, H]"));
        assertTrue(run("tab /bh world n").contains("[nether]"));
    }
}
