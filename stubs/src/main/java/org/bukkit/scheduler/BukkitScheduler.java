// Stand-in for the Bukkit server API: runs tasks a number of ticks later.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
  private long currentTick;
  private final List<Runnable> tasks = new ArrayList<>();
  private final List<Long> dueTicks = new ArrayList<>();

  public void runTaskLater(JavaPlugin plugin, Runnable task, long delay)
  {
    tasks.add(task);
    dueTicks.add(currentTick + delay);
  }

  /** Called by the server once a tick: runs every task whose delay has run out. */
  public void tick()
  {
    currentTick++;
    for (int i = 0; i < tasks.size(); i++)
    {
      if (dueTicks.get(i) <= currentTick)
      {
        Runnable task = tasks.remove(i);
        dueTicks.remove(i--);
        task.run();
      }
    }
  }
}
