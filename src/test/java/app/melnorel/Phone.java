package app.melnorel;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts JumpMidlet in headless MicroEmulator, as the phone does; each test class has its own JVM.
 */
final class Phone
{
  private static JumpMidlet midlet;

  static JumpMidlet start() throws Exception
  {
    // One MIDlet per JVM; later calls reuse it.
    if (midlet != null) {
      return midlet;
    }
    // The system class loader gives the MIDlet the classes the tests use, statics included.
    Headless.main(new String[] { "--usesystemclassloader", JumpMidlet.class.getName() });
    midlet = (JumpMidlet) MIDletBridge.getCurrentMIDlet();
    // Waits up to 5 s for startApp to make the game.
    for (int i = 0; midlet.game == null && i < 100; i++) {
      Thread.sleep(50);
    }
    return midlet;
  }

  /** A key press and release of a game action, through the emulator's display. */
  static void key(JumpMidlet midlet, int gameAction) throws Exception
  {
    int code = midlet.canvas.getKeyCode(gameAction);
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(code);
  }

  /** A new round as the start makes it, with the MIDlet's own loop stopped so the test steps it. */
  static JumpGame round() throws Exception
  {
    start().destroyApp(true);
    // Lets the loop's current frame end, so only the test calls update.
    Thread.sleep(100);
    JumpGame game = new JumpGame();
    game.reset();
    return game;
  }

  /** Past the intro: a key after the first second starts play. */
  static void play(JumpGame game)
  {
    // 1001 ticks passes the first second; the start request then takes effect on the next update.
    game.update(1001);
    game.startRequested = true;
    game.update(1);
  }

  static Platform current(JumpGame game) throws Exception
  {
    // A private field of JumpGame, read by reflection.
    Field field = JumpGame.class.getDeclaredField("currentPlatform");
    field.setAccessible(true);
    return (Platform) field.get(game);
  }
}
