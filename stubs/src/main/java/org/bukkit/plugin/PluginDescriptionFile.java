// Stand-in for the Bukkit server API: what a plug-in's plugin.yml tells of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
  private final String name;
  private final String main;
  private final String version;
  private final Map<String, Command> commands = new LinkedHashMap<>();

  public PluginDescriptionFile(InputStream pluginYml)
  {
    Map<String, Object> yml = new Yaml().load(pluginYml);
    // A missing name, main or version becomes the text "null" here, where Bukkit's description
    // file throws InvalidDescriptionException.
    name = String.valueOf(yml.get("name"));
    main = String.valueOf(yml.get("main"));
    version = String.valueOf(yml.get("version"));
    Object declared = yml.get("commands");
    if (declared instanceof Map)
    {
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) declared).entrySet())
      {
        Object usage = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get("usage") : null;
        String command = String.valueOf(entry.getKey());
        commands.put(command, new Command(command, usage == null ? null : usage.toString()));
      }
    }
  }

  public String getName()
  {
    return name;
  }

  public String getMain()
  {
    return main;
  }

  public String getVersion()
  {
    return version;
  }

  public Map<String, Command> getCommands()
  {
    return commands;
  }
}
