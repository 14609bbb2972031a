/*
 * Tracks direction keys as bit masks. Held bits stay set from press to release, while pressed bits
 * gather every press of a frame until endFrame clears them, so wasPressed still sees a key
 * released before the game read it.
 */
package app.melnorel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * Key state by bits: 1 UP, 2 RIGHT, 4 DOWN, 8 LEFT.
 */
public class Input
{
  public static Display display;
  private static int held;
  private static int pressed;
  
  private static int bit(int gameAction)
  {
    switch (gameAction)
    {
    case Canvas.UP: 
      return 1;
    case Canvas.RIGHT: 
      return 2;
    case Canvas.DOWN: 
      return 4;
    case Canvas.LEFT: 
      return 8;
    }
    // Any other action, such as FIRE, maps to 0 and leaves both masks unchanged.
    return 0;
  }
  
  public static void press(int gameAction)
  {
    held |= bit(gameAction);
    pressed |= bit(gameAction);
  }
  
  public static void release(int gameAction)
  {
    held &= ~bit(gameAction);
  }
  
  /** Forgets the presses of the frame that has ended. */
  public static void endFrame()
  {
    pressed = 0;
  }
  
  public static boolean isHeld(int bits)
  {
    return (held & bits) != 0;
  }
  
  public static boolean wasPressed(int bits)
  {
    return (pressed & bits) != 0;
  }
  
  public static void vibrate(int ms)
  {
    display.vibrate(ms);
  }
}
