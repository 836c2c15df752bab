package com.dalvolix.lupicgi;

/**
 * Operations on the device that callers use; callers get an implementation through
 * LinkProvider.getLink.
 */
public interface Link {
  boolean matches(int constant, int mode);
  boolean probe(int address, int value);
  int getStatus();
  
  boolean setEnabled(boolean enable);
  boolean waitFor(int timeout);
  boolean isReady();
  String readLine();
  boolean acknowledge(int character);
  boolean writeQuad(int address,
                    int data1,
                    int data2,
                    int data3);
  boolean writeSeven(int address,
                     int b2,
                     int b3,
                     int b4,
                     int b5,
                     int b6,
                     int b7);
  byte[] readBytes(int address, int byteCount);
  boolean sendTriple(int address,
                     int b,
                     int data);
  boolean sendQuad(int address,
                   int b1,
                   int b2,
                   int data);
  boolean sendSeven(int address,
                    int b1,
                    int b2,
                    int b3,
                    int b4,
                    int b5,
                    int b6);
  String readText(int maxLength, int timeout);
  boolean execute(int address);
  void disconnect();
  void flush();
  void setTimeout(int seconds);
}
