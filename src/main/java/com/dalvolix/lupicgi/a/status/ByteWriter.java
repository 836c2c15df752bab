/*
 * Sends one value byte after command 113 gets a 0 status; no acknowledgment is read afterward.
 */
package com.dalvolix.lupicgi.a.status;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;

/**
 *
 * Sends command 113 followed by a single value byte.
 */
public final class ByteWriter extends StatusChecker {

    private int value;

    public ByteWriter(int value) {
        // Masking keeps the low 8 bits, so 257 is sent as 1.
        this.value = value & 0xFF;
    }

    public final Void writeByte(Channel ch) {
        ch.writeByte(113);
        int stat = ch.readByte();
        if (stat == 0) {
            ch.writeByte(this.value);
        } else {
            checkStatus(stat);
        }
        return null;
    }
}
