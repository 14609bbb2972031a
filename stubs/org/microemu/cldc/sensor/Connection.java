/*
 * Stand-in for the phone's accelerometer (JSR-256), which MicroEmulator lacks. MicroEmulator's
 * Connector.open("sensor:...") loads this class. Once a listener is set it samples every 50 ms
 * until close(), handing the current x, y, z; they start at 0 0 0 and each line "x y z" on
 * standard input sets them.
 */
package org.microemu.cldc.sensor;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorManager;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, SensorConnection, Runnable
{
  private static final int[] values = new int[3];
  private static Thread console;
  private DataListener listener;
  private volatile boolean closed;

  public javax.microedition.io.Connection open(String name)
  {
    return this;
  }

  /**
   * bufferSize is ignored: each call hands one value per channel, where JSR-256 buffers bufferSize
   * values.
   */
  public void setDataListener(DataListener listener, int bufferSize)
  {
    this.listener = listener;
    startThread(this);
    synchronized (values) {
      if (console == null) {
        console = startThread(new Runnable() {
          public void run() {
            readConsole();
          }
        });
      }
    }
  }

  public void close()
  {
    closed = true;
  }

  public void run()
  {
    ChannelInfo[] channels = SensorManager.findSensors("acceleration", "user")[0].getChannelInfos();
    while (!closed) {
      Data[] data = new Data[channels.length];
      for (int i = 0; i < data.length; i++) {
        data[i] = new Data(channels[i], values[i]);
      }
      listener.dataReceived(this, data, false);
      try {
        Thread.sleep(50);
      } catch (InterruptedException ex) {
        return;
      }
    }
  }

  private static Thread startThread(Runnable task)
  {
    Thread thread = new Thread(task);
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  /** Sets the current values from each line "x y z"; other lines are reported and ignored. */
  private static void readConsole()
  {
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    try {
      for (String line; (line = in.readLine()) != null; ) {
        String[] parts = line.trim().split("\\s+");
        try {
          int[] read = { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
          System.arraycopy(read, 0, values, 0, 3);
        } catch (RuntimeException ex) {
          System.out.println("not x y z: " + line);
        }
      }
    } catch (java.io.IOException ex) {
      ex.printStackTrace();
    }
  }
}
