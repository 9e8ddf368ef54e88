/*
 * Checks what a strike with the hammer does, through the console. Before each test, Steve holds a
 * given hammer and Alex and Bob are online at their own IPs. The tests assert on output lines and
 * on the execution log in data.yml.
 */
package dev.brilerio.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilerio.ConsoleTest;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HammerCombatListenerTest extends ConsoleTest {

    @BeforeEach
    void armSteve() {
        // Cooldown stays on unless a test turns it off.
        run("join Steve 127.0.0.2", "join Alex 127.0.0.3", "join Bob 127.0.0.4", "/bh give Steve");
    }

    @Test
    void aHammerKillShowsEffectsBansKicksAndRecords() {
        String out = run("strike Steve Alex");

        assertTrue(out.contains("Alex died."));
        assertTrue(out.contains("Lightning effect at world 0.0 64.0 0.0"));
        // Only the lightning effect is shown; no real lightning strike may appear.
        assertFalse(out.contains("Lightning strikes"));
        assertTrue(out.contains("Particle SONIC_BOOM x50 at world 0.0 64.0 0.0"));
        assertTrue(out.contains("Alex was kicked: ⚖ JUDGED BY THE BAN HAMMER ⚖ Struck down by Steve"));
        assertTrue(out.contains("[to Steve] [BrileRio] Alex has been judged and banished."));
        assertTrue(out.contains("[console] [BrileRio] Steve banned Alex (ip) with the Ban Hammer."));
        Map<?, ?> record = file("data.yml").getMapList("execution-log").get(0);
        assertEquals("127.0.0.3", record.get("victim-ip"));
        assertEquals("Steve", record.get("wielder-name"));
        assertTrue(run("join Alex 127.0.0.3").contains("Alex can't join: banned"));
    }

    @Test
    void cooldownBlocksASecondStrikeUnlessItIsOff() {
        run("strike Steve Alex");
        String blocked = run("strike Steve Bob");
        // Right after a strike, the default cooldown reports 30 seconds left, and the blocked hit
        // leaves Bob alive.
        assertTrue(blocked.contains("The Ban Hammer is recharging: 30s left."));
        assertFalse(blocked.contains("Bob died."));

        assertTrue(run("/bh cooldown off", "strike Steve Bob").contains("Bob was kicked"));
    }

    @Test
    void aTotemSavesTheVictimOnlyWhenBypassTotemIsOff() throws Exception {
        // With the default bypass-totem on, an off-hand totem does not stop the kill.
        assertTrue(run("item Alex TOTEM_OF_UNDYING off", "strike Steve Alex").contains("Alex was kicked"));

        setConfig("one-shot.bypass-totem", false);
        String saved = run("/bh cooldown off", "item Bob TOTEM_OF_UNDYING off", "strike Steve Bob");
        assertTrue(saved.contains("Bob is saved by a totem of undying."));
        assertFalse(saved.contains("kicked"));
        // Only Alex's ban is logged; the strike a totem stopped adds no record.
        assertEquals(1, file("data.yml").getMapList("execution-log").size());
    }

    @Test
    void withoutOneShotOnlyTheDeathByTheHammerBans() throws Exception {
        setConfig("one-shot.enabled", false);
        run("/bh cooldown off");
        String first = run("strike Steve Alex");
        // Without one-shot the hammer does ordinary damage, 20 down to 14. Hits at 14, 8 and 2
        // follow, so the fourth hit kills and only that one bans.
        assertTrue(first.contains("Alex is hit by Steve, health 14.0"));
        assertFalse(first.contains("kicked"));
        assertTrue(run("strike Steve Alex", "strike Steve Alex", "strike Steve Alex").contains("Alex was kicked"));
    }

    @Test
    void otherWeaponsAreLeftAloneAndAnUnknownParticleIsLogged() throws Exception {
        String sword = run("item Bob DIAMOND_SWORD", "/bh cooldown off", "strike Bob Alex", "strike Bob Alex");
        // A sword hit takes 2 health and never bans.
        assertTrue(sword.contains("Alex is hit by Bob, health 18.0"));
        assertFalse(sword.contains("kicked"));

        setConfig("effects.kill-particle", "NOT_A_PARTICLE");
        String out = run("strike Steve Alex");
        // An unknown particle name only logs a warning; the kill and ban still happen.
        assertTrue(out.contains("[WARNING] [BrileRio] [BrileRio] Unknown particle 'NOT_A_PARTICLE' in config.yml."));
        assertTrue(out.contains("Alex was kicked"));
    }

    @Test
    void takingTheHammerInHandShowsTheHoldParticle() {
        // Slot 1 holds no hammer, so no particle shows; slot 0 holds the given one.
        assertFalse(run("hold Steve 1").contains("Particle"));
        assertTrue(run("hold Steve 0").contains("Particle SOUL_FIRE_FLAME x15 at world 0.0 64.0 0.0"));
    }
}
