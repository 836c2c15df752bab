/*
 * Declares the operations a client performs on the device through its link: lighting and LED
 * control, instrument playback, schedule setup and start, file reads, login and system options.
 * Most calls return a boolean outcome; getVersion, getPowerOnTime and the file readers return data
 * instead.
 */
package com.dalvolix.lupicgi;

public interface Link {
  boolean setLightLevel(int bank, int level);
  boolean playInst(int channel, int program);
  int getPowerOnTime();
  
  boolean setKeyGlobalSwitch(boolean enable);
  boolean scheduleOff(int channel);
  boolean checkBusy();
  String getVersion();
  boolean setLedOff(int channel);
  /**
   * This overload takes a single program and option per channel.
   */
  boolean setScheduleParam(int channel,
                           int repeat,
                           int program,
                           int option);
  /**
   * This overload takes a bulb and four separate colour-channel values.
   */
  boolean setScheduleParam(int channel,
                           int repeat,
                           int bulb,
                           int r,
                           int g,
                           int b,
                           int w);
  /**
   * Both file readers take an offset and a length; one returns raw bytes and the other text.
   */
  byte[] getFileBytes(int offset, int length);
  boolean setLedOn(int pin,
                   int port,
                   int value);
  boolean scheduleGo(int channel,
                     int first,
                     int on,
                     int off);
  boolean setLedLineCtrl(int channel,
                         int st0,
                         int st1,
                         int st2,
                         int step_en,
                         int msg_srep,
                         int pause);
  String getFileString(int offset, int length);
  boolean login(int mode);
  void nop();
  void stopPlay();
  void sysOptCtrl(int option);
}
