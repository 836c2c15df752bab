/*
 * Sends a seven-byte payload to the device: request byte 0xF8, a zero acknowledgement, the
 * payload, and true only when the final status is zero.
 */
package com.dalvolix.lupicgi.command.write;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;

public final class SevenByteCommand
    extends StatusChecker
{
    private final byte[] bytes;

    public SevenByteCommand(final int b0, final int b1, final int b2, final int b3, final int b4, final int b5, final int b6)
    {
        // the last three values are sent in reverse order
        this.bytes = new byte[7];
        this.bytes[0] = (byte) b0;
        this.bytes[1] = (byte) b1;
        this.bytes[2] = (byte) b2;
        this.bytes[3] = (byte) b3;
        // With arguments 1 to 7 the stored array is 1, 2, 3, 4, 7, 6, 5; each value keeps its low
        // byte only.
        this.bytes[4] = (byte) b6;
        this.bytes[5] = (byte) b5;
        this.bytes[6] = (byte) b4;
    }

    public final Boolean write(
        final Channel channel)
    {
        channel.writeByte(0xF8);
        final int status = channel.readByte();
        if (status == 0x00) {
            channel.writeBytes(this.bytes);
            if (channel.readByte() == 0x00)
                return true;
        }
        else
            this.checkStatus(status);

        return false;
    }
}
