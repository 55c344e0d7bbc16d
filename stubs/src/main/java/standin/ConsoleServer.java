// Stand-in for the server that loads a Bukkit plug-in: no world, blocks or network. It loads the
// plug-in from its jar (or classes folder), plays the players and commands typed at its console,
// fires their events and runs the scheduled tasks, one tick after each line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class ConsoleServer
{
  private static final Pattern PLAYER_COMMAND = Pattern.compile("(\\S+): /(.*)");
  private final PrintStream out;
  private final PluginManager pluginManager = new PluginManager();
  private final BukkitScheduler scheduler = new BukkitScheduler();
  private final Map<String, Player> players = new HashMap<>();
  private final CommandSender console;
  private JavaPlugin plugin;

  public ConsoleServer(PrintStream out)
  {
    this.out = out;
    console = new CommandSender()
    {
      @Override
      public void sendMessage(String message)
      {
        out.println(message);
      }

      @Override
      public boolean hasPermission(String permission)
      {
        return true;
      }
    };
    Bukkit.start(console, pluginManager, scheduler);
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length != 1)
    {
      System.err.println("Usage: java -jar <this jar> <plug-in jar or classes folder>");
      System.exit(2);
    }
    new ConsoleServer(System.out).run(new File(args[0]), new BufferedReader(new InputStreamReader(System.in)));
  }

  /** Enables the plug-in, plays the console lines until stop or the end of input, then disables it. */
  public void run(File pluginPath, BufferedReader in) throws Exception
  {
    try (PluginLoader loader = new PluginLoader(pluginPath.toURI().toURL()))
    {
      PluginDescriptionFile description;
      try (InputStream pluginYml = loader.findResource("plugin.yml").openStream())
      {
        description = new PluginDescriptionFile(pluginYml);
      }
      plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
      plugin.init(description, new File("plugins", description.getName()));
      plugin.onEnable();
      for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
      {
        try
        {
          handle(line.trim());
        }
        catch (IllegalArgumentException e)
        {
          out.println(e.getMessage());
        }
        catch (RuntimeException e)
        {
          e.printStackTrace();
        }
        scheduler.tick();
      }
      plugin.onDisable();
    }
  }

  private void handle(String line)
  {
    String[] words = line.split("\\s+");
    Matcher playerCommand = PLAYER_COMMAND.matcher(line);
    if (words[0].equals("join") && words.length >= 4)
    {
      HashSet<String> permissions = new HashSet<>(Arrays.asList(words).subList(4, words.length));
      players.put(words[1], new Player(words[1], new World(words[2]), GameMode.valueOf(words[3]), permissions, out));
    }
    else if (words[0].equals("move") && words.length == 2)
    {
      pluginManager.callEvent(new PlayerMoveEvent(player(words[1])));
    }
    else if (words[0].equals("gamemode") && words.length == 3)
    {
      player(words[2]).setGameMode(GameMode.valueOf(words[1]));
    }
    else if (playerCommand.matches())
    {
      Player player = player(playerCommand.group(1));
      // Handlers cannot cancel the command here, because it is dispatched whatever they do. In
      // Bukkit, cancelling this event stops the command.
      pluginManager.callEvent(new PlayerCommandPreprocessEvent(player));
      dispatch(player, playerCommand.group(2));
    }
    else if (!line.isEmpty())
    {
      dispatch(console, line.startsWith("/") ? line.substring(1) : line);
    }
  }

  private Player player(String name)
  {
    if (!players.containsKey(name))
    {
      throw new IllegalArgumentException("No player named " + name);
    }
    return players.get(name);
  }

  private void dispatch(CommandSender sender, String commandLine)
  {
    String[] words = commandLine.trim().split("\\s+");
    // Only the plug-in's own commands exist here. A real server also has built-in ones such as
    // gamemode, which this stub offers only as a console line handled in handle.
    Command command = plugin.getCommand(words[0]);
    if (command == null)
    {
      sender.sendMessage("Unknown command: " + words[0]);
      return;
    }
    command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
  }

  /** Takes the plug-in's own classes from its path before its parent's, so each start gets fresh ones. */
  private static class PluginLoader
    extends URLClassLoader
  {
    PluginLoader(URL path)
    {
      super(new URL[] {path}, ConsoleServer.class.getClassLoader());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
    {
      synchronized (getClassLoadingLock(name))
      {
        Class<?> type = findLoadedClass(name);
        if (type == null)
        {
          try
          {
            type = findClass(name);
          }
          catch (ClassNotFoundException e)
          {
            return super.loadClass(name, resolve);
          }
        }
        return type;
      }
    }
  }
}
