/*
 * Keeps the names of worlds where forcing is skipped as a YAML configuration in static fields,
 * backed by DisabledWorlds.yml in the plugin's data folder. Registration must come first, since
 * save and reload use what it sets; I/O and parse errors are printed and skipped.
 */
package it.mayo.forcegm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DisabledWorldsFile
{
  private static File file;
  public static FileConfiguration fileWorlds;

  public static void registerFileWorlds()
  {
    file = new File(Main.getPlugin(Main.class).getDataFolder(), "DisabledWorlds.yml");
    fileWorlds = YamlConfiguration.loadConfiguration(file);

    // Saving right after loading leaves the file on disk even when it was missing.
    saveFileWorlds();
  }

  public static void saveFileWorlds()
  {
    try
    {
      fileWorlds.save(file);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public static void reloadFileWorlds()
  {
    try
    {
      fileWorlds.load(file);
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
