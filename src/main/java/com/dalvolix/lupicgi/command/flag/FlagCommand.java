/*
 * Sends a boolean flag to the device: request byte 0x34, a zero acknowledgement, the flag byte,
 * and true only when the final status is zero.
 */
package com.dalvolix.lupicgi.command.flag;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;

public final class FlagCommand
    extends StatusChecker
{
    private boolean value;

    public FlagCommand(final boolean value) {
        super();
        this.value = value;
    }

    public final Boolean write(
        final Channel channel)
    {
        channel.writeByte((byte) 0x34);
        int status = channel.readByte();
        if (status == 0x00) {
            // True goes out as 0x01 and false as 0x00.
            if (this.value)
                channel.writeByte(0x01);
            else
                channel.writeByte(0x00);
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
