/* Stand-in for the Mobile Sensor API (JSR-256), which no registry serves: one accelerometer. */
package javax.microedition.sensor;

public class ChannelInfo
{
  private final String name;

  ChannelInfo(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}
