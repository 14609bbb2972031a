package app.melnorel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen and its back buffer. The view is the middle half of the screen's width.
 */
public class Screen
{
  public static int width;
  public static int height;
  public static Image buffer;
  public static Graphics g;
  public static int viewX;
  public static int viewWidth;
  public static int viewHeight;
  public static int centerX;
  public static int startX;
  public static int scale;
  public static int maxStep;
  
  public static void init(int w, int h)
  {
    width = w;
    height = h;
    buffer = Image.createImage(w, h);
    g = buffer.getGraphics();
    // The middle half of the width: 240 px gives viewX 60 and viewWidth 120.
    viewX = w / 4;
    viewWidth = w / 2;
    viewHeight = h / 2;
    centerX = w / 2;
    startX = w / 2;
    scale = w;
    // A quarter of the height: 80 on a 320-px screen.
    maxStep = h / 4;
  }
  
  /** Fills the whole screen with the background colour, on g or on the back buffer when g is null. */
  public static void clear(Graphics target)
  {
    if (target == null) {
      target = g;
    }
    // Each tint component must be 0 to 255, or setColor throws IllegalArgumentException.
    target.setColor(GameBase.tintR, GameBase.tintG, GameBase.tintB);
    target.fillRect(0, 0, width, height);
  }
}
