package com.dalvolix.util;

/* Maps a byte order mode (mode - 1) to its conversion case: 1 and 2 swap the bytes, 3 and 4 keep them. */
final class ByteOrderSwitch
{
  /**
   * Indexed by mode minus one, where 0 means no case.
   */
  static final int[] cases;
  
  static
  {
    // Forces ByteOrderMode to load before its constants are read. Each lookup is guarded so a
    // missing constant leaves its slot at 0.
    ByteOrderMode.values();
    cases = new int[4];
    try
    {
      int mode = ByteOrderMode.NETWORK_ORDER;
      cases[1] = 1;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      int mode = ByteOrderMode.BIG_ENDIAN;
      cases[0] = 2;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      int mode = ByteOrderMode.HOST_ORDER;
      cases[3] = 3;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      int mode = ByteOrderMode.LITTLE_ENDIAN;
      cases[2] = 4;
    }
    catch (NoSuchFieldError ignored) {}
  }
}
