/* Stand-in for the Mobile Sensor API (JSR-256), which no registry serves: one accelerometer. */
package javax.microedition.sensor;

/** One sample of one channel. */
public class Data
{
  private final ChannelInfo channel;
  private final int value;

  public Data(ChannelInfo channel, int value)
  {
    this.channel = channel;
    this.value = value;
  }

  public ChannelInfo getChannelInfo()
  {
    return channel;
  }

  public int[] getIntValues()
  {
    // Always one value, where JSR-256 gives one per buffered sample.
    return new int[] { value };
  }
}
