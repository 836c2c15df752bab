/*
 * Converts between an int and four bytes; ByteOrderSwitch, indexed by a one-based mode, decides
 * whether the bytes are swapped.
 */
package com.dalvolix.util;

public class ByteConverter
{
  private static int reverseBytes(int value)
  {
    return value >>> 24 | value << 24 | value << 8 & 0xFF0000 | value >> 8 & 0xFF00;
  }
  
  public static int fromBytes(byte[] data, int mode)
  {
    int rv = 0;
    // data[0] becomes the low byte, so {1, 2, 3, 4} gives 0x04030201, and cases 1 and 2 swap that
    // to 0x01020304.
    rv = rv << 8 | data[3] & 0xFF;
    rv = rv << 8 | data[2] & 0xFF;
    rv = rv << 8 | data[1] & 0xFF;
    rv = rv << 8 | data[0] & 0xFF;
    switch (ByteOrderSwitch.cases[(mode - 1)])
    {
    case 1: 
    case 2: 
      rv = reverseBytes(rv);
      break;
    }
    return rv;
  }
  
  public static byte[] toBytes(int rv, int mode)
  {
    byte[] arr = new byte[4];
    switch (ByteOrderSwitch.cases[(mode - 1)])
    {
    case 1: 
    case 2: 
      rv = reverseBytes(rv);
    case 3: 
    case 4: 
      // The low byte is written first; cases 1 and 2 swap the value beforehand and then fall
      // through to here.
      arr[0] = ((byte)rv);rv >>= 8;
      arr[1] = ((byte)rv);rv >>= 8;
      arr[2] = ((byte)rv);rv >>>= 8;
      arr[3] = ((byte)rv);
    }
    return arr;
  }
}
