/*
 * Reads the labels once from the text resource and draws one by index in the current Assets font,
 * placed by a keypad-style anchor.
 */
package app.melnorel;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Labels from text.txt, one a line.
 */
public class Text
{
  private static String[] labels;
  
  static void load()
    throws IOException
  {
    String text = Assets.readResource("/text.txt");
    int count = 0;
    // Counts newlines, so a last line without one gets no label.
    for (int i = text.indexOf('\n'); i >= 0; i = text.indexOf('\n', i + 1)) {
      count += 1;
    }
    labels = new String[count];
    int start = 0;
    for (int i = 0; i < count; i++)
    {
      int end = text.indexOf('\n', start);
      labels[i] = text.substring(start, end).trim();
      start = end + 1;
    }
  }
  
  /**
   * Anchors are laid out as a keypad: 1 top-left, 5 centred on (x, y), 9 bottom-right.
   */
  public static void drawLabel(int id, int x, int y, int anchor)
  {
    Font font = Assets.font;
    Screen.g.setFont(font);
    // The column (anchor-1)%3 takes 0, 1 or 2 half-widths off x: with anchor 5 and a 40 px label,
    // x shifts left by 20.
    x -= font.stringWidth(labels[id]) * ((anchor - 1) % 3) / 2;
    y -= font.getHeight() * ((anchor - 1) / 3) / 2;
    Screen.g.drawString(labels[id], x, y, Graphics.TOP | Graphics.LEFT);
  }
}
