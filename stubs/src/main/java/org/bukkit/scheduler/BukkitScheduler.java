package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's BukkitScheduler, driven by ticks: a task runs on the first tick at or
 * after its delay (a delay of 0 means the next tick, as on a real server), timers then every
 * period ticks, in the order they were scheduled.
 */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(plugin, task, nextId++, currentTick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.plugin == plugin).forEach(Task::cancel);
    }

    /** Stand-in only: runs one server tick of tasks. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task t : tasks) if (!t.cancelled && t.nextRun <= currentTick) due.add(t);
        due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
        for (Task t : due) {
            if (t.cancelled) continue;
            if (t.period > 0) t.nextRun = currentTick + t.period;
            else t.cancelled = true;
            try {
                t.runnable.run();
            } catch (RuntimeException e) {
                t.plugin.getLogger().log(Level.WARNING, "Task #" + t.id + " generated an exception", e);
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }

    private static final class Task implements BukkitTask {
        final Plugin plugin;
        final Runnable runnable;
        final int id;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(Plugin plugin, Runnable runnable, int id, long nextRun, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.id = id;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override public int getTaskId() { return id; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelled = true; }
    }
}
