/*
 * Runs a two-phase exchange: command 37, a status byte, then the address and channel bytes and a
 * final acknowledgment byte. Only a first status of 0 leads to the payload; any other value goes
 * to checkStatus.
 */
package com.dalvolix.lupicgi.a.address;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;
import com.dalvolix.util.ByteConverter;
import com.dalvolix.util.Endianness;

/**
 *
 * Sends command 37 followed by the address bytes and the channel byte.
 */
public final class AddressSender extends StatusChecker {

    private int channel;
    private int address;

    public AddressSender(int channel, int address) {
        this.address = address;
        // Only the low 8 bits are kept, so 0x1FF is sent as 0xFF.
        this.channel = channel & 0xFF;
    }

    public final Boolean sendAddress(Channel ch) {
        ch.writeByte(37);
        int stat = ch.readByte();
        if (stat == 0) {
            ch.writeBytes(ByteConverter.toBytes(this.address, Endianness.DEVICE_ORDER));
            ch.writeByte(this.channel);
            if (ch.readByte() == 0) {
                return true;
            }
            return false;
        }
        checkStatus(stat);
        return false;
    }
}
