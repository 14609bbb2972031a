/*
 * Steps a JumpGame by hand, with the MIDlet's own loop stopped. It checks walking, jumping and
 * tilt, platforms being hit back or flying past the paddle, the world and camera edges, floor
 * bounces and sprite frame timing. The setup puts a fresh round in play, and each key is pressed
 * and released around a single update.
 */
package app.melnorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JumpGameTest
{
  private JumpGame game;

  @Before
  public void play() throws Exception
  {
    this.game = Phone.round();
    Phone.play(this.game);
  }

  @After
  public void keysUp()
  {
    GameBase.compact = false;
    Input.release(Canvas.LEFT);
    Input.release(Canvas.RIGHT);
  }

  /**
   * Holds one action for a single update of ticks, then releases it and ends the frame as the loop
   * would, returning the change in fixed-point playerX.
   */
  private int stepHolding(int gameAction, int ticks)
  {
    int x = this.game.playerX;
    Input.press(gameAction);
    this.game.update(ticks);
    Input.release(gameAction);
    Input.endFrame();
    return this.game.playerX - x;
  }

  private void jump()
  {
    stepHolding(Canvas.UP, 16);
  }

  @Test
  public void arrowsWalkAndUpJumpsAndLands()
  {
    assertTrue(stepHolding(Canvas.RIGHT, 100) > 0);
    assertEquals(14, this.game.animFrame);
    assertTrue(stepHolding(Canvas.LEFT, 100) < 0);
    assertEquals(13, this.game.animFrame);
    int ground = this.game.playerY;
    jump();
    assertTrue(this.game.playerY < ground);
    // 100 updates of 16 ticks, 1.6 s in all, is enough for the jump to land at the same height.
    for (int i = 0; i < 100; i++) {
      this.game.update(16);
    }
    assertEquals(ground, this.game.playerY);
  }

  @Test
  public void hitsBackWithTheCentreLeftOfThePlayerCountAndTenWin() throws Exception
  {
    int x = this.game.playerX >> 10;
    int y = this.game.playerY >> 10;
    for (int hits = 1; hits <= 10; hits++)
    {
      // playerX and playerY are shifted to pixels; the platform is placed 16 px up-left of the
      // player so that its centre is left of the player and counts as a hit.
      Phone.current(this.game).moveTo(x - 16, y - 16);
      this.game.update(1);
      assertEquals(hits, this.game.score);
    }
    assertEquals(3, this.game.state);
    assertTrue(this.game.success);
    assertTrue(this.game.visible);
    assertEquals(GameBase.winColor, this.game.bannerColor);
    // slow motion after the end, back to normal speed once its budget is spent
    this.game.update(16);
    // Right after the win, the animation is in frames 17 to 19 and time runs slower, so a 16-tick
    // update adds fewer than 16 stateTicks.
    assertTrue(this.game.animFrame >= 17 && this.game.animFrame <= 19);
    int ticks = this.game.stateTicks;
    this.game.update(16);
    assertTrue(this.game.stateTicks - ticks < 16);
    for (int i = 0; i < 300; i++) {
      this.game.update(16);
    }
    // After 300 more updates the slow-motion budget is spent, and 16 ticks count in full.
    ticks = this.game.stateTicks;
    this.game.update(16);
    assertEquals(16, this.game.stateTicks - ticks);
  }

  @Test
  public void aPlatformHitWithItsCentreRightOfThePlayerFliesOn() throws Exception
  {
    // Here the platform's centre is right of the player, so nothing is scored and the round stays
    // in state 2.
    Phone.current(this.game).moveTo((this.game.playerX >> 10) - 4, (this.game.playerY >> 10) - 16);
    this.game.update(1);
    assertEquals(0, this.game.score);
    assertEquals(2, this.game.state);
  }

  /** Flies the current platform at height y past the paddle, until the round goes on or ends. */
  private void flyPastThePaddle(int y) throws Exception
  {
    Platform platform = Phone.current(this.game);
    // Starts 80 px before the world's right edge at speedX 4000, which step turns into 4000*16>>4
    // = 4000 fixed-point units, about 3.9 px, per 16-tick update.
    platform.moveTo(this.game.worldWidth - 80, y);
    platform.speedX = 4000;
    platform.speedY = 0;
    for (int i = 0; i < 100 && platform == Phone.current(this.game) && this.game.state != 3; i++) {
      this.game.update(16);
    }
  }

  @Test
  public void aPlatformOverThePaddlesTopBarCountsOneUnderItLoses() throws Exception
  {
    int topBar = (this.game.playerY >> 10) - this.game.platformSprite.heights[24];
    flyPastThePaddle(topBar - 30);
    assertEquals(1, this.game.score);
    assertEquals(1, this.game.state);
    this.game.draw(Screen.g);
    flyPastThePaddle(topBar + 10);
    assertEquals(3, this.game.state);
    assertEquals(GameBase.loseColor, this.game.bannerColor);
    assertEquals(1, this.game.score);
  }

  @Test
  public void thePlayerStaysInsideTheWorldsEdges()
  {
    // The player is kept twice the height of ball module 2 away from each edge; 5000 ticks are far
    // more than it needs to reach one.
    int margin = this.game.ballSprite.heights[2] << 1;
    stepHolding(Canvas.LEFT, 5000);
    assertEquals(margin, this.game.playerX >> 10);
    stepHolding(Canvas.RIGHT, 5000);
    assertEquals(this.game.worldWidth - margin, this.game.playerX >> 10);
  }

  @Test
  public void inTheAirThePlayerMovesAtHalfSpeed()
  {
    int onGround = stepHolding(Canvas.RIGHT, 16);
    jump();
    assertEquals(onGround / 2, stepHolding(Canvas.RIGHT, 16));
  }

  private int tilt(int reading)
  {
    Readings.readings[0] = reading;
    return stepHolding(0, 16);
  }

  @Test
  public void tiltMovesAtHalfSpeedInTheAirAndNotWithinFifty() throws Exception
  {
    GameBase.compact = true;
    play();
    // Readings of magnitude 50 or less are a dead zone, and a negative x reading moves right.
    assertEquals(0, tilt(50));
    assertEquals(0, tilt(-50));
    int right = tilt(-300);
    int left = tilt(300);
    assertTrue(right > 0 && left < 0);
    jump();
    assertEquals(right / 2, tilt(-300));
    assertEquals(left / 2, tilt(300));
  }

  @Test
  public void theCameraStaysWithinTheWorld() throws Exception
  {
    this.game = Phone.round();
    this.game.update(1);
    // Before play, a single update puts the camera at the world's right end; after play starts, 60
    // one-tick updates bring it back to 0.
    assertEquals(this.game.worldWidth - Screen.width, this.game.cameraX);
    Phone.play(this.game);
    for (int i = 0; i < 60; i++) {
      this.game.update(1);
    }
    assertEquals(0, this.game.cameraX);
  }

  @Test
  public void aPlatformBouncesUpOffTheFloor() throws Exception
  {
    Platform platform = Phone.current(this.game);
    int floor = this.game.playerY >> 10;
    // 20 px above the floor the platform's bottom is still clear, so speedY stays. At 10 px it has
    // passed, so speedY flips. Each step moves only 1000*16>>4 = 1000 units, under one pixel.
    platform.moveTo(0, floor - 20);
    platform.speedY = 1000;
    platform.step(16);
    assertEquals(1000, platform.speedY);
    platform.moveTo(0, floor - 10);
    platform.step(16);
    assertEquals(-1000, platform.speedY);
  }

  @Test
  public void spriteFramesLoopAndBoxesStandAtTheirOffsets()
  {
    Sprite level = Assets.levelData.sprites[5][0];
    // Anim 0's durations loop: tick 79 is still frame 0, tick 319 is frame 3, and tick 400 wraps
    // round to frame 1.
    assertEquals(0, level.frameAt(0, 79));
    assertEquals(3, level.frameAt(0, 319));
    assertEquals(1, level.frameAt(0, 400));
    assertArrayEquals(new int[] { 4, 0, 12, 16 }, level.getBox(0, 2));
  }
}
