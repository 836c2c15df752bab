package com.dalvolix.lupicgi.a.status;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;
import com.dalvolix.util.ByteConverter;
import com.dalvolix.util.Endianness;

/**
 *
 * Sends command 23 and reads a four-byte counter value; returns -1 on error.
 */
public final class CounterReader extends StatusChecker {

    public final Integer readCounter(Channel ch) {
        ch.writeByte(23);
        int stat = ch.readByte();
        if (stat == 0) {
            byte[] bytes = new byte[4];
            // The four bytes are read only after a 0 acknowledgement.
            ch.readFully(bytes);
            // CONVERT... from bytes
            return ByteConverter.fromBytes(bytes, Endianness.DEVICE_ORDER);
        }

        checkStatus(stat);
        // -1 is also a readable counter value, so it cannot be told apart from this error return.
        return -1;
    }
}
