// Stand-in for the Bukkit server API: keeps the listeners' handlers and calls them for an event.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
  private final List<Listener> listeners = new ArrayList<>();
  private final List<Method> handlers = new ArrayList<>();

  public void registerEvents(Listener listener, JavaPlugin plugin)
  {
    for (Method method : listener.getClass().getMethods())
    {
      if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
      {
        listeners.add(listener);
        handlers.add(method);
      }
    }
  }

  /** Calls every handler whose parameter takes this event; a failing one is reported and skipped. */
  public void callEvent(Object event)
  {
    for (int i = 0; i < handlers.size(); i++)
    {
      if (handlers.get(i).getParameterTypes()[0].isInstance(event))
      {
        try
        {
          handlers.get(i).invoke(listeners.get(i), event);
        }
        catch (ReflectiveOperationException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
