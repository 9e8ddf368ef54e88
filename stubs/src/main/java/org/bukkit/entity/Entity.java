// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public abstract class Entity implements CommandSender {}
