// Stand-in for the Bukkit server API: turns alternate colour codes into the game's own.
package org.bukkit;

public final class ChatColor
{
  private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

  private ChatColor()
  {
  }

  public static String translateAlternateColorCodes(char altColorChar, String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i + 1 < chars.length; i++)
    {
      if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0)
      {
        chars[i] = '\u00a7';
      }
    }
    return new String(chars);
  }
}
