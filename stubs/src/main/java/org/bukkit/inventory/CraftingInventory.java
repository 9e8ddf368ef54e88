// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** A crafting table's 3x3 grid and its result slot. */
public class CraftingInventory extends Inventory {
    private ItemStack result;

    /**
     * Nine slots, the grid alone; Bukkit counts the result as slot 0.
     */
    public CraftingInventory() { super(InventoryType.WORKBENCH, 9); }

    /** The grid's nine slots, null where empty. */
    public ItemStack[] getMatrix() { return getContents(); }

    public ItemStack getResult() { return result; }

    public void setResult(ItemStack result) { this.result = result; }
}
