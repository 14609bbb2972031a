/*
 * Runs the real MIDlet loop. In the first second the camera starts at the world's right end and
 * drifts left while the round stays in state 0, and a key afterwards moves it to state 1.
 */
package app.melnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class JumpMidletTest
{
  @Test
  public void showsThePaddleThenWaitsForAKeyAfterTheFirstSecond() throws Exception
  {
    JumpMidlet midlet = Phone.start();
    JumpGame game = midlet.game;
    Thread.sleep(300);
    assertEquals(game.worldWidth - Screen.width, game.cameraX);
    Thread.sleep(1200);
    assertEquals(0, game.state);
    assertTrue(game.cameraX < game.worldWidth - Screen.width);
    Phone.key(midlet, Canvas.RIGHT);
    Thread.sleep(300);
    assertEquals(1, game.state);
  }
}
