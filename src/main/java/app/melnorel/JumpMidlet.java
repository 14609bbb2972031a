/*
 * Starts the game once. startApp builds a canvas that shows the back buffer and passes key actions
 * to Input, sizes Screen to it, loads assets, and creates and resets the round. It then runs the
 * frame loop on its own thread until destroyApp clears the running flag. Each frame hands update
 * the real milliseconds since the last one, drops that frame's presses, redraws into the buffer
 * and waits frameDelay ms.
 */
package app.melnorel;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Starts the game on a Canvas and runs its loop: update, clear, draw into the back buffer, show.
 */
public class JumpMidlet
  extends MIDlet
  implements Runnable
{
  JumpGame game;
  Canvas canvas;
  private boolean running;
  
  protected void startApp()
    throws MIDletStateChangeException
  {
    // startApp can run again after a pause, and the existing round is kept.
    if (this.game != null) {
      return;
    }
    this.canvas = new Canvas()
    {
      protected void paint(Graphics g)
      {
        g.drawImage(Screen.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
      }
      
      protected void keyPressed(int keyCode)
      {
        Input.press(getGameAction(keyCode));
        // Any key asks the round to start, even one with no direction bit.
        JumpMidlet.this.game.startRequested = true;
      }
      
      protected void keyReleased(int keyCode)
      {
        Input.release(getGameAction(keyCode));
      }
    };
    Display display = Display.getDisplay(this);
    Screen.init(this.canvas.getWidth(), this.canvas.getHeight());
    Input.display = display;
    try
    {
      Assets.load();
    }
    catch (IOException ex)
    {
      throw new MIDletStateChangeException(ex.toString());
    }
    // A phone that reports a sensor API version plays with compact set, and an AccelSampler is
    // created.
    GameBase.compact = (System.getProperty("microedition.sensor.version") != null);
    if (GameBase.compact) {
      new AccelSampler();
    }
    this.game = new JumpGame();
    this.game.reset();
    this.canvas.setTitle(this.game.title);
    display.setCurrent(this.canvas);
    this.running = true;
    new Thread(this).start();
  }
  
  protected void pauseApp() {}
  
  protected void destroyApp(boolean unconditional)
  {
    this.running = false;
  }
  
  public void run()
  {
    long last = System.currentTimeMillis();
    while (this.running)
    {
      long now = System.currentTimeMillis();
      this.game.update((int)(now - last));
      last = now;
      Input.endFrame();
      Screen.clear(null);
      this.game.draw(Screen.g);
      this.canvas.repaint();
      this.canvas.serviceRepaints();
      try
      {
        Thread.sleep(this.game.frameDelay);
      }
      catch (InterruptedException ex) {}
    }
  }
}
