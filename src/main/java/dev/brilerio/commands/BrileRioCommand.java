/*
 * Handles the /bh admin command and its tab completion. onCommand checks brilerio.admin,
 * lowercases the first word as the subcommand and passes the second word (and, for recipe, the
 * third) to a branch. Each branch checks its value, calls the config, hammer, punishment or recipe
 * manager, and answers through reply. Every answer is a messages.yml key filled by
 * ConfigManager.getMessage with unparsed placeholders, so typed names are inserted as plain text,
 * not MiniMessage tags. A bad or missing value gets a usage line and changes nothing.
 * onTabComplete offers the same subcommands and each one's values, filtered by the typed prefix.
 */
package dev.brilerio.commands;

import dev.brilerio.BrileRio;
import dev.brilerio.config.ConfigManager;
import dev.brilerio.core.PunishmentManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * The {@code /bh} command: admin actions and settings over the managers.
 * Every reply is a messages.yml key; all of it needs {@code brilerio.admin}.
 */
public class BrileRioCommand implements CommandExecutor, TabCompleter {

    /**
     * Tab completion offers the subcommands in this order.
     */
    private static final List<String> SUBCOMMANDS = List.of("give", "unban", "list", "track", "reload",
            "mode", "duration", "container", "world", "recipe", "cooldown");

    private final BrileRio plugin;

    public BrileRioCommand(BrileRio plugin) {
        this.plugin = plugin;
    }

    // ========================================
    // COMMAND
    // ========================================

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before any parsing, so a non-admin gets only no-permission and nothing is
        // changed.
        if (!sender.hasPermission("brilerio.admin")) {
            reply(sender, "no-permission");
            return true;
        }
        // With no arguments this is the empty string, which falls to the default branch and shows
        // help. Locale.ROOT keeps lowercasing independent of the server's locale.
        String sub = args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "";
        // Only the second word; later words are ignored, except by recipe, which reads args[2].
        String value = args.length > 1 ? args[1] : null;
        ConfigManager cm = plugin.getConfigManager();

        switch (sub) {
            case "give" -> give(sender, value);
            case "unban" -> unban(sender, value);
            case "list" -> list(sender, "all".equalsIgnoreCase(value));
            case "track" -> track(sender);
            case "reload" -> {
                // Reloads first and replies afterwards; reply looks up the config manager again,
                // so the answer is read after the reload.
                plugin.fullReload();
                reply(sender, "reload-success");
            }
            case "mode" -> {
                // Accepts ip or temp in any case; the lowercased form is stored and echoed, so
                // "/bh mode TEMP" saves temp.
                if (value == null || !List.of("ip", "temp").contains(value.toLowerCase(Locale.ROOT))) {
                    usage(sender, "/bh mode <ip|temp>");
                    return true;
                }
                cm.setBanMode(value.toLowerCase(Locale.ROOT));
                changed(sender, "Punishment mode", value.toLowerCase(Locale.ROOT));
            }
            case "duration" -> {
                // String.matches must match the whole string: digits and then exactly one unit
                // letter. "2h" and "90M" pass; "2", "2hours" and "1.5h" fail. Only the format is
                // checked, so "0s" passes.
                if (value == null || !value.toLowerCase(Locale.ROOT).matches("\\d+[smhdw]")) {
                    usage(sender, "/bh duration <number><s|m|h|d|w>");
                    return true;
                }
                cm.setTempBanDuration(value.toLowerCase(Locale.ROOT));
                changed(sender, "Temp-ban duration", value.toLowerCase(Locale.ROOT));
            }
            // Both settings share the on/off parsing; sub then picks the setter.
            case "container", "cooldown" -> {
                Boolean on = onOff(value);
                if (on == null) {
                    usage(sender, "/bh " + sub + " <on|off>");
                    return true;
                }
                boolean container = sub.equals("container");
                if (container) cm.setContainerRestriction(on);
                else cm.setCooldownEnabled(on);
                // value is non-null here because onOff only returns non-null for "on" or "off".
                changed(sender, container ? "Container restriction" : "Cooldown", value.toLowerCase(Locale.ROOT));
            }
            case "world" -> {
                if (value == null) {
                    usage(sender, "/bh world <name>");
                    return true;
                }
                // This toggles rather than sets, and the reply reads the state afterwards: an
                // unlisted world gets world-added and a listed one gets world-removed. The name is
                // not checked against loaded worlds.
                cm.toggleWorldBlacklist(value);
                reply(sender, cm.isWorldBlacklisted(value) ? "world-added" : "world-removed",
                        Placeholder.unparsed("world", value));
            }
            // When the material word is missing it is passed as null, which recipe answers with
            // usage.
            case "recipe" -> recipe(sender, value, args.length > 2 ? args[2] : null);
            // Covers the empty subcommand and any unknown word.
            default -> reply(sender, "help");
        }
        // Always true, so Bukkit never adds its own usage text after these replies.
        return true;
    }

    private void give(CommandSender sender, String targetName) {
        // A given name must exactly match an online player. With no name, a player sender gives
        // the hammer to itself, and the console gets usage.
        Player target = targetName != null ? plugin.getServer().getPlayerExact(targetName)
                : sender instanceof Player self ? self : null;
        if (target == null) {
            if (targetName == null) usage(sender, "/bh give <player>");
            else reply(sender, "player-not-found", Placeholder.unparsed("player", targetName));
            return;
        }
        boolean given = plugin.getHammerManager().giveHammer(target);
        // A false result from giveHammer is answered with inventory-full.
        reply(sender, given ? "hammer-given" : "inventory-full", Placeholder.unparsed("player", target.getName()));
    }

    private void unban(CommandSender sender, String nameOrIp) {
        if (nameOrIp == null) {
            usage(sender, "/bh unban <name|ip>");
            return;
        }
        PunishmentManager pm = plugin.getPunishmentManager();
        // Only the first active record matching the typed name or IP is lifted. If several match,
        // each needs its own command.
        Map<?, ?> record = pm.getActiveBanRecords().stream()
                .filter(r -> PunishmentManager.recordMatches(r, nameOrIp))
                .findFirst().orElse(null);
        // Short-circuits, so unbanFromRecord is never called when nothing matched. No match and a
        // failed lift give the same unban-not-found reply.
        boolean lifted = record != null && pm.unbanFromRecord(record);
        reply(sender, lifted ? "unban-success" : "unban-not-found", Placeholder.unparsed("target", nameOrIp));
    }

    private void list(CommandSender sender, boolean all) {
        PunishmentManager pm = plugin.getPunishmentManager();
        // all also lists records whose ban was lifted; otherwise only active ones are shown.
        List<Map<?, ?>> records = all ? pm.getAllBanRecords() : pm.getActiveBanRecords();
        if (records.isEmpty()) {
            reply(sender, "list-empty");
            return;
        }
        reply(sender, "list-header");
        for (Map<?, ?> record : records) {
            // safeGet fills missing keys: "?" for names, type and time, and an empty duration, so
            // an IP ban prints "(ip )".
            reply(sender, "list-entry",
                    Placeholder.unparsed("victim", PunishmentManager.safeGet(record, "victim-name", "?")),
                    Placeholder.unparsed("type", PunishmentManager.safeGet(record, "ban-type", "?")),
                    Placeholder.unparsed("duration", PunishmentManager.safeGet(record, "duration", "")),
                    Placeholder.unparsed("wielder", PunishmentManager.safeGet(record, "wielder-name", "?")),
                    Placeholder.unparsed("time", PunishmentManager.safeGet(record, "timestamp", "?")));
        }
    }

    private void track(CommandSender sender) {
        Map<String, Object> tracker = plugin.getConfigManager().getTrackerData();
        // An empty owner-uuid means nothing has been tracked yet. Below it, coordinates fall back
        // to "0" and text fields to empty.
        if (PunishmentManager.safeGet(tracker, "owner-uuid", "").isEmpty()) {
            reply(sender, "track-none");
            return;
        }
        reply(sender, "track-info",
                Placeholder.unparsed("owner", PunishmentManager.safeGet(tracker, "owner-name", "")),
                Placeholder.unparsed("world", PunishmentManager.safeGet(tracker, "world", "")),
                Placeholder.unparsed("x", PunishmentManager.safeGet(tracker, "x", "0")),
                Placeholder.unparsed("y", PunishmentManager.safeGet(tracker, "y", "0")),
                Placeholder.unparsed("z", PunishmentManager.safeGet(tracker, "z", "0")),
                Placeholder.unparsed("updated", PunishmentManager.safeGet(tracker, "last-updated", "")));
    }

    private void recipe(CommandSender sender, String key, String materialName) {
        // matchMaterial gives null for an unknown name, so one null check covers both a missing
        // and an unknown material.
        Material material = materialName != null ? Material.matchMaterial(materialName) : null;
        if (key == null || !List.of("N", "B", "D", "H").contains(key.toUpperCase(Locale.ROOT))
                || material == null || material == Material.AIR) {
            usage(sender, "/bh recipe <N|B|D|H> <material>");
            return;
        }
        // The key is stored uppercase, so "/bh recipe b gold_block" sets B to GOLD_BLOCK. The
        // config is written before reloadRecipe so the rebuilt recipe reads the new ingredient.
        plugin.getConfigManager().updateRecipeIngredient(key.toUpperCase(Locale.ROOT), material.name());
        plugin.getRecipeManager().reloadRecipe();
        changed(sender, "Recipe " + key.toUpperCase(Locale.ROOT), material.name());
    }

    // ========================================
    // TAB COMPLETION
    // ========================================

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Same permission as onCommand, so non-admins get no suggestions.
        if (!sender.hasPermission("brilerio.admin") || args.length == 0) return List.of();
        List<String> options = List.of();
        if (args.length == 1) {
            options = SUBCOMMANDS;
        } else if (args.length == 2) {
            // Only these subcommands suggest values; unban, duration, track and reload get none.
            options = switch (args[0].toLowerCase(Locale.ROOT)) {
                case "give" -> plugin.getServer().getOnlinePlayers().stream().map(Player::getName).toList();
                case "list" -> List.of("all");
                case "mode" -> List.of("ip", "temp");
                case "container", "cooldown" -> List.of("on", "off");
                case "world" -> plugin.getServer().getWorlds().stream().map(World::getName).toList();
                case "recipe" -> List.of("N", "B", "D", "H");
                default -> List.of();
            };
        }
        // Filters case-insensitively by the word being typed. An empty last word (after a trailing
        // space) keeps every option. From the third word on, options stay empty.
        String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
        return options.stream().filter(o -> o.toLowerCase(Locale.ROOT).startsWith(typed)).toList();
    }

    // ========================================
    // HELPERS
    // ========================================

    private void reply(CommandSender sender, String key, TagResolver... resolvers) {
        // The resolvers fill the message key's placeholders.
        sender.sendMessage(plugin.getConfigManager().getMessage(key, resolvers));
    }

    private void usage(CommandSender sender, String usage) {
        reply(sender, "usage", Placeholder.unparsed("usage", usage));
    }

    private void changed(CommandSender sender, String setting, String value) {
        reply(sender, "setting-changed", Placeholder.unparsed("setting", setting), Placeholder.unparsed("value", value));
    }

    /** Returns true for "on", false for "off", null for anything else. */
    private static Boolean onOff(String value) {
        // The literal is the receiver, so a null value falls through to null instead of throwing.
        if ("on".equalsIgnoreCase(value)) return true;
        if ("off".equalsIgnoreCase(value)) return false;
        return null;
    }
}
