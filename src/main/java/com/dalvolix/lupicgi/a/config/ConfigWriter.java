/*
 * Writes two configuration bytes once command 82 is acknowledged with 0, and returns true only if
 * the closing acknowledgment is also 0.
 */
package com.dalvolix.lupicgi.a.config;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;

/**
 *
 * Sends command 82 followed by the two configuration parameter bytes.
 *
 */
public final class ConfigWriter extends StatusChecker {

    private final byte[] params = new byte[2];

    public ConfigWriter(int baudrate, int parity) {
        // The casts keep only the low 8 bits, so a baudrate of 300 is sent as 44.
        this.params[0] = (byte) baudrate;
        this.params[1] = (byte) parity;
    }

    public final Boolean writeParams(Channel ch) {
        ch.writeByte(82);
        int stat = ch.readByte();
        if (stat == 0) {
            ch.writeBytes(this.params);
            if (ch.readByte() == 0) {
                return true;
            }
            return false;
        }
        checkStatus(stat);
        return false;
    }
}
