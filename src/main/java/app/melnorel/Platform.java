package app.melnorel;

/**
 * A flying platform. World positions are fixed point with 10 fractional bits; pixelX and pixelY
 * are the same positions in world pixels.
 */
public class Platform
{
  public int worldX;
  public int worldY;
  public int pixelX;
  public int pixelY;
  public int speedX;
  public int speedY;
  public int scale;
  public int timer;
  public int spin;
  public boolean active;
  private int floor;
  private int boundsY;
  private int boundsHeight;
  
  public void init(int x, int y, int color, int floor)
  {
    moveTo(x, y);
    this.floor = floor;
  }
  
  /** The box within the platform that meets the floor. */
  public void setBounds(int x, int y, int w, int h)
  {
    this.boundsY = y;
    this.boundsHeight = h;
  }
  
  public void moveTo(int x, int y)
  {
    // 10 fractional bits: pixel 3 becomes 3072.
    this.worldX = (x << 10);
    this.worldY = (y << 10);
    this.pixelX = x;
    this.pixelY = y;
  }
  
  public void step(int ticks)
  {
    // Speed is in 1/1024 px per 16 ticks: speedX 1000 over 16 ticks moves 1000 units, just under a
    // pixel. The shift floors, so negative moves round away from zero.
    this.worldX += (this.speedX * ticks >> 4);
    this.worldY += (this.speedY * ticks >> 4);
    this.pixelX = (this.worldX >> 10);
    this.pixelY = (this.worldY >> 10);
    // bounces up off the floor when its bottom passes it
    if ((this.speedY > 0) && (this.pixelY + this.boundsY + this.boundsHeight > this.floor)) {
      // Flipped only while moving down, so a platform still past the floor is not flipped back on
      // the next step.
      this.speedY = (-this.speedY);
    }
  }
  
  public void reset()
  {
    this.speedX = 0;
    this.speedY = 0;
    this.active = false;
  }
}
