// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ShapedRecipe;

/** The grid matches a recipe and the result slot is about to show its result. */
public class PrepareItemCraftEvent extends Event {
    private final ShapedRecipe recipe;
    private final CraftingInventory table;
    private final List<HumanEntity> viewers;

    public PrepareItemCraftEvent(ShapedRecipe recipe, CraftingInventory table, List<HumanEntity> viewers) {
        this.recipe = recipe;
        this.table = table;
        this.viewers = viewers;
    }

    public ShapedRecipe getRecipe() { return recipe; }

    public CraftingInventory getInventory() { return table; }

    public List<HumanEntity> getViewers() { return viewers; }
}
