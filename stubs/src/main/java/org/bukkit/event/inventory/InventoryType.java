// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.event.inventory;

public enum InventoryType { CHEST, ENDER_CHEST, PLAYER, CRAFTING, WORKBENCH }
