// Stand-in for the Bukkit server API: settings kept in a file, where a dotted path names a nested
// section.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration
{
  protected Map<Object, Object> root = new LinkedHashMap<>();

  protected abstract String saveToString();

  /** Replaces the whole content with the one that the text holds. */
  protected abstract void loadFromString(String text) throws InvalidConfigurationException;

  /**
   * There are no default values here. Bukkit's get falls back to the defaults section for a
   * missing path, while this stub gives null.
   */
  public Object get(String path)
  {
    Object value = root;
    for (String key : path.split("\\."))
    {
      if (!(value instanceof Map))
      {
        return null;
      }
      value = ((Map<?, ?>) value).get(key);
    }
    return value;
  }

  public String getString(String path)
  {
    Object value = get(path);
    return value == null ? null : value.toString();
  }

  public boolean getBoolean(String path)
  {
    return Boolean.TRUE.equals(get(path));
  }

  public List<String> getStringList(String path)
  {
    List<String> list = new ArrayList<>();
    Object value = get(path);
    if (value instanceof List)
    {
      for (Object entry : (List<?>) value)
      {
        list.add(String.valueOf(entry));
      }
    }
    return list;
  }

  public boolean contains(String path)
  {
    return get(path) != null;
  }

  @SuppressWarnings("unchecked")
  public void set(String path, Object value)
  {
    String[] keys = path.split("\\.");
    Map<Object, Object> section = root;
    for (int i = 0; i < keys.length - 1; i++)
    {
      if (!(section.get(keys[i]) instanceof Map))
      {
        section.put(keys[i], new LinkedHashMap<>());
      }
      section = (Map<Object, Object>) section.get(keys[i]);
    }
    // Bukkit removes the key when set is given null. This stub stores a null entry, which get then
    // reports as absent.
    section.put(keys[keys.length - 1], value);
  }

  public void save(File file) throws IOException
  {
    file.getAbsoluteFile().getParentFile().mkdirs();
    Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
  }

  public void load(File file) throws IOException, InvalidConfigurationException
  {
    try (InputStream in = new FileInputStream(file))
    {
      loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }
}
