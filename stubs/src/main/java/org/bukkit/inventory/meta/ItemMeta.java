// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.inventory.meta;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private final Map<Enchantment, Integer> enchants;
    private final Set<ItemFlag> flags;
    private final PersistentDataContainer data;
    private Component displayName;
    private List<Component> lore;
    private boolean unbreakable;

    public ItemMeta() {
        enchants = new EnumMap<>(Enchantment.class);
        flags = EnumSet.noneOf(ItemFlag.class);
        data = new PersistentDataContainer();
    }

    public ItemMeta(ItemMeta other) {
        enchants = new EnumMap<>(other.enchants);
        flags = EnumSet.copyOf(other.flags);
        data = new PersistentDataContainer(other.data);
        displayName = other.displayName;
        lore = other.lore;
        unbreakable = other.unbreakable;
    }

    public Component displayName() { return displayName; }

    public void displayName(Component name) { displayName = name; }

    public List<Component> lore() { return lore; }

    public void lore(List<Component> lore) { this.lore = List.copyOf(lore); }

    /**
     * Ignores the restriction flag and always returns true, whereas Paper refuses a level above
     * the maximum with false unless that flag is set.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
        return true;
    }

    public boolean hasEnchant(Enchantment enchantment) { return enchants.containsKey(enchantment); }

    public int getEnchantLevel(Enchantment enchantment) { return enchants.getOrDefault(enchantment, 0); }

    public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }

    public boolean isUnbreakable() { return unbreakable; }

    public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }

    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
