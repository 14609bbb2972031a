package app.melnorel;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet of modules (rectangles of <name>.png) and anims of them, described by <name>.txt:
 * module count, then x y w h per module; anim count, then per anim its frame count and
 * module dx dy duration per frame.
 */
public class Sprite
{
  private Image image;
  private int[] moduleX;
  private int[] moduleY;
  public int[] widths;
  public int[] heights;
  private int[][] anims;
  private String source;
  private int position;
  
  public Sprite(String name)
    throws IOException
  {
    this.image = Image.createImage(new StringBuffer().append(name).append(".png").toString());
    this.source = Assets.readResource(new StringBuffer().append(name).append(".txt").toString());
    int count = nextInt();
    this.moduleX = new int[count];
    this.moduleY = new int[count];
    this.widths = new int[count];
    this.heights = new int[count];
    for (int m = 0; m < count; m++)
    {
      this.moduleX[m] = nextInt();
      this.moduleY[m] = nextInt();
      this.widths[m] = nextInt();
      this.heights[m] = nextInt();
    }
    // Read after all modules, in file order; the anim count comes right after the last module's h.
    this.anims = new int[nextInt()][];
    for (int a = 0; a < this.anims.length; a++)
    {
      // Four ints per frame: module, dx, dy, duration.
      this.anims[a] = new int[nextInt() * 4];
      for (int i = 0; i < this.anims[a].length; i++) {
        this.anims[a][i] = nextInt();
      }
    }
    // Dropped once parsed; nextInt works only during construction.
    this.source = null;
  }
  
  private int nextInt()
  {
    // Skips every char up to and including space, so tabs and line ends separate numbers; a file
    // ending before all its numbers throws StringIndexOutOfBoundsException.
    while (this.source.charAt(this.position) <= ' ') {
      this.position += 1;
    }
    int start = this.position;
    while ((this.position < this.source.length()) && (this.source.charAt(this.position) > ' ')) {
      this.position += 1;
    }
    // A token that is not a decimal int throws NumberFormatException.
    return Integer.parseInt(this.source.substring(start, this.position));
  }
  
  private void drawModule(int module, int x, int y)
  {
    Screen.g.drawRegion(this.image, this.moduleX[module], this.moduleY[module], this.widths[module], 
      this.heights[module], 0, x, y, Graphics.TOP | Graphics.LEFT);
  }
  
  public void drawFrame(int x, int y, int anim, int frame)
  {
    int[] frames = this.anims[anim];
    drawModule(frames[frame * 4], x + frames[frame * 4 + 1], y + frames[frame * 4 + 2]);
  }
  
  /** The module with its bottom-left corner at (x, y). */
  public void drawLayer(int x, int y, int module)
  {
    // heights is taken away, so y is the module's bottom edge.
    drawModule(module, x, y - this.heights[module]);
  }
  
  /** The frame shown ticks into the looping anim. */
  public int frameAt(int anim, int ticks)
  {
    int[] frames = this.anims[anim];
    int total = 0;
    for (int i = 3; i < frames.length; i += 4) {
      total += frames[i];
    }
    // A total of 0 throws ArithmeticException; a negative ticks leaves left negative and gives
    // frame 0.
    int left = ticks % total;
    int frame = 0;
    // A frame begins at its summed start: with durations 80 and 80, ticks 80 already gives frame
    // 1.
    while ((left -= frames[frame * 4 + 3]) >= 0) {
      frame += 1;
    }
    return frame;
  }
  
  /** The frame's module relative to the draw point: {left, top, right, bottom}. */
  public int[] getBox(int anim, int frame)
  {
    int[] frames = this.anims[anim];
    int module = frames[frame * 4];
    int dx = frames[frame * 4 + 1];
    int dy = frames[frame * 4 + 2];
    // Example: module 8 by 16 at dx 4, dy 0 gives {4, 0, 12, 16}.
    return new int[] { dx, dy, dx + this.widths[module], dy + this.heights[module] };
  }
}
