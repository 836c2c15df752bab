/*
 * Sends pin, port and value to the device after request 0x40, returning true only when both status
 * bytes are zero.
 */
package com.dalvolix.lupicgi.command.write;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;

public final class ThreeByteCommand
    extends StatusChecker
{
    private byte[] bytes = new byte[3];

    public ThreeByteCommand(final int pin, final int port, final int value) {
        super();
        // Each argument is narrowed to its low byte before sending.
        this.bytes[0] = (byte) pin;
        this.bytes[1] = (byte) port;
        this.bytes[2] = (byte) value;
    }

    public final Boolean write(
        final Channel channel)
    {
        channel.writeByte(0x40);
        int status = channel.readByte();
        if (status == 0x00) {
            channel.writeBytes(this.bytes);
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
