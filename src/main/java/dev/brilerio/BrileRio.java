/*
 * Bukkit plugin entry point that builds the shared services on enable and exposes them through
 * getters and a static instance. onEnable sets the instance and MiniMessage parser, then creates
 * each manager in a fixed order: config, hammer tracking with a startup scan, punishment, and
 * recipe registration. After that it registers two listeners and the /bh command. fullReload
 * repeats the config load, recipe re-registration and scan. onDisable saves tracker data and
 * cancels this plugin's scheduled tasks.
 */
package dev.brilerio;

import dev.brilerio.commands.BrileRioCommand;
import dev.brilerio.config.ConfigManager;
import dev.brilerio.core.HammerManager;
import dev.brilerio.core.PunishmentManager;
import dev.brilerio.core.RecipeManager;
import dev.brilerio.listeners.HammerCombatListener;
import dev.brilerio.listeners.HammerRestrictionListener;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * BrileRio — Main Plugin Class
 */
public final class BrileRio extends JavaPlugin {

    // ── Singleton instance ────────────────────────────────────────────────────
    private static BrileRio instance;

    // ── Managers ──────────────────────────────────────────────────────────────
    private ConfigManager configManager;
    private HammerManager hammerManager;
    private PunishmentManager punishmentManager;
    private RecipeManager recipeManager;

    // ── Adventure API ─────────────────────────────────────────────────────────
    private MiniMessage miniMessage;

    // ─────────────────────────────────────────────────────────────────────────
    // LIFECYCLE
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onEnable() {
        // The instance is assigned before any manager is constructed, so a getInstance call made
        // while managers are being built returns this plugin rather than null.
        instance = this;
        miniMessage = MiniMessage.miniMessage();

        getLogger().info("╔════════════════════════════════════╗");
        // The version shown in this banner comes from the plugin's description file.
        getLogger().info("║     BrileRio v" + getDescription().getVersion() + " Loading...    ║");
        getLogger().info("╚════════════════════════════════════╝");

        // 1. Config (must be first)
        initConfigManager();

        // 2. Hammer Manager (identity + tracker)
        initHammerManager();

        // 3. Punishment Manager
        initPunishmentManager();

        // 4. Recipe Manager
        initRecipeManager();

        // 5. Listeners
        registerListeners();

        // 6. Commands
        registerCommands();

        getLogger().info("BrileRio has been forged and is ready for judgement.");
        // getBanMode lower-cases its value and defaults to "ip", so a fresh config logs "IP". This
        // line depends on step 1 having already loaded the config.
        getLogger().info("Punishment Mode: " + configManager.getBanMode().toUpperCase());
        getLogger().info("Hammer Limit: " + configManager.getHammerLimit());
    }

    @Override
    public void onDisable() {
        // Flush any pending tracker updates
        if (hammerManager != null) {
            // The null check covers a disable that follows an enable which failed before
            // initHammerManager assigned the field.
            hammerManager.saveTrackerToFile();
        }

        // Cancel any lingering BukkitRunnables owned by this plugin
        getServer().getScheduler().cancelTasks(this);

        getLogger().info("BrileRio has been unloaded. All tasks cancelled.");
    }

    // ─────────────────────────────────────────────────────────────────────────
    // INITIALIZATION HELPERS
    // ─────────────────────────────────────────────────────────────────────────

    private void initConfigManager() {
        configManager = new ConfigManager(this);
        // loadAll copies bundled files that are missing and merges default keys into config.yml
        // and messages.yml. It then loads data.yml, which gets no default merge.
        configManager.loadAll();
        getLogger().info("ConfigManager loaded (config.yml, messages.yml, data.yml).");
    }

    private void initHammerManager() {
        hammerManager = new HammerManager(this);
        // This scan also runs on every fullReload, not only at startup.
        hammerManager.runStartupScan();
        getLogger().info("HammerManager initialized.");
    }

    private void initPunishmentManager() {
        punishmentManager = new PunishmentManager(this);
        getLogger().info("PunishmentManager initialized.");
    }

    private void initRecipeManager() {
        recipeManager = new RecipeManager(this);
        recipeManager.registerRecipe();
        getLogger().info("RecipeManager: Recipe registered.");
    }

    private void registerListeners() {
        PluginManager pm = getServer().getPluginManager();
        // Listeners are registered only after every manager field is assigned, so a handler
        // calling the getters never sees an unset manager.
        pm.registerEvents(new HammerCombatListener(this), this);
        pm.registerEvents(new HammerRestrictionListener(this), this);
        getLogger().info("Event listeners registered (Combat + Restriction).");
    }

    private void registerCommands() {
        BrileRioCommand commandHandler = new BrileRioCommand(this);
        // getCommand returns null when "bh" is not declared in plugin.yml. In that case the error
        // is logged and enabling continues without the command.
        PluginCommand cmd = getCommand("bh");
        if (cmd != null) {
            // The same handler object serves both command execution and tab completion.
            cmd.setExecutor(commandHandler);
            cmd.setTabCompleter(commandHandler);
            getLogger().info("Command /bh registered successfully.");
        } else {
            getLogger().severe("Failed to register /bh command! Check plugin.yml.");
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // RELOAD
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Reloads all configuration from disk, re-registers the recipe and
     * re-runs the startup scan.
     */
    public void fullReload() {
        // Config is reloaded first so the recipe and scan steps below run against the newly loaded
        // files. The recipe is unregistered before it is registered again.
        configManager.loadAll();
        recipeManager.unregisterRecipe();
        recipeManager.registerRecipe();
        hammerManager.runStartupScan();
        getLogger().info("BrileRio fully reloaded.");
    }

    // ─────────────────────────────────────────────────────────────────────────
    // GETTERS
    // ─────────────────────────────────────────────────────────────────────────

    /** Returns the singleton instance. */
    public static BrileRio getInstance() { return instance; }

    /**
     * These getters return null until onEnable reaches the matching init step. For example,
     * recipeManager is still null while HammerManager is being constructed.
     */
    public ConfigManager getConfigManager() { return configManager; }

    public HammerManager getHammerManager() { return hammerManager; }

    public PunishmentManager getPunishmentManager() { return punishmentManager; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    /** Returns the MiniMessage parser (shared instance). */
    public MiniMessage getMiniMessage() { return miniMessage; }
}
