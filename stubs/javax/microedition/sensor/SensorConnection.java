/* Stand-in for the Mobile Sensor API (JSR-256), which no registry serves: one accelerometer. */
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection
{
  void setDataListener(DataListener listener, int bufferSize);
}
