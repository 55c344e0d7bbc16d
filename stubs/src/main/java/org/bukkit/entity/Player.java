// Stand-in for the Bukkit server API: a player, whose messages are printed with their name.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player
  implements CommandSender
{
  private final String name;
  private final World world;
  private GameMode gameMode;
  private final Set<String> permissions;
  private final PrintStream out;

  public Player(String name, World world, GameMode gameMode, Set<String> permissions, PrintStream out)
  {
    this.name = name;
    this.world = world;
    this.gameMode = gameMode;
    this.permissions = permissions;
    this.out = out;
  }

  public String getName()
  {
    return name;
  }

  public World getWorld()
  {
    return world;
  }

  public GameMode getGameMode()
  {
    return gameMode;
  }

  public void setGameMode(GameMode gameMode)
  {
    this.gameMode = gameMode;
    sendMessage("Your game mode is now " + gameMode);
  }

  @Override
  public void sendMessage(String message)
  {
    out.println("[" + name + "] " + message);
  }

  @Override
  public boolean hasPermission(String permission)
  {
    // Only the exact names given at join count here. Bukkit's Player also weighs operator status
    // and permission defaults.
    return permissions.contains(permission);
  }
}
