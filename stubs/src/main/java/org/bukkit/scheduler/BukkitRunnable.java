// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /**
     * Returns no task and lets the runnable be scheduled twice, which Bukkit refuses.
     */
    public void runTaskAsynchronously(JavaPlugin plugin) {
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this);
    }
}
