// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.command;

/**
 * No members, unlike Bukkit's Command, which carries a name and permission.
 */
public abstract class Command {}
