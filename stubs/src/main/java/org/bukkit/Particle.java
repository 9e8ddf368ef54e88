// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit;

public enum Particle { SOUL_FIRE_FLAME, SONIC_BOOM, FLAME, END_ROD }
