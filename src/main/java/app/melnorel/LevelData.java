package app.melnorel;

/**
 * Six slots of sprite sheets, of which Assets fills only slot 5.
 */
public class LevelData
{
  public Sprite[][] sprites = new Sprite[6][];
}
