// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ShapedRecipe;

/** A click that takes the crafting result. */
public class CraftItemEvent extends InventoryClickEvent {
    private final ShapedRecipe recipe;

    public CraftItemEvent(ShapedRecipe recipe, HumanEntity whoClicked, CraftingInventory table, boolean shiftClick) {
        super(whoClicked, table, table, table.getResult(), null, shiftClick, -1);
        this.recipe = recipe;
    }

    @Override
    public CraftingInventory getInventory() { return (CraftingInventory) super.getInventory(); }

    /**
     * Typed ShapedRecipe here, where Bukkit declares the wider Recipe.
     */
    public ShapedRecipe getRecipe() { return recipe; }
}
