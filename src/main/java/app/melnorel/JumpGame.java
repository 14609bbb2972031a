/*
 * Runs one round of a catch-and-pass game: a ball moves along a ground line, steered by keys or,
 * in compact mode, by the tilt value in Readings.readings[0], and can jump while platforms from a
 * pool of ten are launched one at a time from far left. update applies movement in 10-bit fixed
 * point, then dispatches on state: 0 waits for the start request, 1 tests the current platform
 * against the ball, 2 follows it toward the paddle at the right end, and 3 plays the slowed end of
 * the round. Ten counted hits win the round. A platform that reaches the paddle too low and then
 * runs off the right end loses it. reset must run before update or paint because it creates the
 * platforms and the paddle geometry.
 */
package app.melnorel;

import javax.microedition.lcdui.Graphics;

public final class JumpGame
  extends GameBase
{
  /**
   * Used in rotation through platformIndex; only currentPlatform drives the state logic, while the
   * others keep moving until they are recycled.
   */
  private Platform[] platforms = new Platform[10];
  private Platform currentPlatform;
  private boolean bouncedOffPaddle;
  /**
   * Pixel x, y, width and height of the paddle at the right end of the world, set in reset.
   */
  private int[] paddleRect = new int[4];
  public final int[][] configTable = { { 5, 0 }, { 3, 0 }, { 1, 0 }, { 1, 1 }, { 1, 2 }, { 2, 0 }, { 0, 0 }, { 11, 0 } };
  private int playerScreenX;
  private long elapsedTicks;
  /**
   * -1 means idle; set to 1000 after a counted pass, and the bonus label is drawn while it is
   * positive.
   */
  private int bonusTimer;
  private int platformIndex;
  private int platformSize;
  private int halfSize;
  private int quarterSize;
  private boolean missedFlag;
  private boolean passedFlag;
  private int groundY;
  private int hitCount;
  /**
   * Tick budget loaded when state 3 begins.
   */
  private static int slowMotionLength = 4000;
  private boolean paused = false;
  public JumpGame()
  {
    this.lives = 3;
    this.stageSizes = new int[] { 0, 0, 0, 0, 0, 4 };
    this.stageTypes = new int[] { 0, 3, 4, 5, 0, 0 };
    this.rowHeight = 36;
    computeBaseY();
    this.visible = false;
    // Six stages of 86 px each, giving 516 px.
    this.worldWidth = (this.stageSizes.length * 86);
    this.bonusTimer = -1;
    this.missedFlag = false;
    this.passedFlag = false;
    this.soundIds = new int[] { 3 };
    this.title = "CSOC";
  }
  
  public final void computeBaseY()
  {
    this.baseY = (compact ? 107 : 121);
  }
  
  public final void reset()
  {
    this.frameDelay = 10;
    this.platformSprite = Assets.levelData.sprites[5][0];
    this.ballSprite = Assets.ballSprites[0];
    tintR = 255;
    tintG = 255;
    tintB = 128;
    this.needsRedraw = true;
    // positions are kept in fixed point with 10 fractional bits
    this.groundY = (Screen.centerX - this.platformSprite.widths[0] / 2 << 10);
    this.platformSize = this.platformSprite.widths[2];
    this.halfSize = (this.platformSize >> 1);
    // Collisions use only the middle half of a platform sprite: for size 32, x from pixelX+8 to
    // pixelX+24.
    this.quarterSize = (this.platformSize >> 2);
    for (int i = 0; i < this.platforms.length; i++)
    {
      this.platforms[i] = new Platform();
      // Every platform starts parked one size above and to the left of the origin.
      this.platforms[i].worldX = (-this.platformSize << 10);
      this.platforms[i].worldY = (-this.platformSize << 10);
      this.platforms[i].init(-100, -100, 16777215, this.groundY >> 10);
      this.platforms[i].setBounds(0, 0, this.platformSize, this.platformSize);
      this.platforms[i].active = true;
    }
    this.platformIndex = 0;
    this.currentPlatform = this.platforms[this.platformIndex];
    // The paddle sits on the ground with width 2*size and a thickness of size/6.
    this.paddleRect[0] = (this.worldWidth - this.platformSprite.widths[24]);
    this.paddleRect[1] = ((this.groundY >> 10) - this.platformSprite.heights[24]);
    this.paddleRect[2] = (this.platformSize << 1);
    this.paddleRect[3] = (this.platformSize / 6);
    this.bouncedOffPaddle = false;
    this.playerX = (Screen.startX << 10);
    this.playerY = this.groundY;
    this.animFrame = 12;
    setCamera(this.worldWidth, 1024);
    this.playerScreenX = (Screen.viewX + Screen.viewWidth);
    this.jumpSpeed = 3000;
    this.started = true;
    super.reset();
  }
  
  /**
   * Entry actions run before storing: 1 launches the next platform, 2 shrinks the current one to
   * scale 850 (it launches at 1024), and 3 starts slow motion.
   */
  private void setState(int newState)
  {
    switch (newState)
    {
    case 1: 
      advancePlatform();
      break;
    case 2: 
      this.currentPlatform.scale = 850;
      break;
    case 3: 
      this.slowMotionLeft = slowMotionLength;
    }
    this.state = newState;
  }
  
  public final void update(int deltaTicks)
  {
    // slow motion after the round has ended, fading back to normal speed
    if (this.slowMotionLeft > 0)
    {
      int drain;
      // Slow-motion step: the budget drains by at least one tick per call and faster as it
      // empties. With slowMotionLength 4000 and 3000 left, (4000-3000)>>7 = 7 is taken instead of a
      // smaller deltaTicks.
      if ((drain = slowMotionLength - this.slowMotionLeft >> 7) < deltaTicks) {
        drain = deltaTicks;
      }
      this.slowMotionLeft -= drain;
      int scaled;
      // Time is scaled by the share of the budget already used, with a floor of deltaTicks/8. Just
      // after state 3 begins, 16 ticks drain 16 and give 16*16/4000 = 0, which is raised to 2, so
      // play starts at an eighth of normal speed and recovers.
      if ((scaled = deltaTicks * (slowMotionLength - this.slowMotionLeft) / slowMotionLength) < (deltaTicks >> 3)) {
        scaled = deltaTicks >> 3;
      }
      deltaTicks = scaled;
    }
    if (this.bonusTimer > 0) {
      this.bonusTimer -= deltaTicks;
    }
    this.elapsedTicks += deltaTicks;
    // On the ground the ball shows the idle frame unless an end-of-round frame (17 or above) is
    // already playing.
    if ((this.playerY == this.groundY) && (this.animFrame < 17)) {
      this.animFrame = 12;
    }
    if ((this.state != 0) && (this.state != 3))
    {
      int[] readings = null;
      if (compact)
      {
        readings = Readings.readings;
        // The tilt value is scaled by Screen.scale/240 and written back into the shared array.
        readings[0] = (readings[0] * Screen.scale / 240);
      }
      // Integer division gives a dead zone: readings from -59 to 59 do nothing, 60 or more (or key
      // 8) decreases x, and -60 or less (or key 2) increases x.
      if ((!Input.isHeld(8)) && ((!compact) || (readings[0] / 10 <= 5)))
      {
        if ((Input.isHeld(2)) || ((compact) && (readings[0] / 10 < -5)))
        {
          if (this.playerY == this.groundY) {
            this.animFrame = 14;
          }
          if (compact) {
            // Speed is proportional to tilt and halved in the air: a reading of -80 over 16 ticks
            // adds 1200 fixed units, about 1.2 px.
            this.playerX += (this.playerY == this.groundY ? -readings[0] * 15 : -readings[0] * 15 / 2) * deltaTicks >> 4;
          } else {
            this.playerX += (this.playerY == this.groundY ? 3500 : 1750) * deltaTicks >> 4;
          }
        }
      }
      else
      {
        if (this.playerY == this.groundY) {
          this.animFrame = 13;
        }
        if (compact) {
          this.playerX -= (this.playerY == this.groundY ? readings[0] * 15 : readings[0] * 15 / 2) * deltaTicks >> 4;
        } else {
          this.playerX -= (this.playerY == this.groundY ? 3500 : 1750) * deltaTicks >> 4;
        }
      }
      // Jumps start only from the ground and restart the animation clock.
      if ((Input.wasPressed(1)) && (this.playerY == this.groundY))
      {
        this.animFrame = 15;
        this.stateTicks = 0;
        this.velocityY = -3000;
      }
      // Keeps x between twice the height of the ball's frame 2 and worldWidth minus that margin,
      // in fixed point.
      if (this.playerX < (this.ballSprite.heights[2] << 10 << 1)) {
        this.playerX = (this.ballSprite.heights[2] << 10 << 1);
      } else if (this.playerX > this.worldWidth - (this.ballSprite.heights[2] << 1) << 10) {
        this.playerX = (this.worldWidth - (this.ballSprite.heights[2] << 1) << 10);
      }
    }
    // Gravity adds 170 to the velocity per 16 ticks, so a jump at -3000 rises for about 18 such
    // steps.
    this.velocityY += (deltaTicks * 85 << 1 >> 4);
    this.playerY += (this.velocityY * deltaTicks << 1 >> 4);
    // Vertical velocity is not cleared on landing; code checks for "grounded" by comparing playerY
    // with groundY.
    if (this.playerY > this.groundY) {
      this.playerY = this.groundY;
    }
    for (int i = 0; i < this.platforms.length; i++)
    {
      this.platforms[i].step(deltaTicks);
      // Inactive stray platforms that have left past the left edge are recycled.
      if ((!this.platforms[i].active) && (this.platforms[i].pixelX < -this.platformSize)) {
        resetPlatform(this.platforms[i]);
      }
    }
    switch (this.state)
    {
    case 0: 
      if (this.elapsedTicks > 1000L)
      {
        setCamera((this.playerX >> 10) - this.playerScreenX, 100);
        if (this.startRequested) {
          setState(1);
        }
      }
      break;
    case 1: 
      // The ball's hit box comes from frame 13's box, offset by the ball's pixel position.
      int[] box = this.ballSprite.getBox(13, 0);
      int ballLeft = (this.playerX >> 10) + box[0];
      int ballTop = (this.playerY >> 10) + box[1];
      int ballRight = ballLeft + (box[2] - box[0]);
      int ballBottom = ballTop + (box[3] - box[1]);
      for (int i = 0; i < this.platforms.length; i++) {
        if ((this.platforms[i].active) && (ballRight >= this.platforms[i].pixelX + this.quarterSize) && (ballLeft <= this.platforms[i].pixelX + this.quarterSize + this.halfSize) && (ballTop <= this.platforms[i].pixelY + this.quarterSize + this.halfSize) && (ballBottom >= this.platforms[i].pixelY + this.quarterSize)) {
          this.platforms[i].active = false;
          // A platform with positive speedY whose top is above the upper third of the ball has its
          // vertical speed reversed and triggers a vibration.
          if (this.platforms[i].speedY > 0) {
            if (this.platforms[i].pixelY < ballTop + (ballBottom - ballTop) / 3)
            {
              this.platforms[i].speedY = (-this.platforms[i].speedY);
              Input.vibrate(100);
            }
          }
          // Contact while the platform's centre is still left of the ball counts as a hit and
          // reverses the platform's horizontal speed; contact after the centre has passed the ball
          // moves to state 2.
          if (this.platforms[i].pixelX + this.halfSize < this.playerX >> 10)
          {
            this.hitCount += 1;
            this.platforms[i].speedX = (-this.platforms[i].speedX);
            if (this.hitCount >= 10)
            {
              endRound(true);
            }
            else
            {
              advancePlatform();
            }
          }
          else
          {
            setState(2);
          }
        }
      }
      // A platform that gets more than one width past the ball also ends the attempt to catch it.
      if (this.currentPlatform.pixelX > (this.playerX >> 10) + this.platformSize) {
        setState(2);
      }
      setCamera((this.playerX >> 10) - this.playerScreenX, 100);
      break;
    case 2: 
      // The paddle bounces the platform once per pass, because bouncedOffPaddle is cleared only in
      // advancePlatform.
      if ((!this.bouncedOffPaddle) && (this.paddleRect[0] + this.paddleRect[2] >= this.currentPlatform.pixelX + this.quarterSize) && (this.paddleRect[0] <= this.currentPlatform.pixelX + this.quarterSize + this.halfSize) && (this.paddleRect[1] <= this.currentPlatform.pixelY + this.quarterSize + this.halfSize) && (this.paddleRect[1] + this.paddleRect[3] >= this.currentPlatform.pixelY + this.quarterSize))
      {
        // The platform is backed off by one step of its vertical travel before that speed is
        // reversed.
        this.currentPlatform.worldY -= (this.currentPlatform.speedY * deltaTicks >> 4);
        Input.vibrate(400);
        // A platform that spans the whole paddle thickness has struck it side-on, so its
        // horizontal motion is also backed off and reversed.
        if ((this.currentPlatform.pixelY + this.quarterSize < this.paddleRect[1]) && (this.currentPlatform.pixelY + this.quarterSize + this.halfSize > this.paddleRect[1] + this.paddleRect[3]))
        {
          this.currentPlatform.worldX -= (this.currentPlatform.speedX * deltaTicks >> 4);
          this.currentPlatform.speedX = (-this.currentPlatform.speedX);
        }
        this.currentPlatform.speedY = (-this.currentPlatform.speedY);
        this.currentPlatform.active = false;
        this.bouncedOffPaddle = true;
      }
      // A platform knocked back past the left edge of the view counts as a hit and is recycled.
      if ((!this.currentPlatform.active) && (this.currentPlatform.pixelX < (this.playerX >> 10) - this.playerScreenX - this.platformSize))
      {
        this.hitCount += 1;
        resetPlatform(this.currentPlatform);
        if (this.hitCount >= 10) {
          endRound(true);
        } else {
          setState(1);
        }
        if ((!this.missedFlag) && (this.hitCount < 10)) {
          this.bonusTimer = 1000;
        }
      }
      if ((this.currentPlatform.pixelX >= this.paddleRect[0]) && (!this.passedFlag))
      {
        // Checked once per platform: reaching the paddle's x with its inner top at or below the
        // paddle top marks a miss; otherwise the pass counts as a hit.
        this.missedFlag = (this.currentPlatform.pixelY + this.quarterSize >= this.paddleRect[1]);
        this.passedFlag = true;
        if (!this.missedFlag) {
          this.hitCount += 1;
        }
        if ((!this.missedFlag) && (this.hitCount < 10)) {
          this.bonusTimer = 1000;
        }
      }
      // Leaving the right end settles the outcome: a miss loses, ten hits win, and otherwise the
      // next platform is launched.
      if (this.currentPlatform.pixelX >= this.worldWidth)
      {
        resetPlatform(this.currentPlatform);
        if (this.missedFlag) {
          endRound(false);
        } else if (this.hitCount >= 10) {
          endRound(true);
        } else {
          setState(1);
        }
      }
      setCamera(this.currentPlatform.pixelX - Screen.viewX, 100);
      break;
    case 3: 
      setCamera((this.playerX >> 10) - Screen.viewX, 100);
      if ((this.currentPlatform.pixelX < -this.platformSize) || (this.currentPlatform.pixelX > this.worldWidth)) {
        resetPlatform(this.currentPlatform);
      }
      // After landing, a winner picks a frame from 17 upward and a loser from 20 upward, via
      // Rng.range.
      if ((this.playerY == this.groundY) && (this.animFrame < 17))
      {
        if (this.success) {
          this.animFrame = (17 + Rng.range(0, 3));
        } else {
          this.animFrame = (20 + Rng.range(0, 3));
        }
        this.stateTicks = 0;
      }
      break;
    }
    for (int i = 0; i < this.platforms.length; i++) {
      // spin accumulates the horizontal travel and drives the spin frame in paint.
      this.platforms[i].spin -= this.platforms[i].speedX * deltaTicks;
    }
    this.stateTicks += deltaTicks;
    // The score is simply the number of counted hits.
    this.score = this.hitCount;
    follow(this.playerX, this.playerY);
  }
  
  private void resetPlatform(Platform platform)
  {
    platform.reset();
    platform.moveTo(-this.platformSize, -this.platformSize);
  }
  
  /**
   * Launches the next pooled platform 20 widths left of the origin at a random height, with the
   * height range halved on views 64 px or shorter. It gets a vertical speed only when it starts
   * below Screen.maxStep, which is halved when 32 or less. The per-platform flags are also cleared
   * here.
   */
  private void advancePlatform()
  {
    this.platformIndex += 1;
    if (this.platformIndex >= this.platforms.length) {
      this.platformIndex = 0;
    }
    this.currentPlatform = this.platforms[this.platformIndex];
    this.currentPlatform.speedX = Rng.range(3000, 5000);
    this.currentPlatform.timer = 300;
    this.currentPlatform.moveTo(-this.platformSize * 20, 
      Rng.range(0, Screen.viewHeight <= 64 ? Screen.viewHeight / 2 : Screen.viewHeight));
    this.currentPlatform.speedY = (this.currentPlatform.worldY >> 10 > (Screen.maxStep <= 32 ? Screen.maxStep / 2 : Screen.maxStep) ? Rng.range(4500, 6000) : 0);
    this.currentPlatform.scale = 1024;
    this.currentPlatform.active = true;
    this.missedFlag = false;
    this.passedFlag = false;
    this.bouncedOffPaddle = false;
  }
  
  /**
   * Records the result, plays a sound, enters slow-motion state 3 and shows a win or loss banner;
   * only a win vibrates.
   */
  private void endRound(boolean won)
  {
    this.success = won;
    Assets.playSound(7);
    setState(3);
    if (won)
    {
      showBanner(winColor, 16777215);
      Input.vibrate(1000);
    }
    else
    {
      showBanner(loseColor, 16777215);
    }
  }
  public final void paint(Graphics g)
  {
    // Paddle layer 24 is drawn before and layer 25 after the ball and platforms, so those appear
    // between the two paddle layers.
    this.platformSprite.drawLayer(this.paddleRect[0], this.groundY >> 10, 24);
    drawShadow(g, 5031235, this.playerX >> 10, this.groundY >> 10, this.bannerWidth >> 1, (this.groundY >> 10) - 86, this.groundY >> 10, this.playerY >> 10);
    this.ballSprite.drawFrame(this.playerX >> 10, this.playerY >> 10, this.animFrame, 
      this.ballSprite.frameAt(this.animFrame, this.stateTicks));
    for (int i = 0; i < this.platforms.length; i++)
    {
      drawShadow(g, 5031235, this.platforms[i].pixelX + (this.platformSize >> 1), this.groundY >> 10, this.platformSize, (this.groundY >> 10) - 86, this.groundY >> 10, this.platforms[i].pixelY);
      // The frame time comes from the accumulated spin, so the speed of the spin animation follows
      // horizontal speed.
      this.platformSprite.drawFrame(this.platforms[i].pixelX, this.platforms[i].pixelY, 0, 
        this.platformSprite.frameAt(0, 999999999 - (this.platforms[i].spin >> 10)));
    }
    this.platformSprite.drawLayer(this.paddleRect[0], this.groundY >> 10, 25);
    // The bonus label shows only while the bonus timer set after a counted pass is still running.
    if (this.bonusTimer > 0)
    {
      Assets.setFont(0);
      Text.drawLabel(3, this.bonusX + Screen.viewX, Screen.viewHeight, 5);
    }
  }
}
