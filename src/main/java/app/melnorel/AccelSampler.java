/*
 * Reads a three-axis accelerometer through the mobile sensor API and turns its readings into
 * baseline-relative samples. The constructor finds a sensor, opens a connection to it and
 * registers this object as the data listener, then enters state 0. The first batch delivered to
 * dataReceived becomes the baseline and switches to state 1. Each later batch publishes the raw
 * values in the shared Readings.readings array and writes value-minus-baseline into per-axis ring
 * buffers.
 */
package app.melnorel;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public class AccelSampler
  implements Readings, DataListener
{
  /**
   * Filled by findChannels in the order the sensor lists its channels; that order fixes which row
   * of baseline, samples and Readings.readings each axis uses.
   */
  private String[] channelNames = new String[3];
  private SensorConnection sensorConnection;
  private String sensorUrl;
  /**
   * dataReceived acts only on 0 (calibrating) and 1 (sampling); any other value makes it ignore
   * incoming data.
   */
  private int state;
  private int[] baseline = new int[3];
  /**
   * One ring buffer of 500 entries per axis, all written at the shared position sampleIndex.
   */
  private int[][] samples = new int[3][500];
  private int[][] processed;
  private int sampleIndex = 0;
  private boolean ready = false;
  private String log = "";
  
  public AccelSampler()
  {
    String version = System.getProperty(
      "microedition.sensor.version");
    // A missing sensor API version does not stop construction; the channel search is still
    // attempted.
    if (version == null)
    {
      closeConnection();
    }
    try
    {
      findChannels();
    }
    catch (Exception ex)
    {
      closeConnection();
    }
    try
    {
      // sensorUrl stays null if findChannels failed, and the resulting exception is only printed.
      this.sensorConnection = ((SensorConnection)Connector.open(this.sensorUrl));
      // A buffer size of 1 means each callback carries one value per channel, which is why
      // dataReceived reads only getIntValues()[0].
      this.sensorConnection.setDataListener(this, 1);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    // Entering state 0 clears the buffers and calibrates: the first reading becomes the baseline,
    // then state 1 samples.
    setState(0);
  }
  
  /**
   * Closes the connection if one is open; an IOException is printed and not rethrown.
   */
  private void closeConnection()
  {
    try
    {
      if (this.sensorConnection != null) {
        this.sensorConnection.close();
      }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Data arrives as one Data object per channel, and each object is matched to an axis by
   * comparing channel names (compareTo returning 0 means equal strings).
   */
  public void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost)
  {
    switch (this.state)
    {
    case 0: 
      // calibration: remember the resting value of each channel
      for (int r = 0; r < data.length; r++)
      {
        if (data[r].getChannelInfo().getName().compareTo(this.channelNames[0]) == 0) {
          this.baseline[0] = data[r].getIntValues()[0];
        }
        if (data[r].getChannelInfo().getName().compareTo(this.channelNames[1]) == 0) {
          this.baseline[1] = data[r].getIntValues()[0];
        }
        if (data[r].getChannelInfo().getName().compareTo(this.channelNames[2]) == 0) {
          this.baseline[2] = data[r].getIntValues()[0];
        }
      }
      // A single callback is enough to calibrate, so the first batch is the baseline; an axis
      // missing from that batch keeps its previous baseline (0 at first).
      setState(1);
      break;
    case 1: 
      for (int r = 0; r < data.length; r++) {
        if (data[r].getChannelInfo().getName().compareTo(this.channelNames[2]) == 0)
        {
          Readings.readings[2] = data[r].getIntValues()[0];
          this.samples[2][this.sampleIndex] = (Readings.readings[2] - this.baseline[2]);
          if ((this.sampleIndex != 0) && 
            (this.samples[2][this.sampleIndex] == this.samples[2][(this.sampleIndex - 1)])) {
            // Equal neighbours are nudged apart: if the previous entry is 5 and the new one is 5,
            // the new one is stored as 6. Index 0 is never compared with index 499.
            this.samples[2][this.sampleIndex] += 1;
          }
        }
        else if (data[r].getChannelInfo().getName().compareTo(this.channelNames[0]) == 0)
        {
          Readings.readings[0] = data[r].getIntValues()[0];
          this.samples[0][this.sampleIndex] = (Readings.readings[0] - this.baseline[0]);
          if ((this.sampleIndex != 0) && 
            (this.samples[0][this.sampleIndex] == this.samples[0][(this.sampleIndex - 1)])) {
            this.samples[0][this.sampleIndex] += 1;
          }
        }
        else if (data[r].getChannelInfo().getName().compareTo(this.channelNames[1]) == 0)
        {
          Readings.readings[1] = data[r].getIntValues()[0];
          this.samples[1][this.sampleIndex] = (Readings.readings[1] - this.baseline[1]);
          if ((this.sampleIndex != 0) && 
            (this.samples[1][this.sampleIndex] == this.samples[1][(this.sampleIndex - 1)])) {
            this.samples[1][this.sampleIndex] += 1;
          }
        }
      }
      // The position advances once per callback, whichever channels arrived, and wraps from 499
      // back to 0, overwriting the oldest samples.
      this.sampleIndex += 1;
      if (this.sampleIndex >= this.samples[0].length) {
        this.sampleIndex = 0;
      }
      break;
    }
  }
  
  /**
   * Entry actions run before the new state is stored, so the buffers are already reset when
   * dataReceived first sees state 0.
   */
  private void setState(int newState)
  {
    switch (newState)
    {
    case 2: 
      int[] directions = null;
      for (int i = 0; i < directions.length; i++) {
        if (directions[i] == 0) {
          this.log = new StringBuffer().append(this.log).append("UP  ").toString();
        } else if (directions[i] == 1) {
          this.log = new StringBuffer().append(this.log).append("->  ").toString();
        } else if (directions[i] == 2) {
          this.log = new StringBuffer().append(this.log).append("DW  ").toString();
        } else if (directions[i] == 3) {
          this.log = new StringBuffer().append(this.log).append("<-  ").toString();
        }
      }
      break;
    // Entering calibration discards the log, the screen contents, processed data and all samples,
    // and restarts writing at index 0.
    case 0: 
      this.log = "";
      Screen.clear(null);
      this.processed = null;
      this.sampleIndex = 0;
      this.samples = new int[3][500];
    }
    this.state = newState;
  }
  
  private void findChannels()
  {
    // If no sensor matches, the array is empty and indexing element 0 throws; the constructor
    // catches that exception.
    SensorInfo[] sensorsInfo = SensorManager.findSensors("acceleration", "user");
    SensorInfo info = sensorsInfo[0];
    ChannelInfo[] channels = info.getChannelInfos();
    // Exactly three axes are required, otherwise sensorUrl and channelNames stay unset.
    if (channels.length != 3)
    {
      System.out.println(new StringBuffer().append("Should support 3 channels but reports ")
        .append(channels.length).toString());
      closeConnection();
      return;
    }
    // Opened by the constructor once this method returns.
    this.sensorUrl = info.getUrl();
    for (int r = 0; r < channels.length; r++)
    {
      ChannelInfo channelInfo = channels[r];
      // Position r in the sensor's channel list becomes axis index r.
      this.channelNames[r] = channelInfo.getName();
      System.out.println(new StringBuffer().append("channelNames[r]: ").append(this.channelNames[r]).toString());
    }
  }
}
