package dev.brilerio.config;

import dev.brilerio.BrileRio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * ConfigManager
 * <p>
 * Manages all three YAML files:
 * <ul>
 *   <li>{@code config.yml}   — behavior settings (limits, modes, crafting)</li>
 *   <li>{@code messages.yml} — all MiniMessage-formatted text</li>
 *   <li>{@code data.yml}     — persistent Hammer-Tracker + ban-ledger</li>
 * </ul>
 * All messages are parsed via {@link MiniMessage} and returned as {@link Component}s.
 * The {@code <prefix>} placeholder in messages.yml is replaced with the
 * top-level {@code prefix} key before parsing.
 *
 * @see net.kyori.adventure.text.minimessage.MiniMessage
 */
public class ConfigManager {

    private final BrileRio plugin;
    private final Logger log;
    private final MiniMessage mm;

    // ── Raw file references ──────────────────────────────────────────────────
    private File configFile;
    private File messagesFile;
    private File dataFile;

    // ── YAML handles ─────────────────────────────────────────────────────────
    private FileConfiguration config;
    private FileConfiguration messages;
    private FileConfiguration data;

    // ─────────────────────────────────────────────────────────────────────────
    // CONSTRUCTOR
    // ─────────────────────────────────────────────────────────────────────────

    public ConfigManager(BrileRio plugin) {
        this.plugin = plugin;
        this.log = plugin.getLogger();
        this.mm = MiniMessage.miniMessage();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // LOAD / RELOAD
    // ─────────────────────────────────────────────────────────────────────────

    /** Loads (or copies defaults then loads) all three config files. */
    public void loadAll() {
        loadConfig();
        loadMessages();
        loadData();
    }

    private void loadConfig() {
        configFile = new File(plugin.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            plugin.saveResource("config.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configFile);
        mergeDefaults(configFile, "config.yml", config);
    }

    private void loadMessages() {
        messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(messagesFile);
        mergeDefaults(messagesFile, "messages.yml", messages);
    }

    private void loadData() {
        dataFile = new File(plugin.getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            plugin.saveResource("data.yml", false);
        }
        data = YamlConfiguration.loadConfiguration(dataFile);
    }

    /** Saves config.yml (e.g., after changing a setting). */
    public void saveConfig() {
        try { config.save(configFile); } catch (IOException e) {
            log.severe("Could not save config.yml: " + e.getMessage());
        }
    }

    /** Saves data.yml (after a tracker update or ban log entry). */
    public void saveData() {
        try { data.save(dataFile); } catch (IOException e) {
            log.severe("Could not save data.yml: " + e.getMessage());
        }
    }

    /** Merges bundled defaults so new keys are never missing. */
    private void mergeDefaults(File file, String resource, FileConfiguration target) {
        InputStream is = plugin.getResource(resource);
        if (is == null) return;
        YamlConfiguration defs = YamlConfiguration.loadConfiguration(
                new InputStreamReader(is, StandardCharsets.UTF_8));
        target.setDefaults(defs);
        target.options().copyDefaults(true);
        try { target.save(file); } catch (IOException ignored) {}
    }

    // ─────────────────────────────────────────────────────────────────────────
    // MESSAGES
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Returns the raw MiniMessage string for a given message key, with the
     * {@code <prefix>} placeholder replaced by the configured {@code prefix}.
     *
     * @param key key inside messages.yml (dot-notation supported)
     * @return raw MiniMessage string
     */
    public String getRawMessage(String key) {
        String prefix = messages.getString("prefix", "<dark_gray>[<red>BrileRio</red><dark_gray>] ");
        String raw = messages.getString(key, "<red>Missing message key: " + key);
        
        // Replace <prefix> placeholder
        raw = raw.replace("<prefix>", prefix);
        
        // Final safety: Convert any remaining {var} to <var> for API consistency
        raw = convertCurlyToAngle(raw);
        
        return raw;
    }

    /**
     * Returns the parsed component for a given message key.
     *
     * @param key        key inside messages.yml (dot-notation supported)
     * @param resolvers  optional TagResolvers (e.g., for placeholders)
     * @return parsed Adventure Component
     */
    public Component getMessage(String key, TagResolver... resolvers) {
        String raw = getRawMessage(key);
        if (resolvers.length > 0) {
            return mm.deserialize(raw, resolvers);
        }
        return mm.deserialize(raw);
    }

    /**
     * Returns the ban-reason Component with {@code {wielder}} replaced by
     * the name of the player who wielded the hammer.
     *
     * @param wielderName name of the Hammer wielder displayed to the victim
     */
    public Component getBanReasonComponent(String wielderName) {
        String raw = getBanReasonRaw();
        
        // Ensure <variable> is converted from any legacy {variable} if present
        raw = convertCurlyToAngle(raw);
        
        raw = raw.replace("<wielder>", wielderName);
        return mm.deserialize(raw);
    }

    private String convertCurlyToAngle(String input) {
        if (input == null) return "";
        // Simple but effective replacement for {var} -> <var>
        return input.replaceAll("\\{([a-zA-Z0-9_-]+)}", "<$1>");
    }

    // ─────────────────────────────────────────────────────────────────────────
    // CONFIG ACCESS
    // ─────────────────────────────────────────────────────────────────────────

    public int getHammerLimit() {
        return config.getInt("hammer-limit", 1);
    }

    /** @return configured punishment mode in lower case (default "ip") */
    public String getBanMode() {
        return config.getString("punishment.mode", "ip").toLowerCase(Locale.ROOT);
    }

    /** @return temporary ban duration string, e.g. "7d" */
    public String getTempBanDuration() {
        return config.getString("punishment.temp-ban-duration", "7d");
    }

    public String getBanReasonRaw() {
        return config.getString("punishment.ban-reason",
                "<red><bold>⚖ JUDGED BY THE BAN HAMMER ⚖</bold>");
    }

    // ── Enchantments ─────────────────────────────────────────────────────────

    public boolean isWindBurstAllowed() {
        return config.getBoolean("enchantments.allow-wind-burst", false);
    }

    public boolean isUnbreakingAllowed() {
        return config.getBoolean("enchantments.allow-unbreaking", true);
    }

    public boolean isMendingAllowed() {
        return config.getBoolean("enchantments.allow-mending", true);
    }

    public int getDensityLevel() {
        return config.getInt("enchantments.density-level", 10);
    }

    // ── Container Restriction ─────────────────────────────────────────────────

    public boolean isContainerRestrictionEnabled() {
        return config.getBoolean("container-restriction.enabled", false);
    }

    public List<String> getBlacklistedWorlds() {
        return config.getStringList("world-settings.blacklisted-worlds");
    }

    /**
     * Checks if a world is globally restricted by admin config.
     */
    public boolean isWorldBlacklisted(String worldName) {
        List<String> list = getBlacklistedWorlds();
        return list.contains(worldName);
    }

    // ── Effects ───────────────────────────────────────────────────────────────

    public String getHoldParticle() {
        return config.getString("effects.hold-particle", "SOUL_FIRE_FLAME");
    }

    public int getHoldParticleCount() {
        return config.getInt("effects.hold-particle-count", 15);
    }

    public String getKillParticle() {
        return config.getString("effects.kill-particle", "SONIC_BOOM");
    }

    public int getKillParticleCount() {
        return config.getInt("effects.kill-particle-count", 50);
    }

    public boolean isRealLightning() {
        return config.getBoolean("effects.real-lightning", false);
    }

    public boolean isCosmeticLightning() {
        return config.getBoolean("effects.cosmetic-lightning", true);
    }

    // ── Debug ─────────────────────────────────────────────────────────────────

    public boolean isDebug() {
        return config.getBoolean("debug", false);
    }

    // ── Cooldown ─────────────────────────────────────────────────────────────

    public boolean isCooldownEnabled() {
        return config.getBoolean("cooldown.enabled", true);
    }

    public int getCooldownDuration() {
        return config.getInt("cooldown.duration-seconds", 30);
    }

    public void setCooldownEnabled(boolean enabled) {
        config.set("cooldown.enabled", enabled);
        saveConfig();
    }

    // ── One-Shot Kill ─────────────────────────────────────────────────────────

    public boolean isOneShotEnabled() {
        return config.getBoolean("one-shot.enabled", true);
    }

    public boolean isBypassTotemEnabled() {
        return config.getBoolean("one-shot.bypass-totem", true);
    }

    // ── Setters & Modifiers ────────────────────────────────────────────────────

    public void setBanMode(String mode) {
        config.set("punishment.mode", mode);
        saveConfig();
    }

    public void setTempBanDuration(String duration) {
        config.set("punishment.temp-ban-duration", duration);
        saveConfig();
    }

    public void setContainerRestriction(boolean enabled) {
        config.set("container-restriction.enabled", enabled);
        saveConfig();
    }

    /**
     * Toggles a world in the config.yml blacklist.
     */
    public void toggleWorldBlacklist(String worldName) {
        List<String> worlds = new ArrayList<>(getBlacklistedWorlds());
        if (worlds.contains(worldName)) {
            worlds.remove(worldName);
        } else {
            worlds.add(worldName);
        }
        config.set("world-settings.blacklisted-worlds", worlds);
        saveConfig();
    }

    public void updateRecipeIngredient(String key, String materialName) {
        config.set("recipe.ingredients." + key, materialName);
        saveConfig();
    }


    public Map<String, String> getRecipeIngredients() {
        Map<String, String> map = new LinkedHashMap<>();
        ConfigurationSection section = config.getConfigurationSection("recipe.ingredients");
        if (section == null) {
            // Default fallback map
            map.put("N", "NETHERITE_BLOCK");
            map.put("B", "BEACON");
            map.put("D", "DIAMOND_BLOCK");
            map.put("H", "HEAVY_CORE");
            return map;
        }
        for (String key : section.getKeys(false)) {
            map.put(key, section.getString(key, "AIR"));
        }
        return map;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // DATA.YML  — Hammer Tracker
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Persists the current Hammer location to {@code data.yml}.
     *
     * @param ownerUuid  UUID of the current Hammer owner (may be null)
     * @param ownerName  Player name of the owner (may be null)
     * @param world      World name of the Hammer's location
     * @param x          X coordinate
     * @param y          Y coordinate
     * @param z          Z coordinate
     */
    public void saveTrackerData(UUID ownerUuid, String ownerName,
                                String world, double x, double y, double z) {
        data.set("hammer-tracker.owner-uuid", ownerUuid != null ? ownerUuid.toString() : "");
        data.set("hammer-tracker.owner-name", ownerName != null ? ownerName : "");
        data.set("hammer-tracker.world", world != null ? world : "");
        data.set("hammer-tracker.x", x);
        data.set("hammer-tracker.y", y);
        data.set("hammer-tracker.z", z);
        data.set("hammer-tracker.last-updated", Instant.now().toString());
        saveData();
    }

    /**
     * Reads the last known tracker data from {@code data.yml}.
     *
     * @return Map: owner-uuid, owner-name, world, x, y, z, last-updated
     */
    public Map<String, Object> getTrackerData() {
        Map<String, Object> map = new LinkedHashMap<>();
        ConfigurationSection section = data.getConfigurationSection("hammer-tracker");
        if (section == null) return map;

        map.put("owner-uuid", section.getString("owner-uuid", ""));
        map.put("owner-name", section.getString("owner-name", "Unknown"));
        map.put("world", section.getString("world", "Unknown"));
        map.put("x", section.getDouble("x", 0));
        map.put("y", section.getDouble("y", 0));
        map.put("z", section.getDouble("z", 0));
        map.put("last-updated", section.getString("last-updated", "Never"));
        return map;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // DATA.YML  — Ban Ledger
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Appends a ban record to the persistent ban ledger in {@code data.yml}.
     * Each record carries the time it was written.
     *
     * @param victimName   name of the banned player
     * @param victimUuid   UUID of the banned player
     * @param victimIp     IP address of the banned player
     * @param wielderName  name of the Hammer wielder who struck
     * @param wielderUuid  UUID of the Hammer wielder
     * @param banType      type of ban applied
     * @param duration     ban duration
     * @param world        world where the execution occurred
     */
    public void writeBanRecord(String victimName, String victimUuid, String victimIp,
                               String wielderName, String wielderUuid,
                               String banType, String duration, String world) {

        // Load existing list and append
        List<Map<?, ?>> logList = data.getMapList("execution-log");

        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("victim-name", victimName);
        entry.put("victim-uuid", victimUuid);
        entry.put("victim-ip", victimIp);
        entry.put("wielder-name", wielderName);
        entry.put("wielder-uuid", wielderUuid);
        entry.put("ban-type", banType);
        entry.put("duration", duration);
        entry.put("timestamp", Instant.now().toString());
        entry.put("active", true);
        entry.put("world", world);

        logList.add(entry);
        data.set("execution-log", logList);
        saveData();
    }

    /**
     * Returns all ban records stored in {@code data.yml} as raw maps.
     */
    public List<Map<?, ?>> readBanRecords() {
        return data.getMapList("execution-log");
    }

    /**
     * Marks every active ban record matching {@code nameOrIp} as pardoned.
     *
     * @param nameOrIp player name or IP to search for
     * @return true if a record was found and updated
     */
    public boolean markBanInactive(String nameOrIp) {
        List<Map<?, ?>> records = data.getMapList("execution-log");
        boolean found = false;
        List<Map<String, Object>> updated = new ArrayList<>();
        for (Map<?, ?> record : records) {
            Map<String, Object> entry = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : record.entrySet()) {
                entry.put(String.valueOf(e.getKey()), e.getValue());
            }
            String vName = String.valueOf(entry.getOrDefault("victim-name", ""));
            String vIp = String.valueOf(entry.getOrDefault("victim-ip", ""));
            if ((vName.equalsIgnoreCase(nameOrIp) || vIp.equals(nameOrIp))
                    && Boolean.TRUE.equals(entry.get("active"))) {
                entry.put("active", false);
                found = true;
            }
            updated.add(entry);
        }
        if (found) {
            data.set("execution-log", updated);
            saveData();
        }
        return found;
    }

    /** Returns only records where {@code active == true}. */
    public List<Map<?, ?>> readActiveBanRecords() {
        return readBanRecords().stream()
                .filter(r -> Boolean.TRUE.equals(r.get("active")))
                .toList();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // RAW ACCESS
    // ─────────────────────────────────────────────────────────────────────────

    public FileConfiguration getRawConfig() { return config; }
    public FileConfiguration getRawMessages() { return messages; }
    public FileConfiguration getRawData() { return data; }
}
