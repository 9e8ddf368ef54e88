// Stand-in for the Paper API and server: a scheduler stepped by ticks. Asynchronous tasks run
// on the next tick too, so that every run is the same.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(JavaPlugin plugin, Runnable runnable, long dueTick) {}

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTask(JavaPlugin plugin, Runnable task) { runTaskLater(plugin, task, 1); }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delayTicks) {
        tasks.add(new Task(plugin, task, currentTick + Math.max(1, delayTicks)));
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) { runTask(plugin, task); }

    public void cancelTasks(JavaPlugin plugin) { tasks.removeIf(task -> task.plugin() == plugin); }

    /** Stand-in: advances one tick and runs the tasks due by then. */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(task -> task.dueTick() <= currentTick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.runnable().run());
    }
}
