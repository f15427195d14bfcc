package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's scheduler. It runs each task at once, on the caller's thread, so that
 * a script line's work is done, and reported, when the line returns.
 */
public final class BukkitScheduler {

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        task.run();
    }

    public void runTask(JavaPlugin plugin, Runnable task) {
        task.run();
    }
}
