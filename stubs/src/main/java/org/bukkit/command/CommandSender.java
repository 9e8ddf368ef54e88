// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    void sendMessage(Component message);

    boolean hasPermission(String permission);
}
