// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** The anvil is about to show the result of combining its two items; null shows none. */
public class PrepareAnvilEvent extends Event {
    private final List<HumanEntity> viewers;
    private ItemStack result;

    public PrepareAnvilEvent(List<HumanEntity> viewers, ItemStack result) {
        this.viewers = viewers;
        this.result = result;
    }

    public List<HumanEntity> getViewers() { return viewers; }

    public ItemStack getResult() { return result; }

    public void setResult(ItemStack result) { this.result = result; }
}
