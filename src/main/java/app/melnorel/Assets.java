/*
 * Loads the shared resources at start: the level sprite sheet into slot 5 of the level data, the
 * ball sheet and the text labels. It also reads a resource into a string, plays a numbered WAV
 * sound and picks the current font.
 */
package app.melnorel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;

public class Assets
{
  public static LevelData levelData;
  public static Sprite[] ballSprites;
  static Font font;
  private static final Font[] fonts = { Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE) };
  
  public static void load()
    throws IOException
  {
    levelData = new LevelData();
    levelData.sprites[5] = new Sprite[] { new Sprite("/level") };
    ballSprites = new Sprite[] { new Sprite("/ball") };
    Text.load();
  }
  
  static String readResource(String name)
    throws IOException
  {
    InputStream in = Assets.class.getResourceAsStream(name);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] chunk = new byte[512];
    int n;
    // Reads in 512-byte chunks until the stream gives no more bytes; the collected bytes become a
    // String in the platform's default encoding.
    while ((n = in.read(chunk)) > 0) {
      out.write(chunk, 0, n);
    }
    in.close();
    return new String(out.toByteArray());
  }
  
  /** Plays sound<id>.wav; a phone that cannot play it goes on silently. */
  public static void playSound(int id)
  {
    try
    {
      Manager.createPlayer(Assets.class.getResourceAsStream(
        new StringBuffer().append("/sound").append(id).append(".wav").toString()), "audio/x-wav").start();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public static void setFont(int id)
  {
    // id indexes fonts, which holds only entry 0.
    font = fonts[id];
  }
}
