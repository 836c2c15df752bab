package com.dalvolix.util;

/* The byte orders the lupicgi commands pass to ByteConverter. Both are big-endian, as the
   protocol's other multi-byte fields (the file table, the block command body) are. */
public final class Endianness
{
  /**
   * Command codes, counts and addresses of the protocol.
   */
  public static final int PROTOCOL = ByteOrderMode.NETWORK_ORDER;
  
  /**
   * Values the light reads or reports itself: the play address and the power-on counter.
   */
  public static final int DEVICE_ORDER = ByteOrderMode.BIG_ENDIAN;
  
  /**
   * Both constants are big-endian modes, so ByteConverter swaps the bytes for each.
   */
  private Endianness() {}
}
