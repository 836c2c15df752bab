/*
 * Sends a data block to the device: request byte 0x57, a zero acknowledgement, an eight-byte
 * header, then the body, returning true only on a zero final status.
 */
package com.dalvolix.lupicgi.command.write;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;
import com.dalvolix.util.ByteConverter;
import com.dalvolix.util.Endianness;

import java.util.Arrays;

public final class BlockCommand
    extends StatusChecker
{
    private final byte[] header;
    private final byte[] body;

    private BlockCommand(final byte type, final int address, final byte length, final byte[] bytes) {
        // The address bytes are copied into an eight-byte header, padded with zeros if shorter;
        // bytes four to seven are then overwritten with type, length flag, zero and body length.
        this.header    = Arrays.copyOf(ByteConverter.toBytes(address, Endianness.PROTOCOL), 8);
        this.header[4] = type;
        this.header[5] = length;
        this.header[6] = (byte) 0x00;
        this.header[7] = (byte) bytes.length;

        this.body      = bytes;
    }

    public BlockCommand(final int type, final int address, final int b1, final int b2)
    {
        // b1 is split into high and low bytes, so 0x1234 yields 0x12, 0x34; body length is four
        // and the flag byte zero.
        this((byte) type, address, (byte) 0x00, new byte[] {(byte) (b1 >> 8), (byte) b1, (byte) b2, (byte) 0x00});
    }

    public BlockCommand(final int type, final int address, final int b1, final int b2, final int b3, final int b4, final int b5)
    {
        // Five low bytes plus a trailing zero give a six-byte body with flag byte 0x01.
        this((byte) type, address, (byte) 0x01, new byte[] {(byte) b1, (byte) b2, (byte) b3, (byte) b4, (byte) b5, (byte) 0x00});
    }

    public final Boolean write(
        final Channel channel)
    {
        channel.writeByte(0x57);
        int status = channel.readByte();
        if (status == 0x00) {
            channel.writeBytes(this.header);
            channel.writeBytes(this.body);
            status = channel.readByte();
            if (status == 0x00)
                return true;
        }
        else {
            checkStatus(status);
        }

        return false;
    }
}
