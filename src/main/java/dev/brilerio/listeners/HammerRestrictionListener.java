/*
 * Enforces three limits on the hammer through Bukkit events. A hit with it in the main hand is
 * cancelled in a blacklisted world. While the container restriction is on, clicks that would move
 * it into an open container are cancelled. An anvil result carrying a disallowed enchantment is
 * cleared. Each handler checks the item with HammerManager.isBrileRio and reads the setting from
 * ConfigManager when the event fires, so /bh changes apply at once.
 */
package dev.brilerio.listeners;

import dev.brilerio.BrileRio;
import dev.brilerio.config.ConfigManager;
import dev.brilerio.core.HammerManager;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Where the Ban Hammer may go: no strikes in blacklisted worlds, no storing it in
 * containers while the restriction is on, and only the allowed enchantments.
 */
public class HammerRestrictionListener implements Listener {

    private final BrileRio plugin;

    public HammerRestrictionListener(BrileRio plugin) {
        this.plugin = plugin;
    }

    /** Runs before the combat listener, which ignores cancelled hits. */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onStrikeInBlacklistedWorld(EntityDamageByEntityEvent event) {
        // Only a player attacker holding the hammer in the main hand is checked; other damagers
        // pass through.
        if (!(event.getDamager() instanceof Player wielder)) return;
        if (!plugin.getHammerManager().isBrileRio(wielder.getInventory().getItemInMainHand())) return;
        if (!plugin.getConfigManager().isWorldBlacklisted(wielder.getWorld().getName())) return;

        event.setCancelled(true);
        wielder.sendMessage(plugin.getConfigManager().getMessage("strike-blocked-world"));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onContainerClick(InventoryClickEvent event) {
        // Setting off: every click passes.
        if (!plugin.getConfigManager().isContainerRestrictionEnabled()) return;
        Inventory top = event.getInventory();
        // With no container open, the top inventory is the player's own crafting grid, so moving
        // the hammer around the player's inventory stays allowed.
        if (top.getType() == InventoryType.CRAFTING) return; // no container open

        // Into the container: placed there from the cursor or swapped in from the hotbar by its
        // number key, or shift-clicked up from below
        HammerManager hm = plugin.getHammerManager();
        // A click in the top inventory is blocked if the cursor holds the hammer, or if a number
        // key swaps it in from that hotbar slot (getHotbarButton is -1 without one). A click below
        // is blocked only when it shift-clicks the hammer upward.
        boolean intoContainer = top.equals(event.getClickedInventory())
                ? hm.isBrileRio(event.getCursor()) || (event.getHotbarButton() >= 0
                        && hm.isBrileRio(event.getWhoClicked().getInventory().getItem(event.getHotbarButton())))
                : event.isShiftClick() && hm.isBrileRio(event.getCurrentItem());
        if (!intoContainer) return;

        event.setCancelled(true);
        event.getWhoClicked().sendMessage(plugin.getConfigManager().getMessage("container-blocked"));
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onAnvil(PrepareAnvilEvent event) {
        ItemStack result = event.getResult();
        // Only anvil results that are the hammer are checked.
        if (!plugin.getHammerManager().isBrileRio(result)) return;

        ConfigManager cm = plugin.getConfigManager();
        ItemMeta meta = result.getItemMeta();
        // Checked in the order Wind Burst, Unbreaking, Mending; only the first disallowed one is
        // named in the message.
        String blocked = meta.hasEnchant(Enchantment.WIND_BURST) && !cm.isWindBurstAllowed() ? "Wind Burst"
                : meta.hasEnchant(Enchantment.UNBREAKING) && !cm.isUnbreakingAllowed() ? "Unbreaking"
                : meta.hasEnchant(Enchantment.MENDING) && !cm.isMendingAllowed() ? "Mending"
                : null;
        if (blocked == null) return;

        // With the result cleared there is nothing to take out, and everyone viewing the anvil is
        // told why.
        event.setResult(null);
        for (HumanEntity viewer : event.getViewers()) {
            viewer.sendMessage(cm.getMessage("enchant-blocked", Placeholder.unparsed("enchantment", blocked)));
        }
    }
}
