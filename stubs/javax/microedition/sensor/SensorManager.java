/* Stand-in for the Mobile Sensor API (JSR-256), which no registry serves: one accelerometer. */
package javax.microedition.sensor;

public class SensorManager
{
  private static final SensorInfo accelerometer = new SensorInfo();

  /** The accelerometer, for quantity "acceleration" in context "user" (or any context). */
  public static SensorInfo[] findSensors(String quantity, String contextType)
  {
    // A null quantity finds nothing here, where JSR-256 treats it as any quantity.
    if ("acceleration".equals(quantity) && (contextType == null || "user".equals(contextType))) {
      return new SensorInfo[] { accelerometer };
    }
    return new SensorInfo[0];
  }
}
