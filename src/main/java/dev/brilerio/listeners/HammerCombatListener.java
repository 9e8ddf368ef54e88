/*
 * Handles combat for the hammer item when a player holds it in the main hand. On a
 * player-on-player hit, onHammerStrike applies a per-wielder cooldown, kept in lastStrike, and
 * with one-shot on raises the damage so the hit kills. onTotem blocks a totem from saving a victim
 * whose killer wields the hammer, and onHammerKill plays lightning and particles and then passes
 * the victim, the wielder and the world name to the punishment manager. Switching the hotbar onto
 * the hammer spawns the hold particle.
 */
package dev.brilerio.listeners;

import dev.brilerio.BrileRio;
import dev.brilerio.config.ConfigManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;

/**
 * The Ban Hammer's strike: per-wielder cooldown, one-shot kill, totem bypass,
 * kill effects and the punishment of whoever it kills; and the hold effect.
 */
public class HammerCombatListener implements Listener {

    private final BrileRio plugin;

    // Wielder UUID -> time of their last strike (ms)
    private final Map<UUID, Long> lastStrike = new HashMap<>();

    public HammerCombatListener(BrileRio plugin) {
        this.plugin = plugin;
    }

    // ========================================
    // STRIKE
    // ========================================

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onHammerStrike(EntityDamageByEntityEvent event) {
        // Only a player standing as the damager counts, so a hit from a projectile the wielder
        // shot is ignored here.
        if (!(event.getDamager() instanceof Player wielder)) return;
        if (!(event.getEntity() instanceof Player)) return;
        if (!isWielding(wielder)) return;
        ConfigManager cm = plugin.getConfigManager();

        if (cm.isCooldownEnabled()) {
            long now = System.currentTimeMillis();
            // A wielder with no entry gets 0, so their first strike is always ready. Example:
            // cooldown 5 s and last strike at 10000 ms give readyAt 15000.
            long readyAt = lastStrike.getOrDefault(wielder.getUniqueId(), 0L) + cm.getCooldownDuration() * 1000L;
            if (now < readyAt) {
                event.setCancelled(true);
                // Adding 999 before dividing rounds the remaining time up to whole seconds: 1200
                // ms left shows 2, and 1000 ms left shows 1.
                wielder.sendMessage(cm.getMessage("cooldown-active",
                        Placeholder.parsed("seconds", String.valueOf((readyAt - now + 999) / 1000))));
                return;
            }
            // The time is stored only when a strike goes through, so blocked attempts don't extend
            // the cooldown. While cooldown is off, nothing is recorded.
            lastStrike.put(wielder.getUniqueId(), now);
        }

        if (cm.isOneShotEnabled()) {
            // Double.MAX_VALUE is far above any health, so the hit kills whatever armour reduces.
            event.setDamage(Double.MAX_VALUE);
        }
    }

    /** A totem can't save the victim of a one-shot strike while bypass-totem is on. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onTotem(EntityResurrectEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;
        ConfigManager cm = plugin.getConfigManager();
        // Checks what the killer holds now, not what they held at the hit.
        if (isWielding(victim.getKiller()) && cm.isOneShotEnabled() && cm.isBypassTotemEnabled()) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onHammerKill(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player wielder = victim.getKiller();
        // A death with no player killer gives null, which isWielding rejects.
        if (!isWielding(wielder)) return;

        playKillEffects(victim.getLocation());
        // The world name passed is the victim's world at the moment of death.
        plugin.getPunishmentManager().punish(victim, wielder, victim.getWorld().getName());
    }

    // ========================================
    // HOLD EFFECT
    // ========================================

    @EventHandler(ignoreCancelled = true)
    public void onHold(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        // Reads the item in the new slot, because in Bukkit the held slot hasn't changed yet when
        // this event fires.
        if (!plugin.getHammerManager().isBrileRio(player.getInventory().getItem(event.getNewSlot()))) return;
        ConfigManager cm = plugin.getConfigManager();
        spawnParticle(player.getLocation(), cm.getHoldParticle(), cm.getHoldParticleCount());
    }

    // ========================================
    // HELPERS
    // ========================================

    private boolean isWielding(Player player) {
        return player != null && plugin.getHammerManager().isBrileRio(player.getInventory().getItemInMainHand());
    }

    private void playKillEffects(Location location) {
        ConfigManager cm = plugin.getConfigManager();
        // Real and cosmetic lightning are checked separately, so both can play for the same kill.
        if (cm.isRealLightning()) location.getWorld().strikeLightning(location);
        if (cm.isCosmeticLightning()) location.getWorld().strikeLightningEffect(location);
        spawnParticle(location, cm.getKillParticle(), cm.getKillParticleCount());
    }

    private void spawnParticle(Location location, String particleName, int count) {
        try {
            // The config name is uppercased with Locale.ROOT to match the enum constant, so
            // "soul_fire_flame" gives SOUL_FIRE_FLAME.
            location.getWorld().spawnParticle(Particle.valueOf(particleName.toUpperCase(Locale.ROOT)), location, count);
        } catch (IllegalArgumentException e) {
            // A bad name logs this warning each time the effect fires instead of breaking the
            // event.
            plugin.getLogger().warning("[BrileRio] Unknown particle '" + particleName + "' in config.yml.");
        }
    }
}
