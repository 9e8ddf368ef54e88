// Stand-in for the Paper API and server: a player of the in-memory server, with inventory,
// ender chest, world and place, health, permissions or op, and address.
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.event.inventory.InventoryType;

public class Player extends HumanEntity {
    private final Server server;
    private final String name;
    private final InetSocketAddress address;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory enderChest = new Inventory(InventoryType.ENDER_CHEST, 27);
    private Location location;
    private double health = 20;
    private Player killer;
    private boolean op;

    /** Joins the server: online from here on, at the spawn of the given world. */
    public Player(Server server, String name, String address, Location spawn) throws UnknownHostException {
        this.server = server;
        this.name = name;
        this.address = new InetSocketAddress(InetAddress.getByName(address), 25565);
        this.location = spawn;
        server.players.put(name.toLowerCase(Locale.ROOT), this);
    }

    public String getName() { return name; }

    /**
     * Always the offline-mode UUID derived from the name; Paper gives this only on offline-mode
     * servers, while online-mode accounts carry their own UUID.
     */
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    public InetSocketAddress getAddress() { return address; }

    public boolean isOnline() { return server.players.get(name.toLowerCase(Locale.ROOT)) == this; }

    /** Leaves the server. */
    public void quit() { server.players.remove(name.toLowerCase(Locale.ROOT), this); }

    public void kick(Component reason) {
        quit();
        server.print(name + " was kicked: " + PlainTextComponentSerializer.plainText().serialize(reason));
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[to " + name + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    @Override
    public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    public void addPermission(String permission) { permissions.add(permission); }

    public void setOp(boolean op) { this.op = op; }

    public Location getLocation() { return location; }

    public World getWorld() { return location.getWorld(); }

    public void teleport(Location to) { location = to; }

    public PlayerInventory getInventory() { return inventory; }

    public Inventory getEnderChest() { return enderChest; }

    public double getHealth() { return health; }

    public void setHealth(double health) { this.health = health; }

    /** The player who last damaged this one. */
    public Player getKiller() { return killer; }

    public void setKiller(Player killer) { this.killer = killer; }
}
