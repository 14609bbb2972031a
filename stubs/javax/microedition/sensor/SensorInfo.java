/* Stand-in for the Mobile Sensor API (JSR-256), which no registry serves: one accelerometer. */
package javax.microedition.sensor;

public class SensorInfo
{
  private final ChannelInfo[] channels = {
    new ChannelInfo("axis_x"), new ChannelInfo("axis_y"), new ChannelInfo("axis_z") };

  /** Connector.open hands this URL to org.microemu.cldc.sensor.Connection. */
  public String getUrl()
  {
    return "sensor:acceleration;contextType=user";
  }

  public ChannelInfo[] getChannelInfos()
  {
    return channels;
  }
}
