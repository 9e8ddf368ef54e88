/*
 * Builds the unique mace item, tags it with a byte in its persistent data under a
 * plugin-namespaced key, and recognises copies by that tag alone. Copies are counted across online
 * players' inventories and ender chests and compared with the configured limit to decide whether
 * another may be made. One owner record (UUID, name, location) is kept in memory: updateTracker
 * changes only memory, saveTrackerToFile writes it through the config manager, and clearTracker
 * does both.
 */
package dev.brilerio.core;

import dev.brilerio.BrileRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Handles creation, tracking, and ownership of the BrileRio item.
 * Uses PersistentDataContainer (PDC) for uniqueness enforcement.
 */
public class HammerManager {

    private final BrileRio plugin;
    private final Logger log;
    private final MiniMessage mm;

    // PDC key used to mark BrileRio items
    public static final String PDC_KEY = "brilerio_true";
    /**
     * Set only in the constructor; isBrileRio relies on this exact key, so changing PDC_KEY makes
     * previously tagged items unrecognised.
     */
    private NamespacedKey brileRioKey;

    // Currently tracked owner
    private UUID currentOwnerUuid = null;
    /**
     * Never null: updateTracker and clearTracker both substitute an empty string.
     */
    private String currentOwnerName = "";
    /**
     * May be null; saveTrackerToFile then writes "Unknown" at 0,0,0.
     */
    private Location currentLocation = null;

    public HammerManager(BrileRio plugin) {
        this.plugin = plugin;
        this.log = plugin.getLogger();
        this.mm = MiniMessage.miniMessage();
        this.brileRioKey = new NamespacedKey(plugin, PDC_KEY);
    }

    // ========================================
    // ITEM CREATION
    // ========================================

    /**
     * Create a fresh BrileRio ItemStack with correct name, lore, and PDC tag.
     * Does NOT place it in inventory — caller decides where it goes.
     */
    public ItemStack createBrileRio() {
        ItemStack hammer = new ItemStack(Material.MACE);
        ItemMeta meta = hammer.getItemMeta();
        // Returning the bare mace means it carries no tag, so isBrileRio will report false for it
        // and it is never counted.
        if (meta == null) {
            log.severe("Failed to get ItemMeta for MACE. Paper 1.21.x required.");
            return hammer;
        }

        // Display name
        Component name = mm.deserialize("<gradient:#ff0000:#ff6600><bold>⚖ The Ban Hammer</bold></gradient>")
                .decoration(TextDecoration.ITALIC, false);
        // Italic is switched off because Minecraft renders custom names and lore in italics by
        // default.
        meta.displayName(name);

        // Lore lines
        int densityLevel = plugin.getConfigManager().getDensityLevel();
        List<Component> lore = new ArrayList<>();
        lore.add(Component.empty());
        lore.add(mm.deserialize("<dark_red>» <red>The instrument of absolute judgement.")
                .decoration(TextDecoration.ITALIC, false));
        lore.add(mm.deserialize("<dark_red>» <red>Those who fall before it are cast")
                .decoration(TextDecoration.ITALIC, false));
        lore.add(mm.deserialize("<dark_red>  <red>out of this server forever.")
                .decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());
        lore.add(mm.deserialize("<gray>Density: <gold>" + toRoman(densityLevel))
                .decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());
        lore.add(mm.deserialize("<dark_gray><italic>Unique Item — Only one may exist.")
                .decoration(TextDecoration.ITALIC, true));
        meta.lore(lore);

        // Density enchantment
        meta.addEnchant(Enchantment.DENSITY, densityLevel, true);
        // Hide attribute and additional tooltip lines
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);

        // Unbreakable
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        // PDC marker
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Only the key's presence matters to isBrileRio; the stored value 1 is never read back.
        pdc.set(brileRioKey, PersistentDataType.BYTE, (byte) 1);

        hammer.setItemMeta(meta);
        return hammer;
    }

    // ========================================
    // DETECTION & COUNTING
    // ========================================

    /**
     * Check if an ItemStack is a BrileRio by reading the PDC tag.
     */
    public boolean isBrileRio(ItemStack item) {
        // The material test runs first so most items are rejected without loading their meta.
        if (item == null || item.getType() != Material.MACE) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        return pdc.has(brileRioKey, PersistentDataType.BYTE);
    }

    /**
     * Count all BanHammers currently in the server (online players' inventories).
     * Used before crafting to enforce the limit.
     */
    public int countExistingHammers() {
        int count = 0;
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            // Each matching slot adds one regardless of stack amount, and offline players and
            // containers are not searched.
            for (ItemStack item : player.getInventory().getContents()) {
                if (isBrileRio(item)) count++;
            }
            // Also check ender chests
            for (ItemStack item : player.getEnderChest().getContents()) {
                if (isBrileRio(item)) count++;
            }
        }
        return count;
    }

    /**
     * Returns true if a new BrileRio is allowed to be created.
     */
    public boolean canCreateHammer() {
        int limit = plugin.getConfigManager().getHammerLimit();
        // A limit of 0 never permits creation: with a count of 0 the check 0 < 0 is false. With
        // limit 2 and one hammer held, 1 < 2 allows another.
        if (limit < 0) return true; // unlimited
        return countExistingHammers() < limit;
    }

    // ========================================
    // STARTUP SCAN
    // ========================================

    /**
     * On server startup, scan all online players for BanHammers.
     * Updates the tracker with whoever holds one.
     */
    public void runStartupScan() {
        // The asynchronous task only hands work back to the main thread through runTask, so all
        // inventory reads happen synchronously.
        new BukkitRunnable() {
            @Override
            public void run() {
                // An AtomicInteger lets the lambda increment a counter that must stay effectively
                // final.
                AtomicInteger found = new AtomicInteger(0);
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    for (Player player : plugin.getServer().getOnlinePlayers()) {
                        boolean playerHasIt = false;
                        for (ItemStack item : player.getInventory().getContents()) {
                            if (isBrileRio(item)) {
                                found.incrementAndGet();
                                playerHasIt = true;
                            }
                        }
                        for (ItemStack item : player.getEnderChest().getContents()) {
                            if (isBrileRio(item)) {
                                found.incrementAndGet();
                                playerHasIt = true;
                            }
                        }
                        // When several players hold hammers, each call overwrites the previous
                        // one, so the tracker ends on the last matching player iterated. Nothing
                        // is saved to file here.
                        if (playerHasIt) {
                            updateTracker(player.getUniqueId(), player.getName(), player.getLocation());
                        }
                    }
                    int limit = plugin.getConfigManager().getHammerLimit();
                    log.info("[BrileRio Scan] Found " + found.get() + " hammer(s). Limit: " + limit);
                    // Exceeding the limit is only logged; no items are removed.
                    if (limit >= 0 && found.get() > limit) {
                        log.warning("[BrileRio Scan] WARNING: " + found.get()
                                + " hammers found but limit is " + limit + "!");
                    }
                });
            }
        }.runTaskAsynchronously(plugin);
    }

    // ========================================
    // GIVE HAMMER
    // ========================================

    /**
     * Give a BrileRio to a player's inventory.
     * Updates tracker. Returns false if inventory is full.
     */
    public boolean giveHammer(Player player) {
        ItemStack hammer = createBrileRio();
        // addItem returns the stacks it could not place, keyed by argument index; an empty map
        // means the hammer was fully added.
        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(hammer);
        // On a full inventory the created item is discarded, and neither the tracker nor the file
        // is touched.
        if (!leftover.isEmpty()) return false;
        updateTracker(player.getUniqueId(), player.getName(), player.getLocation());
        saveTrackerToFile();
        return true;
    }

    // ========================================
    // TRACKER UPDATE
    // ========================================

    /**
     * Update the in-memory tracker with the current hammer owner.
     */
    public void updateTracker(UUID ownerUuid, String ownerName, Location location) {
        this.currentOwnerUuid = ownerUuid;
        this.currentOwnerName = ownerName != null ? ownerName : "";
        this.currentLocation = location;
    }

    /**
     * Persist the tracker via the config manager.
     */
    public void saveTrackerToFile() {
        // A location whose world is unloaded reports a null world, so it is persisted the same as
        // a missing location.
        if (currentLocation == null || currentLocation.getWorld() == null) {
            plugin.getConfigManager().saveTrackerData(currentOwnerUuid, currentOwnerName,
                    "Unknown", 0, 0, 0);
        } else {
            plugin.getConfigManager().saveTrackerData(
                    currentOwnerUuid,
                    currentOwnerName,
                    currentLocation.getWorld().getName(),
                    currentLocation.getX(),
                    currentLocation.getY(),
                    currentLocation.getZ()
            );
        }
    }

    /**
     * Clear the tracker and persist the empty state.
     */
    public void clearTracker() {
        currentOwnerUuid = null;
        currentOwnerName = "";
        currentLocation = null;
        // Writes an empty world name, unlike the "Unknown" used by saveTrackerToFile, so a cleared
        // tracker stays distinguishable from an unknown location.
        plugin.getConfigManager().saveTrackerData(null, "", "", 0, 0, 0);
    }

    // ========================================
    // HELPERS
    // ========================================

    public UUID getCurrentOwnerUuid() { return currentOwnerUuid; }
    public String getCurrentOwnerName() { return currentOwnerName; }
    public Location getCurrentLocation() { return currentLocation; }
    public NamespacedKey getBrileRioKey() { return brileRioKey; }

    /** Simple int-to-Roman numeral converter for lore display */
    public static String toRoman(int number) {
        // Values 1 to 10 map to numerals, and anything else falls through to plain digits, e.g. 12
        // gives "12" and 0 gives "0".
        return switch (number) {
            case 1 -> "I"; case 2 -> "II"; case 3 -> "III"; case 4 -> "IV";
            case 5 -> "V"; case 6 -> "VI"; case 7 -> "VII"; case 8 -> "VIII";
            case 9 -> "IX"; case 10 -> "X"; default -> String.valueOf(number);
        };
    }
}
