// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
