package com.dalvolix.util;

/* The byte order modes ByteConverter takes. ByteOrderSwitch maps each mode minus one to its case:
   the big-endian modes 1 and 2 swap the bytes, the little-endian modes 3 and 4 keep them. */
public final class ByteOrderMode
{
  public static final int BIG_ENDIAN = 1;
  
  public static final int NETWORK_ORDER = 2;
  
  public static final int LITTLE_ENDIAN = 3;
  
  public static final int HOST_ORDER = 4;
  
  private ByteOrderMode() {}
  
  public static int[] values()
  {
    // Listed in value order, so index plus one gives the mode.
    return new int[] { BIG_ENDIAN, NETWORK_ORDER, LITTLE_ENDIAN, HOST_ORDER };
  }
}
