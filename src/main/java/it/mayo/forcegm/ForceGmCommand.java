/*
 * Handles the forcinggm command for players: subcommands edit the bypass list, switch forcing on
 * or off in config.yml, show info, or reload every file. The two static lists are the in-memory
 * copies that ForceGmEvent checks on each move and command. They are read from the configurations
 * when this class is first initialized, so both file registrations must already have run by then.
 * Each list edit is set back into its configuration, saved and reloaded in one step, so the file
 * and memory stay in step.
 */
package it.mayo.forcegm;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ForceGmCommand
  implements CommandExecutor
{
  private Main plugin;

  public ForceGmCommand(Main plugin)
  {
    this.plugin = plugin;
  }
  /**
   * Entries are compared with exact, case-sensitive matching against player names, so listing
   * 'steve' does not exempt 'Steve'.
   */
  static List<String> list = BypasserListFile.fileBypasserList.getStringList("BypasserList");
  /**
   * No subcommand edits this list; it only changes when the reload subcommand refills it from the
   * file.
   */
  static List<String> worlds = DisabledWorldsFile.fileWorlds.getStringList("DisabledWorlds");

  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
  {
    // Console senders and unrecognised subcommands fall through to the final false, which tells
    // Bukkit the command was not handled.
    if ((cmd.getName().equalsIgnoreCase("forcinggm")) && ((sender instanceof Player)))
    {
      // The permission node itself comes from config.yml, so changing it there and running reload
      // changes who may use the command.
      if (!sender.hasPermission(this.plugin.getConfig().getString("permission")))
      {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.errore")));
        return true;
      }
      if (args.length == 0)
      {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.comando")));

        return true;
      }
      if (args[0].equalsIgnoreCase("help"))
      {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&l/" + cmd.getName() + " help &8&l| &7&lper questa lista"));

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&l/" + cmd.getName() + " add [nome] &8&l| &7&lper far bypassare"));

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&l/" + cmd.getName() + " remove [nome] &8&l| &7&lper rimuovere dal bypass"));

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&l/" + cmd.getName() + " enable &8&l| &7&lper riabilitare totalmente"));

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&l/" + cmd.getName() + " disable &8&l| &7&lper disabilitare totalmente"));

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&l/" + cmd.getName() + " info &8&l| &7&lAutore e versione"));

        // This line already uses section signs; translating '&' leaves them as they are, so it
        // renders like the other help lines.
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "§c§l/" + cmd.getName() + " reload §8§l| §7§lper ricaricare la lista"));

        return true;
      }
      if (args[0].equalsIgnoreCase("add"))
      {
        if (args.length >= 2)
        {
          if (!list.contains(args[1]))
          {
            list.add(args[1]);
            // Setting the list, saving and then reloading makes the configuration re-read exactly
            // what was just written, keeping file and memory matching.
            BypasserListFile.fileBypasserList.set("BypasserList", list);BypasserListFile.saveFileBypasserList();BypasserListFile.reloadFileBypasserList();

            // The placeholder is replaced after colour translation, so codes in the typed name
            // stay literal: '&a%player% added' with 'Bob' gives '§aBob added', but with '&cBob'
            // gives '§a&cBob added'.
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.added")).replace("%player%", args[1]));
            return true;
          }
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.alreadyBypasser")).replace("%player%", args[1]));
          return true;
        }
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.noaddarg")));

        return true;
      }
      if (args[0].equalsIgnoreCase("remove"))
      {
        if (args.length >= 2)
        {
          if (list.contains(args[1]))
          {
            // remove(Object) drops only the first equal entry; add refuses duplicates, but a
            // hand-edited file could hold two, and then one would stay.
            list.remove(args[1]);
            BypasserListFile.fileBypasserList.set("BypasserList", list);BypasserListFile.saveFileBypasserList();BypasserListFile.reloadFileBypasserList();

            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.removed")).replace("%player%", args[1]));
            return true;
          }
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.noalreadyBypasser")).replace("%player%", args[1]));
          return true;
        }
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.noremarg")));

        return true;
      }
      if (args[0].equalsIgnoreCase("enable"))
      {
        // The flag is read from the live config, so it reflects the last enable, disable or
        // reload; saveConfig then writes the change to config.yml so it survives a restart.
        if (this.plugin.getConfig().getBoolean("GmForced.enabled"))
        {
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.alreadyenabled")));

          return true;
        }
        this.plugin.getConfig().set("GmForced.enabled", true); this.plugin.saveConfig();

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.enabled")));

        return true;
      }
      if (args[0].equalsIgnoreCase("disable"))
      {
        if (!this.plugin.getConfig().getBoolean("GmForced.enabled"))
        {
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.alreadydisabled")));

          return true;
        }
        this.plugin.getConfig().set("GmForced.enabled", false); this.plugin.saveConfig();

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.disabled")));

        return true;
      }
      if (args[0].equalsIgnoreCase("info"))
      {
        sender.sendMessage("§3Plugin creato da: §bExampleDev");
        sender.sendMessage("§3Versione: §b" + Main.getVersion());

        return true;
      }
      if (args[0].equalsIgnoreCase("reload"))
      {
        BypasserListFile.reloadFileBypasserList();
        DisabledWorldsFile.reloadFileWorlds();

        // Replace the in-memory lists with the freshly loaded file contents. These are read before
        // clearing, because after a failed load the configurations may still hold these same lists.
        List<String> loadedList = BypasserListFile.fileBypasserList.getStringList("BypasserList");
        List<String> loadedWorlds = DisabledWorldsFile.fileWorlds.getStringList("DisabledWorlds");
        list.clear();
        worlds.clear();
        list.addAll(loadedList);
        worlds.addAll(loadedWorlds);
        BypasserListFile.fileBypasserList.set("BypasserList", list);
        DisabledWorldsFile.fileWorlds.set("DisabledWorlds", worlds);

        // config.yml is reloaded last and the confirmation text is read afterwards, so an edited
        // reload message shows at once.
        this.plugin.reloadConfig();

        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("Messages.reloadmsg")));

        return true;
      }
    }
    return false;
  }
}
