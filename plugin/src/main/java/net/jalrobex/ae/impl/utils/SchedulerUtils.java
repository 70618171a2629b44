package net.jalrobex.ae.impl.utils;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;

/**
 * Runs code on the server's main thread, later.
 */
public final class SchedulerUtils {

    private SchedulerUtils() {
    }

    /**
     * Runs the task on the next tick.
     */
    public static void runTaskLater(Runnable task) {
        runTaskLater(task, 1);
    }

    /** Runs the task off the main thread, from the next tick. */
    public static void runTaskAsync(Runnable task) {
        Bukkit.getScheduler().runTaskAsynchronously(Core.getInstance(), task);
    }

    public static void runTaskLater(Runnable task, long ticks) {
        Bukkit.getScheduler().runTaskLater(Core.getInstance(), task, ticks);
    }
}
