/*
 * Gives random ints from one shared generator, and max must exceed min.
 */
package app.melnorel;

import java.util.Random;

public class Rng
{
  private static final Random random = new Random();
  
  /** Uniform in [min, max). */
  public static int range(int min, int max)
  {
    return min + random.nextInt(max - min);
  }
}
