// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A click in an open view: top is the opened inventory, the player's own is below it. */
public class InventoryClickEvent extends Event implements Cancellable {
    /**
     * No slot number, click type or action here, unlike Bukkit's event.
     */
    private final HumanEntity whoClicked;
    private final Inventory top;
    private final Inventory clicked;
    private final ItemStack current;
    private final ItemStack cursor;
    private final boolean shiftClick;
    private final int hotbarButton;

    public InventoryClickEvent(HumanEntity whoClicked, Inventory top, Inventory clicked,
                               ItemStack current, ItemStack cursor, boolean shiftClick, int hotbarButton) {
        this.whoClicked = whoClicked;
        this.top = top;
        this.clicked = clicked;
        this.current = current;
        this.cursor = cursor;
        this.shiftClick = shiftClick;
        this.hotbarButton = hotbarButton;
    }

    public HumanEntity getWhoClicked() { return whoClicked; }

    /** The top inventory of the view. */
    public Inventory getInventory() { return top; }

    public Inventory getClickedInventory() { return clicked; }

    public ItemStack getCurrentItem() { return current; }

    public ItemStack getCursor() { return cursor; }

    public boolean isShiftClick() { return shiftClick; }

    /** The hotbar slot whose number key was pressed, else -1. */
    public int getHotbarButton() { return hotbarButton; }
}
