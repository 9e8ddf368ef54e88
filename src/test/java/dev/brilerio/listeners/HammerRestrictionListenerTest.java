/*
 * Checks the restriction listener through the console: containers while the restriction is on,
 * anvil enchantments, and strikes in a blacklisted world. Each test starts with Steve holding a
 * given hammer.
 */
package dev.brilerio.listeners;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilerio.ConsoleTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HammerRestrictionListenerTest extends ConsoleTest {

    @BeforeEach
    void armSteve() {
        run("join Steve 127.0.0.2", "join Alex 127.0.0.3", "/bh give Steve");
    }

    @Test
    void theHammerStaysOutOfContainersWhileRestricted() {
        String kept = run("/bh container on", "chest Steve");
        assertTrue(kept.contains("[to Steve] [BrileRio] The Ban Hammer can't be stored in containers."));
        assertTrue(kept.contains("Steve keeps ⚖ The Ban Hammer: the click was cancelled."));
        // With slot 0 given, the move must be cancelled as well.
        assertTrue(run("chest Steve 0").contains("Steve keeps ⚖ The Ban Hammer: the click was cancelled."));
        // Other items still go into chests while the restriction is on.
        assertTrue(run("item Alex STONE", "chest Alex").contains("Alex put STONE into a chest."));

        assertTrue(run("/bh container off", "chest Steve").contains("Steve put ⚖ The Ban Hammer into a chest."));
    }

    @Test
    void aForbiddenEnchantmentGetsNoAnvilResult() {
        String windBurst = run("anvil Steve WIND_BURST");
        assertTrue(windBurst.contains("The anvil shows no result."));
        assertTrue(windBurst.contains("[to Steve] [BrileRio] The Ban Hammer can't take Wind Burst."));

        // Mending is allowed by default, so that anvil result is kept.
        assertTrue(run("anvil Steve MENDING").contains("Steve took ⚖ The Ban Hammer with MENDING 1 from the anvil."));
    }

    @Test
    void noStrikeInABlacklistedWorldUntilItIsToggledOff() {
        String blocked = run("world Steve nether", "world Alex nether", "/bh world nether", "strike Steve Alex");
        assertTrue(blocked.contains("The hit was cancelled."));
        assertTrue(blocked.contains("[to Steve] [BrileRio] The Ban Hammer has no power in this world."));
        assertFalse(blocked.contains("kicked"));

        // The same world command toggles nether off the blacklist, and the hammer bans again.
        assertTrue(run("/bh world nether", "strike Steve Alex").contains("Alex was kicked"));
    }
}
