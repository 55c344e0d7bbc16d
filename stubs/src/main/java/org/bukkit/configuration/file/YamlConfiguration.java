// Stand-in for the Bukkit server API: a configuration written and read as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration
  extends FileConfiguration
{
  /** Gives an empty configuration when the file is missing or can't be read. */
  public static YamlConfiguration loadConfiguration(File file)
  {
    YamlConfiguration config = new YamlConfiguration();
    try
    {
      config.load(file);
    }
    catch (IOException | InvalidConfigurationException e)
    {
      // Start empty, as the caller expects.
    }
    return config;
  }

  @Override
  protected String saveToString()
  {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    return new Yaml(options).dump(root);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void loadFromString(String text) throws InvalidConfigurationException
  {
    Object content;
    try
    {
      content = new Yaml().load(text);
    }
    catch (YAMLException e)
    {
      throw new InvalidConfigurationException("Not YAML", e);
    }
    if (content != null && !(content instanceof Map))
    {
      throw new InvalidConfigurationException("Not a map of settings", null);
    }
    root = content == null ? new LinkedHashMap<>() : (Map<Object, Object>) content;
  }
}
