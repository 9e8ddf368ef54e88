// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, MACE, NETHERITE_BLOCK, BEACON, DIAMOND_BLOCK, HEAVY_CORE, GOLD_BLOCK, IRON_BLOCK, EMERALD_BLOCK,
    STONE, DIAMOND_SWORD, TOTEM_OF_UNDYING;

    /** The material of that name (any case, "minecraft:" allowed), or null. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
