/*
 * Runs the ForceGm plug-in end to end through ConsoleServer, then checks what players and the
 * console were sent and what ended up in the plug-in's YAML files. Each test begins with no data
 * folder. It then calls start with console lines such as join, move, gamemode and "name:
 * /command", which may be mixed with Runnable edits that run between two lines. start returns all
 * printed output, said picks out one player's messages, and file reads a saved YAML file back
 * after the run. Some tests call start twice, so the second run reads what the first one saved.
 */
package it.mayo.forcegm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.GameMode;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.ConsoleServer;

/**
 * Each test starts the stand-in server on the built plug-in and types console lines at it, as a
 * user does.
 */
class ForceGmTest
{
  /**
   * The data folder the tests expect the plug-in to get: ConsoleServer gives it "plugins" plus the
   * plugin.yml name, relative to the working directory.
   */
  private static final File DATA = new File("plugins/ForceGm");
  /**
   * Joins a player named admin in world "world" in SURVIVAL; every word after the mode is a
   * permission, so admin holds only forcegm.admin.
   */
  private static final String ADMIN = "join admin world SURVIVAL forcegm.admin";
  /**
   * The message each asserted forcing sends to the player, right after the game-mode line.
   */
  private static final String FORCED = "§cLa tua modalità di gioco è stata forzata.";

  /**
   * Gives every test a clean start, so no test sees files or lists left by another.
   */
  @BeforeEach
  void removeData() throws IOException
  {
    if (DATA.exists())
    {
      try (Stream<Path> paths = Files.walk(DATA.toPath()))
      {
        // Files.walk lists a folder before its contents, so the reverse order deletes children
        // first and each folder is empty by the time it is deleted.
        paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
      }
    }
  }

  /** Starts the server and plays the steps: a console line, or a Runnable run before the next line. */
  private static String start(Object... steps) throws Exception
  {
    // The plug-in is loaded from wherever Main's classes were built, which is a classes folder or
    // a jar.
    File classes = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    Iterator<Object> next = Arrays.asList(steps).iterator();
    // Only readLine is overridden, because ConsoleServer.run reads nothing else. Runnables are run
    // in place until the next String, which becomes the next console line, and null ends the run.
    // The server ticks after each line, so a Runnable placed between two lines runs after the tick
    // that follows the first of them.
    BufferedReader in = new BufferedReader(Reader.nullReader())
    {
      @Override
      public String readLine()
      {
        while (next.hasNext())
        {
          Object step = next.next();
          if (step instanceof String)
          {
            return (String) step;
          }
          ((Runnable) step).run();
        }
        return null;
      }
    };
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The stream flushes on each println. Messages hold § and accented letters, so writing and
    // decoding both use UTF-8 to keep them intact.
    new ConsoleServer(new PrintStream(out, true, StandardCharsets.UTF_8)).run(classes, in);
    return out.toString(StandardCharsets.UTF_8);
  }

  /** What the player was sent, in order. */
  private static List<String> said(String output, String player)
  {
    // Player messages are printed as "[name] message", so the cut is the name length plus 3. For
    // example "[p1] hi" gives substring(5), which is "hi". Console lines and stack traces are
    // dropped.
    return output.lines().filter(line -> line.startsWith("[" + player + "] "))
      .map(line -> line.substring(player.length() + 3)).collect(Collectors.toList());
  }

  /** A hand edit of one of the plug-in's files. */
  private static Runnable edit(String fileName, String path, Object value)
  {
    // The edit is deferred so it can be passed to start as a step. At run time it loads the file
    // as it is then (empty if missing), sets one dotted path and writes the file back, keeping the
    // other keys.
    return () ->
    {
      File file = new File(DATA, fileName);
      YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
      yml.set(path, value);
      try
      {
        yml.save(file);
      }
      catch (IOException e)
      {
        // Runnable cannot throw a checked exception, so the failure is rethrown unchecked.
        throw new UncheckedIOException(e);
      }
    };
  }

  private static YamlConfiguration file(String fileName)
  {
    return YamlConfiguration.loadConfiguration(new File(DATA, fileName));
  }

  @Test
  void startWritesTheFilesAndASecondStartKeepsWhatTheyHold() throws Exception
  {
    // Starting and stopping at once prints exactly two lines, one on enable and one on disable,
    // and it writes the three files checked below.
    assertEquals(List.of("§8[§cForceGm§8] §aAbilitato.", "§8[§cForceGm§8] §cDisabilitato."), start("stop").lines().collect(Collectors.toList()));
    for (String fileName : List.of("BypasserList.yml", "DisabledWorlds.yml", "config.yml"))
    {
      assertTrue(new File(DATA, fileName).isFile(), fileName);
    }
    // These edits come between two runs. They show that the second start reads the saved values
    // and does not overwrite them: bob bypasses, the world nether is disabled, and the mode is
    // CREATIVE.
    edit("BypasserList.yml", "BypasserList", List.of("bob")).run();
    edit("DisabledWorlds.yml", "DisabledWorlds", List.of("nether")).run();
    edit("config.yml", "GmForced.GameMode", "CREATIVE").run();

    String output = start("join bob world SURVIVAL", "join nomad nether SURVIVAL", "join p1 world SURVIVAL", "move bob", "move nomad", "move p1");

    assertEquals(List.of(), said(output, "bob"));
    assertEquals(List.of(), said(output, "nomad"));
    // Only p1 is forced, because bob is on the bypass list and nomad is in a disabled world.
    assertEquals(List.of("Your game mode is now CREATIVE", FORCED), said(output, "p1"));
  }

  @Test
  void forcinggmAloneRepliesAndHelpListsTheSevenSubcommands() throws Exception
  {
    List<String> replies = said(start(ADMIN, "admin: /forcinggm", "admin: /forcinggm help"), "admin");

    assertEquals("§cUsa §7/forcinggm help §cper la lista dei comandi.", replies.get(0));
    // One usage reply plus one line per subcommand gives 1 + 7 = 8 replies.
    assertEquals(8, replies.size());
    assertTrue(replies.stream().skip(1).allMatch(line -> line.startsWith("§c§l/forcinggm ")));
  }

  @Test
  void addSavesTheBypasserWhoIsThenLeftAlone() throws Exception
  {
    // bob joins in CREATIVE, so moving would force him if the add had not taken effect at once.
    // The second add hits the duplicate case, and the bare add hits the usage case.
    String output = start(ADMIN, "join bob world CREATIVE", "admin: /forcinggm add bob", "move bob", "admin: /forcinggm add bob", "admin: /forcinggm add");

    assertEquals(List.of("§abob ora bypassa la modalità forzata.", "§cbob è già nella lista bypass.", "§cUso: /forcinggm add [nome]"), said(output, "admin"));
    assertEquals(List.of(), said(output, "bob"));
    assertEquals(List.of("bob"), file("BypasserList.yml").getStringList("BypasserList"));
  }

  @Test
  void removeTakesTheBypasserOutOfTheFileAndForcesThemAgain() throws Exception
  {
    // Removing bob right after adding him makes the next move force him. Removing carl, who was
    // never added, gives the not-listed reply.
    String output = start(ADMIN, "join bob world CREATIVE", "admin: /forcinggm add bob", "admin: /forcinggm remove bob", "move bob", "admin: /forcinggm remove carl", "admin: /forcinggm remove");

    assertEquals(List.of("§abob ora bypassa la modalità forzata.", "§abob è stato rimosso dalla lista bypass.", "§ccarl non è nella lista bypass.", "§cUso: /forcinggm remove [nome]"), said(output, "admin"));
    assertEquals(List.of("Your game mode is now SURVIVAL", FORCED), said(output, "bob"));
    assertEquals(List.of(), file("BypasserList.yml").getStringList("BypasserList"));
  }

  @Test
  void disableAndEnableAreSavedAndTakeEffectAtOnce() throws Exception
  {
    // Two separate runs. In the second run enable succeeds and does not reply "already enabled",
    // which proves the disabled flag from the first run was read back from config.yml.
    String off = start(ADMIN, "join p1 world CREATIVE", "admin: /forcinggm disable", "move p1", "admin: /forcinggm disable");

    assertEquals(List.of("§cModalità forzata disabilitata.", "§cLa modalità forzata è già disabilitata."), said(off, "admin"));
    assertEquals(List.of(), said(off, "p1"));
    assertEquals(false, file("config.yml").get("GmForced.enabled"));

    String on = start(ADMIN, "join p1 world CREATIVE", "admin: /forcinggm enable", "move p1", "admin: /forcinggm enable");

    assertEquals(List.of("§aModalità forzata abilitata.", "§cLa modalità forzata è già abilitata."), said(on, "admin"));
    assertEquals(List.of("Your game mode is now SURVIVAL", FORCED), said(on, "p1"));
    assertEquals(true, file("config.yml").get("GmForced.enabled"));
  }

  @Test
  void infoShowsTheAuthorAndThePluginVersion() throws Exception
  {
    assertEquals(List.of("§3Plugin creato da: §bExampleDev", "§3Versione: §b1.0"), said(start(ADMIN, "admin: /forcinggm info"), "admin"));
  }

  @Test
  void reloadTakesInHandEditsOfTheThreeFilesAndKeepsTheListsWhenAFileIsGone() throws Exception
  {
    // p1 already matches the default mode, so the first move sends nothing. The three edits run
    // before the first reload and switch p1's move to ADVENTURE. The two list files are deleted
    // before the second reload, yet bob and nomad are still left alone, so the loaded lists are
    // kept.
    String output = start(ADMIN, "join bob world CREATIVE", "join nomad nether CREATIVE", "join p1 world SURVIVAL", "move p1",
      edit("BypasserList.yml", "BypasserList", List.of("bob")), edit("DisabledWorlds.yml", "DisabledWorlds", List.of("nether")),
      edit("config.yml", "GmForced.GameMode", "ADVENTURE"), "admin: /forcinggm reload", "move bob", "move nomad", "move p1",
      (Runnable) () -> Stream.of("BypasserList.yml", "DisabledWorlds.yml").forEach(name -> new File(DATA, name).delete()),
      "admin: /forcinggm reload", "move bob", "move nomad");

    // Only the first admin reply is checked, the one from the first reload.
    assertEquals("§aFile ricaricati.", said(output, "admin").get(0));
    assertEquals(List.of(), said(output, "bob"));
    assertEquals(List.of(), said(output, "nomad"));
    assertEquals(List.of("Your game mode is now ADVENTURE", FORCED), said(output, "p1"));
  }

  @Test
  void withoutTheNodeAPlayerIsRefusedAndTheConsoleGetsTheUsage() throws Exception
  {
    // The last line has no "name: /" prefix, so it runs as the console, whose messages print
    // without a name prefix. That is why the usage line is searched for in the raw output.
    String output = start("join p1 world SURVIVAL", "p1: /forcinggm add p1", "forcinggm help");

    assertEquals(List.of("§cNon hai il permesso per usare questo comando."), said(output, "p1"));
    assertTrue(output.lines().anyMatch(line -> line.equals("/forcinggm <help|add|remove|enable|disable|info|reload> (solo per i giocatori)")));
  }

  @Test
  void movingForcesTheModeAndSendsTheMessageOnlyWhileItIsEnabled() throws Exception
  {
    // The second move sends nothing because p1 is already in SURVIVAL.
    assertEquals(List.of("Your game mode is now SURVIVAL", FORCED), said(start("join p1 world CREATIVE", "move p1", "move p1"), "p1"));
    // Runs between the two starts, so only the second run sees the message turned off.
    edit("config.yml", "GmForced.Message.enabled", false).run();

    assertEquals(List.of("Your game mode is now SURVIVAL"), said(start("join p1 world CREATIVE", "move p1"), "p1"));
  }

  @Test
  void oneTickAfterAnyCommandThePlayerIsForcedAgain() throws Exception
  {
    // The gamemode line sets CREATIVE through the server directly. /spawn is not a plug-in
    // command, so p1 first gets "Unknown command". One tick later p1 is forced back, which is why
    // the forcing comes after that reply.
    String output = start("join p1 world SURVIVAL", "gamemode CREATIVE p1", "p1: /spawn");

    assertEquals(List.of("Your game mode is now CREATIVE", "Unknown command: spawn", "Your game mode is now SURVIVAL", FORCED), said(output, "p1"));
  }

  @ParameterizedTest
  @CsvSource({
    "SURVIVAL, true, CREATIVE ADVENTURE",
    "SURVIVAL, false, CREATIVE ADVENTURE SPECTATOR",
    "ADVENTURE, true, SURVIVAL CREATIVE",
    "ADVENTURE, false, SURVIVAL CREATIVE SPECTATOR",
    "CREATIVE, true, SURVIVAL ADVENTURE",
    "CREATIVE, false, SURVIVAL ADVENTURE SPECTATOR",
    "SPECTATOR, true, SURVIVAL CREATIVE ADVENTURE",
    "SPECTATOR, false, SURVIVAL CREATIVE ADVENTURE"})
  void eachForcedModeChangesTheOtherModesOnMoveAndAfterACommand(String forced, boolean ignoreSpectators, String changed) throws Exception
  {
    // The first run only writes the default files, so the two edits below have a config.yml to
    // change.
    start("stop");
    edit("config.yml", "GmForced.GameMode", forced).run();
    edit("config.yml", "ignoreSpectatorMode", ignoreSpectators).run();
    List<String> lines = new ArrayList<>();
    for (GameMode mode : GameMode.values())
    {
      // For each mode, one player moves (for example mCREATIVE) and another runs an unknown
      // command (for example cCREATIVE), both starting in that mode.
      lines.addAll(List.of("join m" + mode + " world " + mode, "move m" + mode, "join c" + mode + " world " + mode, "c" + mode + ": /spawn"));
    }

    String output = start(lines.toArray());

    for (GameMode mode : GameMode.values())
    {
      // changed is a space-separated list matched with contains. For example, forced SPECTATOR
      // with ignoreSpectators true leaves the spectator alone because SPECTATOR is not listed.
      List<String> expected = changed.contains(mode.name()) ? List.of("Your game mode is now " + forced, FORCED) : List.of();
      assertEquals(expected, said(output, "m" + mode), "move from " + mode);
      List<String> afterCommand = said(output, "c" + mode);
      // subList(1, …) skips the "Unknown command: spawn" reply that each command player gets
      // first.
      assertEquals(expected, afterCommand.subList(1, afterCommand.size()), "command from " + mode);
    }
  }
}
