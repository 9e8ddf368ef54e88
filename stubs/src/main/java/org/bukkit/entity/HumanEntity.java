// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends Entity {
    public abstract PlayerInventory getInventory();
}
