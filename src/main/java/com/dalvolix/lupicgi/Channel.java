/*
 * Byte-level send and receive operations the command classes use.
 */
package com.dalvolix.lupicgi;

public interface Channel {
    int readByte();
    void writeByte(int b);
    void readFully(byte[] data);
    void writeBytes(byte[] data);
}
