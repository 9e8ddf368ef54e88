package dev.brilerio.core;

import dev.brilerio.BrileRio;

import java.util.Arrays;
import java.util.Map;
import java.util.logging.Logger;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Handles registration, validation, and limit-enforcement for the BrileRio crafting recipe.
 *
 * Recipe layout (3x3), materials per key come from config:
 *   [N][B][N]
 *   [D][H][D]
 *   [N][B][N]
 */
public class RecipeManager implements Listener {

    private final BrileRio plugin;
    private final Logger log;
    private static final String RECIPE_KEY = "brilerio_recipe";
    /**
     * One key identifies this recipe for registration, removal and both craft events.
     */
    private NamespacedKey recipeKey;

    public RecipeManager(BrileRio plugin) {
        this.plugin = plugin;
        this.log = plugin.getLogger();
        this.recipeKey = new NamespacedKey(plugin, RECIPE_KEY);
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    // ========================================
    // RECIPE REGISTRATION
    // ========================================

    /**
     * Register the BrileRio shaped recipe with the server.
     * Uses configured ingredients for flexible material swapping.
     */
    public void registerRecipe() {
        // The result item is built once here, so later changes to it take effect only after
        // reloadRecipe.
        ItemStack result = plugin.getHammerManager().createBrileRio();

        ShapedRecipe recipe = new ShapedRecipe(recipeKey, result);

        // Shape
        recipe.shape(
                "NBN",
                "DHD",
                "NBN"
        );

        // Map ingredient keys to materials from config (invalid materials fall back to NETHERITE_BLOCK)
        Map<String, String> ingredients = plugin.getConfigManager().getRecipeIngredients();

        for (Map.Entry<String, String> entry : ingredients.entrySet()) {
            String key = entry.getKey();
            String matName = entry.getValue();

            Material mat = Material.matchMaterial(matName);
            // AIR is refused because a shaped recipe cannot require it.
            if (mat == null || mat == Material.AIR) {
                log.warning("[RecipeManager] Invalid material '" + matName + "' for key '" + key + "'. Defaulting to NETHERITE_BLOCK.");
                mat = Material.NETHERITE_BLOCK;
            }

            // Keys match in any case, so "n" sets N; any key longer than one letter is unknown.
            switch (key.toUpperCase()) {
                case "N" -> recipe.setIngredient('N', mat);
                case "B" -> recipe.setIngredient('B', mat);
                case "D" -> recipe.setIngredient('D', mat);
                case "H" -> recipe.setIngredient('H', mat);
                default -> log.warning("[RecipeManager] Unknown recipe key: " + key);
            }
        }

        // Register
        boolean success = plugin.getServer().addRecipe(recipe);
        if (success) {
            log.info("[RecipeManager] BrileRio recipe registered successfully.");
        } else {
            // addRecipe returns false when this key is already registered.
            log.warning("[RecipeManager] Recipe registration failed (already registered?).");
        }
    }

    /**
     * Unregister the recipe from the server.
     */
    public void unregisterRecipe() {
        boolean removed = plugin.getServer().removeRecipe(recipeKey);
        if (removed) {
            log.info("[RecipeManager] BrileRio recipe unregistered.");
        } else {
            log.warning("[RecipeManager] Recipe was not found to unregister.");
        }
    }

    /**
     * Re-register after reload with updated ingredients from config.
     */
    public void reloadRecipe() {
        // Removal comes first because adding a recipe under an existing key fails.
        unregisterRecipe();
        registerRecipe();
        log.info("[RecipeManager] Recipe reloaded with updated ingredients.");
    }

    // ========================================
    // CRAFT PREVENTION / LIMIT CHECK
    // ========================================

    /**
     * Intercept crafting attempts for our recipe.
     *
     * PrepareItemCraftEvent fires when items are placed in the crafting grid but BEFORE
     * the result slot is filled. This lets us null out the result to prevent the craft.
     *
     * The limit is maintained by checking at prepare-time AND at craft-time.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        if (event.getRecipe() == null) return;
        if (!(event.getRecipe() instanceof ShapedRecipe)) return;

        ShapedRecipe shapedRecipe = (ShapedRecipe) event.getRecipe();
        // Recipes other than this one are left alone.
        if (!shapedRecipe.getKey().equals(recipeKey)) return;

        // Get the crafting player
        if (event.getViewers().isEmpty()) return;
        // The first viewer is taken as the crafter.
        if (!(event.getViewers().get(0) instanceof Player player)) return;

        // 1. Permission check
        if (!player.hasPermission("brilerio.craft")) {
            // Clearing the result leaves an empty output slot, so nothing can be taken.
            event.getInventory().setResult(null);
            player.sendMessage(plugin.getConfigManager().getMessage("craft-blocked-permission"));
            return;
        }

        // 2. World blacklist check
        String worldName = player.getWorld().getName();
        if (plugin.getConfigManager().isWorldBlacklisted(worldName)) {
            event.getInventory().setResult(null);
            player.sendMessage(plugin.getConfigManager().getMessage("craft-blocked-world"));
            return;
        }

        // 3. Limit check (synchronous — fast enough for online players only)
        if (!plugin.getHammerManager().canCreateHammer()) {
            event.getInventory().setResult(null);
            int limit = plugin.getConfigManager().getHammerLimit();
            player.sendMessage(plugin.getConfigManager().getMessage("craft-blocked-limit",
                    Placeholder.parsed("limit", String.valueOf(limit))));
            return;
        }

        // If we get here, craft is allowed. Verify limit again on CraftItemEvent (authoritative).
    }

    /**
     * Confirm the craft on CraftItemEvent and update the tracker.
     * This is the authoritative event — by here PrepareItemCraftEvent already validated.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCraftItem(CraftItemEvent event) {
        // HIGHEST with ignoreCancelled runs after other listeners and skips crafts they already
        // cancelled.
        if (!(event.getRecipe() instanceof ShapedRecipe)) return;
        ShapedRecipe shapedRecipe = (ShapedRecipe) event.getRecipe();
        if (!shapedRecipe.getKey().equals(recipeKey)) return;

        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Re-check permission
        if (!player.hasPermission("brilerio.craft")) {
            event.setCancelled(true);
            player.sendMessage(plugin.getConfigManager().getMessage("craft-blocked-permission"));
            return;
        }

        // Re-check world
        if (plugin.getConfigManager().isWorldBlacklisted(player.getWorld().getName())) {
            event.setCancelled(true);
            player.sendMessage(plugin.getConfigManager().getMessage("craft-blocked-world"));
            return;
        }

        // Re-check limit: a shift-click crafts one hammer per set of ingredients in the grid
        int limit = plugin.getConfigManager().getHammerLimit();
        // A shift-click crafts as many times as the smallest filled stack allows: stacks of 5, 3
        // and 4 give 3. An empty grid or a normal click counts as 1.
        int crafts = event.isShiftClick() ? Arrays.stream(event.getInventory().getMatrix())
                .filter(item -> item != null && item.getAmount() > 0)
                .mapToInt(ItemStack::getAmount).min().orElse(1) : 1;
        // A negative limit means no limit. With a limit of 3 and 2 hammers, shift-crafting 2 gives
        // 4 and is cancelled.
        if (limit >= 0 && plugin.getHammerManager().countExistingHammers() + crafts > limit) {
            event.setCancelled(true);
            player.sendMessage(plugin.getConfigManager().getMessage("craft-blocked-limit",
                    Placeholder.parsed("limit", String.valueOf(limit))));
            return;
        }

        // Craft is valid — update tracker on next tick (item not in inventory yet on current tick)
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            plugin.getHammerManager().updateTracker(
                    player.getUniqueId(), player.getName(), player.getLocation());
            // The tracker is written to file after every craft.
            plugin.getHammerManager().saveTrackerToFile();
            if (plugin.getConfigManager().isDebug()) {
                log.info("[Debug] BrileRio crafted by " + player.getName());
            }
        }, 1L);
    }

    /** Returns the namespaced recipe key */
    public NamespacedKey getRecipeKey() { return recipeKey; }
}
