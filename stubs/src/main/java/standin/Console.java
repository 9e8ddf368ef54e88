// Stand-in for the Paper server's console: the start. It loads the plug-in jar through its
// plugin.yml, then reads lines from standard input (listed in the README), acts them out on the
// in-memory server, steps the scheduler after each, and prints what the server shows.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.BanList;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
    public final Server server = new Server();
    public final JavaPlugin plugin;

    /** Loads and enables the plug-in, its data folder under root/plugins, and steps once. */
    public Console(File root, File jar) throws ReflectiveOperationException, IOException {
        plugin = JavaPlugin.load(server, jar, new File(root, "plugins"));
        plugin.onEnable();
        step();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."), new File(args.length > 0 ? args[0] : "target/BrileRio.jar"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
            if (line != null && System.console() == null) System.out.println("> " + line);
        } while (console.line(line != null ? line : "stop"));
    }

    /** Acts out one line, then steps the scheduler by a second; false once stopped. */
    public boolean line(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    plugin.onDisable();
                    return false;
                }
                case "join" -> join(words[1], words.length > 2 ? words[2] : "127.0.0.1");
                case "quit" -> player(words[1]).quit();
                case "op" -> player(words[1]).setOp(true);
                case "perm" -> player(words[1]).addPermission(words[2]);
                case "world" -> player(words[1]).teleport(new Location(server.world(words[2]), 0, 64, 0));
                case "item" -> item(player(words[1]), words[2], words.length > 3 ? words[3] : "hand");
                case "hold" -> hold(player(words[1]), Integer.parseInt(words[2]));
                case "craft" -> craft(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "strike" -> strike(player(words[1]), player(words[2]));
                case "chest" -> chest(player(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : -1);
                case "anvil" -> anvil(player(words[1]), Enchantment.valueOf(words[2].toUpperCase(Locale.ROOT)),
                        words.length > 3 ? Integer.parseInt(words[3]) : 1);
                case "tab" -> server.print("Completions: " + tabComplete(sender(words[1]), line.substring(line.indexOf('/') + 1)));
                default -> {
                    if (!line.contains("/")) throw new IllegalArgumentException("Unknown line; see the README");
                    runCommand(sender(words[0]), line.substring(line.indexOf('/') + 1).trim());
                }
            }
        } catch (RuntimeException | UnknownHostException e) {
            server.print("Error: " + e.getMessage());
        }
        step();
        return true;
    }

    /** Steps the scheduler by a second (20 ticks). */
    private void step() {
        // A real server ticks on its own, twenty times a second; here time passes only in these
        // bursts, so a task due more than a second ahead needs that many more lines.
        for (int tick = 0; tick < 20; tick++) server.getScheduler().tick();
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** The console for a word that begins the command itself, else the player of that name. */
    private CommandSender sender(String word) { return word.startsWith("/") ? server.getConsoleSender() : player(word); }

    private void call(Event event) { server.getPluginManager().callEvent(event); }

    private static String name(ItemStack item) {
        if (item == null) return "nothing";
        ItemMeta meta = item.getItemMeta();
        return meta.displayName() == null ? item.getType().name()
                : PlainTextComponentSerializer.plainText().serialize(meta.displayName());
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) throw new IllegalArgumentException("No material " + name);
        return material;
    }

    private void join(String name, String address) throws UnknownHostException {
        if (server.getBanList(BanList.Type.NAME).isBanned(name) || server.getBanList(BanList.Type.IP).isBanned(address)) {
            server.print(name + " can't join: banned from this server.");
            return;
        }
        new Player(server, name, address, new Location(server.world("world"), 0, 64, 0));
        server.print(name + " joined from " + address);
    }

    /** Puts an item (or - for none) in the held slot, the off hand, a slot, or every empty slot. */
    private void item(Player player, String materialName, String where) {
        ItemStack item = "-".equals(materialName) ? null : new ItemStack(material(materialName));
        PlayerInventory inventory = player.getInventory();
        switch (where) {
            case "hand" -> inventory.setItemInMainHand(item);
            case "off" -> inventory.setItemInOffHand(item);
            case "all" -> {
                while (inventory.addItem(new ItemStack(material(materialName))).isEmpty()) { }
            }
            default -> inventory.setItem(Integer.parseInt(where), item);
        }
    }

    private void hold(Player player, int slot) {
        PlayerItemHeldEvent event = new PlayerItemHeldEvent(player, slot);
        call(event);
        if (!event.isCancelled()) player.getInventory().setHeldItemSlot(slot);
    }

    /** Crafts a 3x3 grid given row by row, - for an empty cell, on a crafting table. With a count
     *  after the grid, each cell holds that many and a shift-click crafts one result per set. */
    private void craft(Player player, String[] cells) {
        int sets = cells.length > 9 ? Integer.parseInt(cells[9]) : 1;
        Material[] grid = new Material[9];
        for (int i = 0; i < 9; i++) grid[i] = "-".equals(cells[i]) ? null : material(cells[i]);
        // Only recipes a plug-in added through addRecipe can match, since this server knows no
        // vanilla recipes, and the first match in insertion order wins.
        ShapedRecipe recipe = server.recipes.values().stream().filter(r -> r.matches(grid)).findFirst().orElse(null);
        if (recipe == null) {
            server.print("Nothing can be crafted from that grid.");
            return;
        }
        CraftingInventory table = new CraftingInventory();
        for (int i = 0; i < 9; i++) if (grid[i] != null) table.setItem(i, new ItemStack(grid[i], sets));
        table.setResult(recipe.getResult());
        call(new PrepareItemCraftEvent(recipe, table, List.of(player)));
        if (table.getResult() == null) {
            server.print("The crafting table shows no result.");
            return;
        }
        CraftItemEvent craft = new CraftItemEvent(recipe, player, table, cells.length > 9);
        call(craft);
        if (craft.isCancelled()) {
            server.print("The craft was cancelled.");
            return;
        }
        // Unlike vanilla, where a shift-click crafts as many as the grid allows and uses up the
        // ingredients, this gives exactly one result per set and leaves the grid untouched.
        for (int i = 0; i < sets; i++) player.getInventory().addItem(table.getResult().clone());
        server.print(player.getName() + " crafted " + (sets > 1 ? sets + " x " : "") + name(table.getResult()));
    }

    /** The attacker hits the victim with the item in hand; a totem in a hand may save the victim. */
    private void strike(Player attacker, Player victim) {
        ItemStack weapon = attacker.getInventory().getItemInMainHand();
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(attacker, victim,
                weapon != null && weapon.getType() == Material.MACE ? 6 : 1);
        call(hit);
        if (hit.isCancelled()) {
            server.print("The hit was cancelled.");
            return;
        }
        victim.setKiller(attacker);
        victim.setHealth(Math.max(0, victim.getHealth() - hit.getDamage()));
        server.print(victim.getName() + " is hit by " + attacker.getName() + ", health " + victim.getHealth());
        if (victim.getHealth() > 0) return;
        PlayerInventory inventory = victim.getInventory();
        boolean inMainHand = isTotem(inventory.getItemInMainHand());
        if (inMainHand || isTotem(inventory.getItemInOffHand())) {
            EntityResurrectEvent resurrect = new EntityResurrectEvent(victim);
            call(resurrect);
            if (!resurrect.isCancelled()) {
                if (inMainHand) inventory.setItemInMainHand(null);
                else inventory.setItemInOffHand(null);
                victim.setHealth(1);
                server.print(victim.getName() + " is saved by a totem of undying.");
                return;
            }
        }
        server.print(victim.getName() + " died.");
        call(new PlayerDeathEvent(victim));
        // A real server leaves the dead player to respawn and drops the items; here health goes
        // back to 20 at once and the inventory stays as it was.
        victim.setHealth(20);
    }

    private static boolean isTotem(ItemStack item) { return item != null && item.getType() == Material.TOTEM_OF_UNDYING; }

    /** The player, with a chest open, shift-clicks the held item into it; with a hotbar slot given,
     *  hovers an empty chest slot and presses that slot's number key to swap its item in. */
    private void chest(Player player, int hotbar) {
        PlayerInventory inventory = player.getInventory();
        ItemStack item = hotbar < 0 ? inventory.getItemInMainHand() : inventory.getItem(hotbar);
        // A new empty chest each time, kept nowhere, where a real chest belongs to a block and
        // keeps its contents between openings.
        Inventory chest = new Inventory(InventoryType.CHEST, 27);
        InventoryClickEvent click = hotbar < 0
                ? new InventoryClickEvent(player, chest, inventory, item, null, true, -1)
                : new InventoryClickEvent(player, chest, chest, null, null, false, hotbar);
        call(click);
        if (click.isCancelled()) {
            server.print(player.getName() + " keeps " + name(item) + ": the click was cancelled.");
            return;
        }
        chest.addItem(item);
        if (hotbar < 0) inventory.setItemInMainHand(null);
        else inventory.setItem(hotbar, null);
        server.print(player.getName() + " put " + name(item) + " into a chest.");
    }

    /** The held item and an enchanted book on an anvil; the result goes back into the hand. */
    private void anvil(Player player, Enchantment enchantment, int level) {
        ItemStack result = player.getInventory().getItemInMainHand().clone();
        ItemMeta meta = result.getItemMeta();
        meta.addEnchant(enchantment, level, false);
        result.setItemMeta(meta);
        PrepareAnvilEvent event = new PrepareAnvilEvent(List.of(player), result);
        call(event);
        if (event.getResult() == null) {
            server.print("The anvil shows no result.");
            return;
        }
        player.getInventory().setItemInMainHand(event.getResult());
        server.print(player.getName() + " took " + name(event.getResult()) + " with " + enchantment + " " + level + " from the anvil.");
    }

    private PluginCommand command(String label) {
        PluginCommand command = plugin.getCommand(label.toLowerCase(Locale.ROOT));
        if (command == null) throw new IllegalArgumentException("Unknown command /" + label);
        return command;
    }

    private void runCommand(CommandSender sender, String typed) {
        String[] words = typed.split("\\s+");
        PluginCommand command = command(words[0]);
        // The return value is ignored and no permission from plugin.yml is tested, whereas Bukkit
        // checks the command's permission first and sends its usage message when onCommand returns
        // false.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for the last word of a partly typed command ("bh " offers the sub-commands). */
    private List<String> tabComplete(CommandSender sender, String typed) {
        String[] words = (typed.contains(" ") ? typed : typed + " ").split(" ", -1);
        PluginCommand command = command(words[0]);
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
