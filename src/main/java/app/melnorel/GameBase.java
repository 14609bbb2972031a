package app.melnorel;

import javax.microedition.lcdui.Graphics;

/**
 * One round of a mini-game: its state, the camera that follows it and the banner at its end.
 */
public abstract class GameBase
{
  public static boolean compact;
  public static int tintR;
  public static int tintG;
  public static int tintB;
  public static int winColor = 0x00A000;
  public static int loseColor = 0xC00000;
  public String title;
  public int frameDelay;
  public boolean startRequested;
  public int state;
  public int stateTicks;
  public int score;
  public boolean success;
  public boolean visible;
  public boolean started;
  public boolean needsRedraw;
  public int lives;
  public int[] stageSizes;
  public int[] stageTypes;
  public int[] soundIds;
  public int rowHeight;
  public int baseY;
  public int worldWidth;
  public Sprite platformSprite;
  public Sprite ballSprite;
  public int playerX;
  public int playerY;
  public int velocityY;
  public int jumpSpeed;
  public int animFrame;
  public int slowMotionLeft;
  public int bonusX;
  public int bannerWidth;
  public int cameraX;
  public int bannerColor;
  private int cameraTarget;
  private int cameraSpeed;
  private int bannerTextColor;
  
  public abstract void computeBaseY();
  
  public abstract void update(int deltaTicks);
  
  public abstract void paint(Graphics g);
  
  /** Puts the round back to its start: state 0, no ticks, no speed, no flags, no score, no banner. */
  public void reset()
  {
    this.state = 0;
    this.stateTicks = 0;
    this.velocityY = 0;
    this.slowMotionLeft = 0;
    this.startRequested = false;
    this.success = false;
    this.visible = false;
    this.score = 0;
    // viewWidth is half the screen, so the banner is a quarter of it: 60 px on a 240-px screen.
    this.bannerWidth = (Screen.viewWidth / 2);
  }
  
  /** x: the world x the screen's left edge should move to; speed: its share per frame, of 1024. */
  public void setCamera(int x, int speed)
  {
    this.cameraTarget = x;
    this.cameraSpeed = speed;
  }
  
  /** Moves the camera toward its target, within the world, and puts the bonus label over x. */
  public void follow(int x, int y)
  {
    // Closes speed/1024 of the gap per call: a gap of 200 at speed 256 moves 50. Division
    // truncates toward zero, so the camera stops once gap * speed < 1024, e.g. under 4 px at speed
    // 256.
    this.cameraX += (this.cameraTarget - this.cameraX) * this.cameraSpeed / 1024;
    if (this.cameraX > this.worldWidth - Screen.width) {
      this.cameraX = (this.worldWidth - Screen.width);
    }
    // The left clamp comes last, so a world narrower than the screen pins the camera at 0.
    if (this.cameraX < 0) {
      this.cameraX = 0;
    }
    // x is in 1/1024 px; bonusX is its pixel relative to the view's left edge, not to the camera.
    this.bonusX = ((x >> 10) - Screen.viewX);
  }
  
  public void showBanner(int color, int textColor)
  {
    this.bannerColor = color;
    this.bannerTextColor = textColor;
    this.visible = true;
  }
  
  /** A ground shadow centred on (x, y): w wide when value is at bottom, nothing at top. */
  public void drawShadow(Graphics g, int color, int x, int y, int w, int top, int bottom, int value)
  {
    // Linear in value: w 20, top 0, bottom 100, value 50 gives 10. A value on the far side of top
    // gives a width of 0 or less and nothing is drawn; bottom must differ from top.
    int width = w * (value - top) / (bottom - top);
    if (width > 0)
    {
      g.setColor(color);
      g.fillArc(x - width / 2, y - 2, width, 4, 0, 360);
    }
  }
  
  /** Draws the round as the camera sees it, and the banner with the score over it. */
  public void draw(Graphics g)
  {
    g.translate(-this.cameraX, 0);
    paint(g);
    // Undone before the banner, so the banner sits in screen coordinates whatever the camera.
    g.translate(this.cameraX, 0);
    if (this.visible)
    {
      // Two pixels of padding above and below the text, which starts 2 px below the banner's top.
      int h = g.getFont().getHeight() + 4;
      g.setColor(this.bannerColor);
      g.fillRect((Screen.width - this.bannerWidth) / 2, (Screen.height - h) / 2, this.bannerWidth, h);
      g.setColor(this.bannerTextColor);
      g.drawString(String.valueOf(this.score), Screen.centerX, (Screen.height - h) / 2 + 2, Graphics.TOP | Graphics.HCENTER);
    }
  }
}
