/*
 * Forces each non-exempt player into the game mode named by GmForced.GameMode, checking on each
 * move and one tick after each command they send. Both handlers follow the same steps: stop unless
 * GmForced.enabled is true, skip players whose name is in ForceGmCommand.list or whose world is in
 * ForceGmCommand.worlds, then switch any other mode to the target and optionally send
 * GmForced.Message.gmMessage. A target string other than the four exact upper-case names matches
 * no branch, so nothing is forced. Config values are read at each check, so enable, disable and
 * reload apply immediately.
 */
package it.mayo.forcegm;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class ForceGmEvent
  implements Listener
{
  private Main plugin;

  public ForceGmEvent(Main plugin)
  {
    this.plugin = plugin;
  }

  /**
   * Runs for every movement, including turning the head, so a player who changed mode is corrected
   * as soon as they move at all.
   */
  @EventHandler
  public void onMove(PlayerMoveEvent e)
  {
    if (this.plugin.getConfig().getBoolean("GmForced.enabled"))
    {
      // Only this branch uses getString; the others compare the raw value from get, which matches
      // only an identical string, so a file value such as 'Adventure' selects no branch.
      if (this.plugin.getConfig().getString("GmForced.GameMode").equals("SURVIVAL"))
      {
        // Exemptions are checked before the current mode is looked at, so a listed name or a
        // disabled world keeps whatever mode the player has.
        if ((ForceGmCommand.list.contains(e.getPlayer().getName())) || 
          (ForceGmCommand.worlds.contains(e.getPlayer().getWorld().getName()))) {
          return;
        }
        // With ignoreSpectatorMode true a spectator returns here untouched; with it false they are
        // moved to survival like any other mode.
        if (e.getPlayer().getGameMode() == GameMode.SPECTATOR)
        {
          if (this.plugin.getConfig().getBoolean("ignoreSpectatorMode")) {
            return;
          }
          e.getPlayer().setGameMode(GameMode.SURVIVAL);
          // The message goes out only after a real change and only when GmForced.Message.enabled
          // is true, so it is not repeated on every move.
          if (this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
          }
          return;
        }
        if (e.getPlayer().getGameMode() == GameMode.CREATIVE)
        {
          e.getPlayer().setGameMode(GameMode.SURVIVAL);
          if (this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
          }
          return;
        }
        // A player already in survival matches none of these checks, and the handler ends without
        // changing anything.
        if (e.getPlayer().getGameMode() == GameMode.ADVENTURE)
        {
          e.getPlayer().setGameMode(GameMode.SURVIVAL);
          if (this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
          }
          return;
        }
      }
      else if (this.plugin.getConfig().get("GmForced.GameMode").equals("ADVENTURE"))
      {
        if ((ForceGmCommand.list.contains(e.getPlayer().getName())) || 
          (ForceGmCommand.worlds.contains(e.getPlayer().getWorld().getName()))) {
          return;
        }
        // Example: target ADVENTURE, player 'Steve' in survival, not listed, world not disabled:
        // he is switched to adventure and, with messages on, told so; on his next move he is
        // already in adventure and nothing happens.
        if (e.getPlayer().getGameMode() == GameMode.SURVIVAL)
        {
          e.getPlayer().setGameMode(GameMode.ADVENTURE);
          if (this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
          }
          return;
        }
        // The ignore flag is folded into this condition: with ignoreSpectatorMode true a spectator
        // fails it, also fails the creative check below, and keeps spectator mode.
        if ((e.getPlayer().getGameMode() == GameMode.SPECTATOR) && 
          (!this.plugin.getConfig().getBoolean("ignoreSpectatorMode")))
        {
          e.getPlayer().setGameMode(GameMode.ADVENTURE);
          if (this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
          }
          return;
        }
        if (e.getPlayer().getGameMode() == GameMode.CREATIVE)
        {
          e.getPlayer().setGameMode(GameMode.ADVENTURE);
          if (this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
          }
          return;
        }
      }
      else if (this.plugin.getConfig().get("GmForced.GameMode").equals("CREATIVE"))
      {
        if ((ForceGmCommand.list.contains(e.getPlayer().getName())) || 
          (ForceGmCommand.worlds.contains(e.getPlayer().getWorld().getName()))) {
          return;
        }
        // Same pattern as the adventure branch with creative as the target; a player already in
        // creative passes through all three checks unchanged.
        if (e.getPlayer().getGameMode() == GameMode.SURVIVAL)
        {
          e.getPlayer().setGameMode(GameMode.CREATIVE);
          if (this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
          }
          return;
        }
        if ((e.getPlayer().getGameMode() == GameMode.SPECTATOR) && 
          (!this.plugin.getConfig().getBoolean("ignoreSpectatorMode")))
        {
          e.getPlayer().setGameMode(GameMode.CREATIVE);
          if (this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
          }
          return;
        }
        if (e.getPlayer().getGameMode() == GameMode.ADVENTURE)
        {
          e.getPlayer().setGameMode(GameMode.CREATIVE);
          if (this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
          }
          return;
        }
      }
      else if (this.plugin.getConfig().get("GmForced.GameMode").equals("SPECTATOR"))
      {
        if ((ForceGmCommand.list.contains(e.getPlayer().getName())) || 
          (ForceGmCommand.worlds.contains(e.getPlayer().getWorld().getName()))) {
          return;
        }
        // ignoreSpectatorMode plays no part here: a spectator already matches the target, so none
        // of the three checks below applies to them.
        if (e.getPlayer().getGameMode() == GameMode.SURVIVAL)
        {
          e.getPlayer().setGameMode(GameMode.SPECTATOR);
          if (this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
          }
          return;
        }
        if (e.getPlayer().getGameMode() == GameMode.CREATIVE)
        {
          e.getPlayer().setGameMode(GameMode.SPECTATOR);
          if (this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
          }
          return;
        }
        if (e.getPlayer().getGameMode() == GameMode.ADVENTURE)
        {
          e.getPlayer().setGameMode(GameMode.SPECTATOR);
          if (this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
          }
          return;
        }
      }
    }
  }

  /**
   * Runs for any command text a player sends, not only game-mode commands, and checks nothing
   * itself; e is final so the anonymous task below can use the captured event's player.
   */
  @EventHandler
  public void onExecute(final PlayerCommandPreprocessEvent e)
  {
    // Check one tick later, after the command has had its effect
    Bukkit.getScheduler().runTaskLater(this.plugin, new Runnable()
    {
      // The config and both lists are read when the task runs rather than when the command was
      // sent, so changes made in between, including by the command itself, are seen.
      @Override
      public void run()
      {
        if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.enabled")) {
          // The steps below repeat the move handler's logic branch for branch, so both paths force
          // the same target under the same exemptions.
          if (ForceGmEvent.this.plugin.getConfig().getString("GmForced.GameMode").equals("SURVIVAL"))
          {
            // Because this runs after the command, a player who just added themselves with
            // forcinggm add is already in the list and is skipped.
            if ((ForceGmCommand.list.contains(e.getPlayer().getName())) || 
              (ForceGmCommand.worlds.contains(e.getPlayer().getWorld().getName()))) {
              return;
            }
            // Example: target SURVIVAL and ignoreSpectatorMode true, a player enters spectator by
            // command: one tick later this test returns early and they stay a spectator; with the
            // flag false they are put back in survival.
            if (e.getPlayer().getGameMode() == GameMode.SPECTATOR)
            {
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("ignoreSpectatorMode")) {
                return;
              }
              e.getPlayer().setGameMode(GameMode.SURVIVAL);
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ForceGmEvent.this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
              }
              return;
            }
            if (e.getPlayer().getGameMode() == GameMode.CREATIVE)
            {
              e.getPlayer().setGameMode(GameMode.SURVIVAL);
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ForceGmEvent.this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
              }
              return;
            }
            // An adventure player is switched to survival here; a player already in survival
            // matches no test and the task ends.
            if (e.getPlayer().getGameMode() == GameMode.ADVENTURE)
            {
              e.getPlayer().setGameMode(GameMode.SURVIVAL);
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ForceGmEvent.this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
              }
              return;
            }
          }
          else if (ForceGmEvent.this.plugin.getConfig().get("GmForced.GameMode").equals("ADVENTURE"))
          {
            if ((ForceGmCommand.list.contains(e.getPlayer().getName())) || 
              (ForceGmCommand.worlds.contains(e.getPlayer().getWorld().getName()))) {
              return;
            }
            if (e.getPlayer().getGameMode() == GameMode.SURVIVAL)
            {
              e.getPlayer().setGameMode(GameMode.ADVENTURE);
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ForceGmEvent.this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
              }
              return;
            }
            // With ignoreSpectatorMode true a spectator fails this condition and the creative test
            // below, so they keep spectator mode.
            if ((e.getPlayer().getGameMode() == GameMode.SPECTATOR) && 
              (!ForceGmEvent.this.plugin.getConfig().getBoolean("ignoreSpectatorMode")))
            {
              e.getPlayer().setGameMode(GameMode.ADVENTURE);
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ForceGmEvent.this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
              }
              return;
            }
            // This last case has no return, but it closes the branch, so control leaves run either
            // way.
            if (e.getPlayer().getGameMode() == GameMode.CREATIVE)
            {
              e.getPlayer().setGameMode(GameMode.ADVENTURE);
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ForceGmEvent.this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
              }
            }
          }
          else if (ForceGmEvent.this.plugin.getConfig().get("GmForced.GameMode").equals("CREATIVE"))
          {
            if ((ForceGmCommand.list.contains(e.getPlayer().getName())) || 
              (ForceGmCommand.worlds.contains(e.getPlayer().getWorld().getName()))) {
              return;
            }
            if (e.getPlayer().getGameMode() == GameMode.SURVIVAL)
            {
              e.getPlayer().setGameMode(GameMode.CREATIVE);
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ForceGmEvent.this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
              }
              return;
            }
            if ((e.getPlayer().getGameMode() == GameMode.SPECTATOR) && 
              (!ForceGmEvent.this.plugin.getConfig().getBoolean("ignoreSpectatorMode")))
            {
              e.getPlayer().setGameMode(GameMode.CREATIVE);
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ForceGmEvent.this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
              }
              return;
            }
            // As in the adventure branch, the final case ends the branch without a return, and
            // nothing else runs after it.
            if (e.getPlayer().getGameMode() == GameMode.ADVENTURE)
            {
              e.getPlayer().setGameMode(GameMode.CREATIVE);
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ForceGmEvent.this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
              }
            }
          }
          else if ((ForceGmEvent.this.plugin.getConfig().get("GmForced.GameMode").equals("SPECTATOR")) && 
            (!ForceGmCommand.list.contains(e.getPlayer().getName())) && 
            (!ForceGmCommand.worlds.contains(e.getPlayer().getWorld().getName())))
          {
            // In this branch the exemptions sit in the else-if condition instead of an early
            // return; an exempt player fails the condition, no other branch follows, and the task
            // ends with no change.
            if (e.getPlayer().getGameMode() == GameMode.SURVIVAL)
            {
              e.getPlayer().setGameMode(GameMode.SPECTATOR);
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ForceGmEvent.this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
              }
              return;
            }
            if (e.getPlayer().getGameMode() == GameMode.CREATIVE)
            {
              e.getPlayer().setGameMode(GameMode.SPECTATOR);
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ForceGmEvent.this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
              }
              return;
            }
            // A spectator matches none of these three tests, since spectator is already the
            // target.
            if (e.getPlayer().getGameMode() == GameMode.ADVENTURE)
            {
              e.getPlayer().setGameMode(GameMode.SPECTATOR);
              if (ForceGmEvent.this.plugin.getConfig().getBoolean("GmForced.Message.enabled")) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', ForceGmEvent.this.plugin.getConfig().getString("GmForced.Message.gmMessage")));
              }
            }
          }
        }
      }
    }, 1L);
  }
}
