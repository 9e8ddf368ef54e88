/*
 * Checks start-up, crafting and craft refusals end to end. Each test drives the console started by
 * ConsoleTest with text lines and asserts on the captured server output and on the YAML files
 * under plugins/BrileRio.
 */
package dev.brilerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class BrileRioTest extends ConsoleTest {

    @Test
    void startWritesTheFilesAndRegistersAllAndStopCancelsTasks() {
        String log = String.join("\n", console.server.output);
        // Start-up log lines, including the defaults: IP punishment mode and a limit of one
        // hammer.
        for (String part : List.of("BrileRio v1.0.0 Loading", "[BrileRio Scan] Found 0 hammer(s). Limit: 1",
                "Recipe registered", "listeners registered", "Command /bh registered", "Punishment Mode: IP", "Hammer Limit: 1")) {
            assertTrue(log.contains(part), part);
        }
        for (String name : List.of("config.yml", "messages.yml", "data.yml")) {
            assertTrue(new File(root, "plugins/BrileRio/" + name).isFile(), name);
        }

        // The reload schedules another scan. Stop must then report cancelling tasks, print no scan
        // line, and still leave last-updated in data.yml.
        plugin().fullReload(); // schedules another scan
        String stop = run("stop", "");
        assertTrue(stop.contains("All tasks cancelled."));
        assertFalse(stop.contains("[BrileRio Scan]"));
        assertNotNull(file("data.yml").get("hammer-tracker.last-updated"));
    }

    @Test
    void craftingTheGridGivesTheHammerAndTracksTheCrafter() {
        // Steve crafts in the nether, so the tracker must record the crafting world.
        String out = run("join Steve", "perm Steve brilerio.craft", "world Steve nether", "craft Steve " + GRID);

        assertTrue(out.contains("Steve crafted ⚖ The Ban Hammer"));
        ItemStack hammer = console.server.getPlayerExact("Steve").getInventory().getItem(0);
        assertTrue(plugin().getHammerManager().isBrileRio(hammer));
        ItemMeta meta = hammer.getItemMeta();
        // The crafted hammer carries Density at level 10, is unbreakable, and has a lore line
        // reading "Density: X".
        assertEquals(10, meta.getEnchantLevel(Enchantment.DENSITY));
        assertTrue(meta.isUnbreakable());
        assertTrue(meta.lore().stream().map(PlainTextComponentSerializer.plainText()::serialize).anyMatch("Density: X"::equals));
        YamlConfiguration data = file("data.yml");
        assertEquals("Steve", data.getString("hammer-tracker.owner-name", null));
        assertEquals("nether", data.getString("hammer-tracker.world", null));
    }

    @Test
    void craftIsRefusedWithoutPermissionInABlacklistedWorldAndAtTheLimit() {
        run("join Steve");
        // With no brilerio.craft, the craft is refused.
        assertTrue(run("craft Steve " + GRID).contains("[to Steve] [BrileRio] You may not forge the Ban Hammer."));

        run("perm Steve brilerio.craft", "world Steve nether", "/bh world nether");
        assertTrue(run("craft Steve " + GRID).contains("[to Steve] [BrileRio] The Ban Hammer can't be forged in this world."));

        // The extra 2 is refused with the limit message and crafts nothing. The plain craft after
        // it succeeds, and a second plain craft then hits the limit of one.
        String shiftClick = run("world Steve world", "craft Steve " + GRID + " 2");
        assertTrue(shiftClick.contains("The Ban Hammer already exists (limit: 1)."));
        assertFalse(shiftClick.contains("Steve crafted"));
        assertTrue(run("craft Steve " + GRID).contains("Steve crafted"));
        String second = run("craft Steve " + GRID);
        assertTrue(second.contains("The Ban Hammer already exists (limit: 1)."));
        assertFalse(second.contains("Steve crafted"));
        // Replacing the beacons with stone matches no recipe.
        assertTrue(run("craft Steve " + GRID.replace("BEACON", "STONE")).contains("Nothing can be crafted"));
    }
}
