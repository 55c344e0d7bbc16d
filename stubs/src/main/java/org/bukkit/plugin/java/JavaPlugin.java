// Stand-in for the Bukkit server API: the base of a plug-in that the server loads from its jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin
{
  private static final Map<Class<?>, JavaPlugin> loaded = new HashMap<>();
  private PluginDescriptionFile description;
  private File dataFolder;
  private FileConfiguration config;

  /** Called by the stand-in server before onEnable. */
  public final void init(PluginDescriptionFile description, File dataFolder)
  {
    this.description = description;
    this.dataFolder = dataFolder;
    loaded.put(getClass(), this);
  }

  public static <T extends JavaPlugin> T getPlugin(Class<T> type)
  {
    return type.cast(loaded.get(type));
  }

  public void onEnable()
  {
  }

  public void onDisable()
  {
  }

  public File getDataFolder()
  {
    return dataFolder;
  }

  public PluginDescriptionFile getDescription()
  {
    return description;
  }

  public Command getCommand(String name)
  {
    return description.getCommands().get(name);
  }

  public FileConfiguration getConfig()
  {
    if (config == null)
    {
      reloadConfig();
    }
    return config;
  }

  public void reloadConfig()
  {
    // Bukkit's reloadConfig also sets the jar's config.yml as defaults, so missing keys fall back
    // to it. This stub reads the data-folder file alone.
    config = YamlConfiguration.loadConfiguration(configFile());
  }

  public void saveConfig()
  {
    try
    {
      getConfig().save(configFile());
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /** Copies the jar's own config.yml into the data folder when none is there. */
  public void saveDefaultConfig()
  {
    URL resource = ((URLClassLoader) getClass().getClassLoader()).findResource("config.yml");
    // Bukkit's saveDefaultConfig fails when the jar has no config.yml. This stub returns quietly.
    if (configFile().exists() || resource == null)
    {
      return;
    }
    try (InputStream in = resource.openStream())
    {
      dataFolder.mkdirs();
      Files.copy(in, configFile().toPath());
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  private File configFile()
  {
    return new File(dataFolder, "config.yml");
  }
}
