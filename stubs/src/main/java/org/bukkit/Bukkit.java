// Stand-in for the Bukkit server API: the static access to the running server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
  private static CommandSender consoleSender;
  private static PluginManager pluginManager;
  private static BukkitScheduler scheduler;

  private Bukkit()
  {
  }

  /** Called by the stand-in server when it starts. */
  public static void start(CommandSender console, PluginManager manager, BukkitScheduler tasks)
  {
    consoleSender = console;
    pluginManager = manager;
    scheduler = tasks;
  }

  public static CommandSender getConsoleSender()
  {
    return consoleSender;
  }

  public static PluginManager getPluginManager()
  {
    return pluginManager;
  }

  public static BukkitScheduler getScheduler()
  {
    return scheduler;
  }
}
