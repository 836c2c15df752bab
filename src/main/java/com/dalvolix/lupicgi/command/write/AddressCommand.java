/*
 * Sends a four-part address to the device: request byte 0x55, a zero acknowledgement, the encoded
 * parts, and true only when the final status is zero.
 */
package com.dalvolix.lupicgi.command.write;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;
import com.dalvolix.util.ByteConverter;
import com.dalvolix.util.Endianness;

public final class AddressCommand
    extends StatusChecker
{
    private int[] address = new int[4];

    public AddressCommand(final int b0, final int b1, final int b2, final int b3) {
        super();
        this.address[0] = b0;
        this.address[1] = b1;
        this.address[2] = b2;
        this.address[3] = b3;
    }

    public final Boolean write(
        final Channel channel)
    {
        channel.writeByte(0x55);
        int status = channel.readByte();
        if (status == 0x00) {
            // Parts one to three are each sent via ByteConverter in protocol order; part zero goes
            // last as a single byte keeping only its low eight bits, so 0x1FF becomes 0xFF.
            channel.writeBytes(ByteConverter.toBytes(this.address[1], Endianness.PROTOCOL));
            channel.writeBytes(ByteConverter.toBytes(this.address[2], Endianness.PROTOCOL));
            channel.writeBytes(ByteConverter.toBytes(this.address[3], Endianness.PROTOCOL));
            channel.writeByte(this.address[0] & 0xFF);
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
