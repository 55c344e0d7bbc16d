/*
 * Bukkit plugin entry point: on enable it loads the bypasser and disabled-worlds data files,
 * seeding each with an empty "{}" entry under its key when absent. It then registers the command
 * executor and event listener and writes the default config.
 */
package it.mayo.forcegm;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {


    @Override
    public void onEnable() {

        //BypasserList

        BypasserListFile.registerFileBypasserList();
        // The key is seeded only when missing, so existing entries survive restarts.
        if(!BypasserListFile.fileBypasserList.contains("BypasserList")){
            BypasserListFile.fileBypasserList.set("BypasserList", "{}");
            BypasserListFile.saveFileBypasserList();
        }

        //DisabledWorlds
        DisabledWorldsFile.registerFileWorlds();
        if(!DisabledWorldsFile.fileWorlds.contains("DisabledWorlds")){
            DisabledWorldsFile.fileWorlds.set("DisabledWorlds", "{}");
            DisabledWorldsFile.saveFileWorlds();
        }

        //Enable Message

        Bukkit.getConsoleSender().sendMessage("§8[§cForceGm§8] §aAbilitato.");
        registerCmds();
        registerEvents();
        saveDefaultConfig();
    }

    @Override
    public void onDisable() {

        Bukkit.getConsoleSender().sendMessage("§8[§cForceGm§8] §cDisabilitato.");
    }

    public void registerCmds() {
        // The "forcinggm" command must be declared in the plugin descriptor, or getCommand returns
        // null here.
        getCommand("forcinggm").setExecutor(new ForceGmCommand(this));
    }

    public void registerEvents() {
        Bukkit.getPluginManager().registerEvents(new ForceGmEvent(this), this);
    }

    public static String getVersion() {
        // Looks up the loaded instance of this plugin, so it works only once the plugin is loaded.
        return getPlugin(Main.class).getDescription().getVersion();
    }
}
