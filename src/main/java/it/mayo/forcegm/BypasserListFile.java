/*
 * Keeps the bypass list as a YAML configuration in static fields, backed by BypasserList.yml in
 * the plugin's data folder. Registration must run before save or reload, since both use the file
 * and configuration it sets; their errors are printed and otherwise ignored.
 */
package it.mayo.forcegm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class BypasserListFile
{
  private static File file;
  public static FileConfiguration fileBypasserList;

  public static void registerFileBypasserList()
  {
    file = new File(Main.getPlugin(Main.class).getDataFolder(), "BypasserList.yml");
    fileBypasserList = YamlConfiguration.loadConfiguration(file);

    // Writing the just-loaded contents straight back creates the file when it did not exist yet.
    saveFileBypasserList();
  }

  public static void saveFileBypasserList()
  {
    try
    {
      fileBypasserList.save(file);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public static void reloadFileBypasserList()
  {
    try
    {
      fileBypasserList.load(file);
    }
    catch (InvalidConfigurationException e)
    {
      e.printStackTrace();
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
