/*
 * Sends one byte to the device after request 0x41, returning true only when both status bytes are
 * zero.
 */
package com.dalvolix.lupicgi.command.write;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;

public final class ByteCommand
    extends StatusChecker
{
    private int value;

    public ByteCommand(final int value) {
        super();
        // Masking keeps the low eight bits, so 0x1234 is stored and sent as 0x34.
        this.value = value & 0xFF;
    }

    public final Boolean write(
        final Channel channel)
    {
        channel.writeByte(0x41);
        int status = channel.readByte();
        if (status == 0x00) {
            channel.writeByte(this.value);
            status = channel.readByte();
            if (status == 0x00) {
                return true;
            }
        }
        else
            checkStatus(status);

        return false;
    }
}
