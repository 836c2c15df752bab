/*
 * Holds a four-byte signature array shared by every implementing type.
 */
package com.dalvolix.lupicgi;

public interface Constants {
    byte[] SIGNATURE = new byte[] { 0x29, 0x04, 0x19, 0x38 };
}
