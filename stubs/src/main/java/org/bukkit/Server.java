// Stand-in for the Paper server: a small in-memory server holding the players, worlds, recipes,
// ban lists, scheduler and events, that prints what a real one would show as lines of text.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.ban.IpBanList;
import org.bukkit.ban.ProfileBanList;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    /** Everything the server showed (messages, kicks, logs, effects), in order. */
    public final List<String> output = new ArrayList<>();
    /** Online players by lower-case name. */
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<NamespacedKey, ShapedRecipe> recipes = new LinkedHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<BanList.Type, BanList> banLists = new EnumMap<>(BanList.Type.class);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);

    public Server() {
        for (BanList.Type type : BanList.Type.values()) banLists.put(type, new Bans());
        world("world");
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** The world of that name, made on first use. */
    public World world(String name) { return worlds.computeIfAbsent(name, n -> new World(this, n)); }

    public List<World> getWorlds() { return List.copyOf(worlds.values()); }

    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    public Player getPlayerExact(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    public BukkitScheduler getScheduler() { return scheduler; }

    public PluginManager getPluginManager() { return pluginManager; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    @SuppressWarnings("unchecked")
    public <B extends BanList> B getBanList(BanList.Type type) { return (B) banLists.get(type); }

    public boolean addRecipe(ShapedRecipe recipe) { return recipes.putIfAbsent(recipe.getKey(), recipe) == null; }

    public boolean removeRecipe(NamespacedKey key) { return recipes.remove(key) != null; }

    /** Bans by lower-case target, with their expiry (null: for ever). */
    private static final class Bans implements IpBanList, ProfileBanList {
        private final Map<String, Date> expiries = new HashMap<>();

        /**
         * Reason and source are dropped and nothing is returned, unlike Paper, whose addBan keeps
         * them in the ban entry it returns.
         */
        @Override
        public void addBan(String target, String reason, Date expires, String source) {
            expiries.put(target.toLowerCase(Locale.ROOT), expires);
        }

        @Override
        public boolean isBanned(String target) {
            String key = String.valueOf(target).toLowerCase(Locale.ROOT);
            if (!expiries.containsKey(key)) return false;
            Date expires = expiries.get(key);
            if (expires == null || expires.after(new Date())) return true;
            expiries.remove(key);
            return false;
        }

        @Override
        public void pardon(String target) { expiries.remove(target.toLowerCase(Locale.ROOT)); }
    }
}
