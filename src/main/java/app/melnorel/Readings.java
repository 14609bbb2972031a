package app.melnorel;

/**
 * The newest accelerometer readings, x, y and z, shared by the sampler and the game.
 */
public interface Readings
{
  /**
   * Interface fields are static and final, but the elements can be written: 0 is x, 1 y, 2 z.
   */
  int[] readings = new int[3];
}
