package app.melnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;

public class AccelSamplerTest
{
  private final PipedOutputStream console = new PipedOutputStream();

  /** Types a line "x y z" for the accelerometer, lets it sample, and gives the player's step. */
  private int tilt(JumpGame game, String line) throws Exception
  {
    // The sensor connection reads lines "x y z" from standard input.
    this.console.write((line + "\n").getBytes());
    this.console.flush();
    // 200 ms covers several of the sampler's 50-ms samples.
    Thread.sleep(200);
    int x = game.playerX;
    game.update(16);
    return game.playerX - x;
  }

  @Test
  public void withTheSensorTheTiltSteers() throws Exception
  {
    // Must come before the round starts: the reading thread is made once per JVM and reads
    // System.in as it is then.
    System.setIn(new PipedInputStream(this.console));
    // Set before Phone.round, so startApp sees it and sets compact.
    System.setProperty("microedition.sensor.version", "1.2");
    JumpGame game = Phone.round();
    assertTrue(GameBase.compact);
    Phone.play(game);
    assertTrue(tilt(game, "-300 0 0") > 0);
    assertTrue(tilt(game, "300 0 0") < 0);
    // 30 lies within the ±50 the game ignores.
    assertEquals(0, tilt(game, "30 0 0"));
    // A new sampler takes the resting 30 0 0 as its baseline and samples relative to it.
    AccelSampler sampler = new AccelSampler();
    Thread.sleep(200);
    Field samples = AccelSampler.class.getDeclaredField("samples");
    samples.setAccessible(true);
    assertEquals(0, ((int[][])samples.get(sampler))[0][0]);
  }
}
