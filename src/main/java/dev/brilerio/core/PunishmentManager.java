package dev.brilerio.core;

import dev.brilerio.BrileRio;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.BanList;
import org.bukkit.ban.IpBanList;
import org.bukkit.ban.ProfileBanList;
import org.bukkit.entity.Player;

/**
 * Core punishment engine.
 *
 * Responsibilities:
 *  1. Execute IP-ban or temp-ban against a target player.
 *  2. Kick the target with a themed, dynamic ban message.
 *  3. Write a ban record.
 *  4. Handle un-ban (by IP or username).
 *  5. Parse duration strings (e.g. "7d", "30d").
 */
public class PunishmentManager {

    private final BrileRio plugin;
    private final Logger log;

    public PunishmentManager(BrileRio plugin) {
        this.plugin = plugin;
        this.log = plugin.getLogger();
    }

    // ========================================
    // PUNISH
    // ========================================

    /**
     * Execute the configured punishment on the target player.
     *
     * @param victim      The player struck by the BrileRio.
     * @param wielder     The player who wielded the hammer (may be null).
     * @param world       World name where the hit occurred.
     */
    public void punish(Player victim, Player wielder, String world) {
        // Any mode other than "temp", in any letter case, gives an IP ban, including a blank or
        // misspelled value.
        String mode = plugin.getConfigManager().getBanMode(); // "temp", otherwise IP ban
        // Never null here, since getPlayerIp returns an empty string when the address is
        // unavailable.
        String victimIp = getPlayerIp(victim);
        String victimName = victim.getName();
        String victimUuid = victim.getUniqueId().toString();
        // With no wielder, the records and messages name "BrileRio" as the source and "CONSOLE" as
        // the UUID.
        String wielderName = wielder != null ? wielder.getName() : "BrileRio";
        String wielderUuid = wielder != null ? wielder.getUniqueId().toString() : "CONSOLE";

        // Build the dynamic ban reason component (this IS the kick message)
        Component banReason = plugin.getConfigManager().getBanReasonComponent(wielderName);

        // === EXECUTE THE BAN ===
        if ("temp".equalsIgnoreCase(mode)) {
            // Both executors catch their own exceptions, so the notices below are still sent when
            // a ban fails.
            executeTempBan(victim, victimIp, victimName, victimUuid,
                    wielderName, wielderUuid, world, banReason);
        } else {
            // Default: IP ban
            executeIpBan(victim, victimIp, victimName, victimUuid,
                    wielderName, wielderUuid, world, banReason);
        }

        // Notify wielder (if online)
        if (wielder != null && wielder.isOnline()) {
            wielder.sendMessage(plugin.getConfigManager().getMessage("ban-executed-wielder",
                    Placeholder.parsed("victim", victimName)));
        }

        // Log to console
        plugin.getServer().getConsoleSender().sendMessage(
                plugin.getConfigManager().getMessage("ban-executed-console",
                        Placeholder.parsed("wielder", wielderName),
                        Placeholder.parsed("victim", victimName),
                        Placeholder.parsed("type", mode))
        );
    }

    // ========================================
    // IP BAN
    // ========================================

    private void executeIpBan(Player victim, String victimIp, String victimName, String victimUuid,
                               String wielderName, String wielderUuid, String world, Component banReason) {
        // Any failure while banning, kicking or writing the record is caught and logged, and later
        // steps in this method are skipped.
        try {
            // Add the IP ban only when the address is known
            if (victimIp != null && !victimIp.isEmpty()) {
                // The ban goes on before the kick, so the player is already banned when they are
                // disconnected.
                IpBanList ipBanList = plugin.getServer().getBanList(BanList.Type.IP);
                // Ban lists store plain text, so formatting is dropped here; the kick below still
                // shows the full component.
                String reasonPlain = PlainTextComponentSerializer.plainText().serialize(banReason);
                // A null expiry makes the IP ban permanent.
                ipBanList.addBan(victimIp, reasonPlain, null, wielderName);
            }

            // Kick the player with the full dynamic message
            victim.kick(banReason);

            // Write to ban log
            plugin.getConfigManager().writeBanRecord(
                    victimName, victimUuid, victimIp != null ? victimIp : "",
                    wielderName, wielderUuid, "ip", "", world
            );

            // The address may be empty here, in which case only the kick and the record took
            // effect.
            log.info("[BrileRio] IP-banned: " + victimName + " (" + victimIp + ") by " + wielderName);

        } catch (Exception e) {
            log.severe("[BrileRio] Failed to IP-ban " + victimName + ": " + e.getMessage());
            // Stack traces are printed only in debug mode; otherwise only the message is logged.
            if (plugin.getConfigManager().isDebug()) e.printStackTrace();
        }
    }

    // ========================================
    // TEMP BAN
    // ========================================

    private void executeTempBan(Player victim, String victimIp, String victimName, String victimUuid,
                                 String wielderName, String wielderUuid, String world, Component banReason) {
        try {
            // The raw string is kept for the record and log; an unparseable value is written as-is
            // while the ban lasts 7 days.
            String durationStr = plugin.getConfigManager().getTempBanDuration();
            Duration duration = parseDuration(durationStr);
            // For example, "12h" makes the ban expire 12 hours from now.
            Date expiry = Date.from(Instant.now().plus(duration));

            String reasonPlain = PlainTextComponentSerializer.plainText().serialize(banReason);

            // Use ProfileBanList for name-based temp ban
            ProfileBanList nameBanList =
                    plugin.getServer().getBanList(BanList.Type.NAME);
            // The temp ban is by name only; the IP is recorded but not banned.
            nameBanList.addBan(victimName, reasonPlain, expiry, wielderName);

            // Kick
            victim.kick(banReason);

            // Write to ban log
            plugin.getConfigManager().writeBanRecord(
                    victimName, victimUuid, victimIp != null ? victimIp : "",
                    wielderName, wielderUuid, "temp", durationStr, world
            );

            log.info("[BrileRio] Temp-banned: " + victimName + " for " + durationStr + " by " + wielderName);

        } catch (Exception e) {
            log.severe("[BrileRio] Failed to temp-ban " + victimName + ": " + e.getMessage());
            if (plugin.getConfigManager().isDebug()) e.printStackTrace();
        }
    }

    // ========================================
    // UNBAN
    // ========================================

    /**
     * Remove a ban by username or IP address.
     *
     * @param nameOrIp The username or IP address to un-ban.
     * @return         true if a record was found and the ban was lifted.
     */
    @SuppressWarnings("deprecation")
    public boolean unban(String nameOrIp) {
        // The active records it matches, read before they are marked inactive
        List<Map<?, ?>> matched = getActiveBanRecords().stream()
                .filter(r -> recordMatches(r, nameOrIp)).toList();

        // Mark the ban record inactive
        boolean recordFound = plugin.getConfigManager().markBanInactive(nameOrIp);

        // With no matching active record, the server ban lists are left untouched, even if they
        // hold a ban for this input.
        if (!recordFound) return false;

        // Determine if it's an IP or name
        boolean isIp = isIpAddress(nameOrIp);

        // Anything that is not a dotted IPv4 quad, such as an IPv6 address, is pardoned as a name.
        if (isIp) {
            IpBanList ipList =
                    plugin.getServer().getBanList(BanList.Type.IP);
            ipList.pardon(nameOrIp);
            log.info("[BrileRio] IP unbanned: " + nameOrIp);
        } else {
            ProfileBanList nameList =
                    plugin.getServer().getBanList(BanList.Type.NAME);
            nameList.pardon(nameOrIp);
            log.info("[BrileRio] Name unbanned: " + nameOrIp);
        }

        // Each matched record's own ban is lifted too: an IP ban by its address, a temp ban by its name
        for (Map<?, ?> record : matched) {
            // For example, unban("Steve") also pardons the address from Steve's IP-ban record, and
            // unbanning an address pardons the name from a temp record at that address.
            String ip = safeGet(record, "victim-ip", "");
            if ("temp".equals(safeGet(record, "ban-type", "ip"))) {
                plugin.getServer().getBanList(BanList.Type.NAME).pardon(safeGet(record, "victim-name", ""));
            } else if (!ip.isEmpty()) {
                plugin.getServer().getBanList(BanList.Type.IP).pardon(ip);
            }
        }

        return true;
    }

    /**
     * Unban by matching a ban record map entry.
     */
    public boolean unbanFromRecord(Map<?, ?> record) {
        // A record without a ban type is treated as an IP ban.
        String banType = safeGet(record, "ban-type", "ip");
        if ("ip".equals(banType)) {
            String ip = safeGet(record, "victim-ip", "");
            // An IP record with an empty address falls through to unbanning by name.
            if (!ip.isEmpty()) return unban(ip);
        }
        String name = safeGet(record, "victim-name", "");
        if (!name.isEmpty()) return unban(name);
        // A record with neither an address nor a name cannot be matched and lifts nothing.
        return false;
    }

    // ========================================
    // BAN LIST
    // ========================================

    /** Get all currently active ban records */
    public List<Map<?, ?>> getActiveBanRecords() {
        return plugin.getConfigManager().readActiveBanRecords();
    }

    /** Get ALL ban records (including inactive) */
    public List<Map<?, ?>> getAllBanRecords() {
        return plugin.getConfigManager().readBanRecords();
    }

    // ========================================
    // HELPERS
    // ========================================

    /** Get a string value from an untyped Map, with default */
    public static String safeGet(Map<?, ?> map, String key, String defaultValue) {
        if (map == null) return defaultValue;
        Object val = map.get(key);
        if (val == null) return defaultValue;
        // Non-string values such as numbers come back in their toString form.
        return val.toString();
    }

    /** True if a ban record is for this player name (any case) or IP address */
    public static boolean recordMatches(Map<?, ?> record, String nameOrIp) {
        // Names match in any case, addresses only exactly. An empty argument matches any record
        // whose name or address is empty.
        return safeGet(record, "victim-name", "").equalsIgnoreCase(nameOrIp)
                || safeGet(record, "victim-ip", "").equals(nameOrIp);
    }

    /** Get a boolean value from an untyped Map, with default */
    public static boolean safeGetBool(Map<?, ?> map, String key, boolean defaultValue) {
        if (map == null) return defaultValue;
        Object val = map.get(key);
        if (val == null) return defaultValue;
        if (val instanceof Boolean b) return b;
        // Only "true", in any case, is true; a value such as "yes" or "1" gives false.
        return Boolean.parseBoolean(val.toString());
    }

    /**
     * Safely retrieve a player's IP address string.
     * Returns empty string if unavailable.
     */
    public String getPlayerIp(Player player) {
        try {
            if (player.getAddress() == null) return "";
            // An unresolved socket address has no InetAddress; the resulting exception is caught
            // below and also gives an empty string.
            return player.getAddress().getAddress().getHostAddress();
        } catch (Exception e) {
            log.warning("[BrileRio] Could not get IP for " + player.getName() + ": " + e.getMessage());
            return "";
        }
    }

    /** Returns true if the given string looks like an IP address */
    private boolean isIpAddress(String input) {
        if (input == null) return false;
        // Simple dotted-quad IPv4 check
        return input.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
    }

    /**
     * Parse a duration string like "7d", "30d", "2w", "12h", "30m".
     * Defaults to 7 days on parse error.
     */
    public Duration parseDuration(String durationStr) {
        if (durationStr == null || durationStr.isBlank()) {
            return Duration.ofDays(7);
        }

        try {
            // Lower-casing lets "7D" work, and it turns "M" into minutes, not months.
            String cleaned = durationStr.trim().toLowerCase();
            // The last character is the unit and the rest is the count: "30d" gives 30 and 'd'.
            char unit = cleaned.charAt(cleaned.length() - 1);
            // A bare unit such as "d" leaves an empty number and falls back to 7 days below.
            long value = Long.parseLong(cleaned.substring(0, cleaned.length() - 1));

            return switch (unit) {
                case 's' -> Duration.ofSeconds(value);
                case 'm' -> Duration.ofMinutes(value);
                case 'h' -> Duration.ofHours(value);
                case 'd' -> Duration.ofDays(value);
                // One week is 7 days, so "2w" is 14 days.
                case 'w' -> Duration.ofDays(value * 7);
                default  -> {
                    log.warning("[BrileRio] Unknown duration unit '" + unit + "'. Defaulting to 7 days.");
                    yield Duration.ofDays(7);
                }
            };
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            log.warning("[BrileRio] Invalid duration format '" + durationStr + "'. Defaulting to 7 days.");
            return Duration.ofDays(7);
        }
    }
}
