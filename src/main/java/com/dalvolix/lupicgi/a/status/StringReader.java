/*
 * Fetches a fixed ten-byte text field after command 255 is acknowledged with 0.
 */
package com.dalvolix.lupicgi.a.status;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;

/**
 *
 * Sends command 255 and reads a ten-byte string; returns "" on error.
 */
public final class StringReader extends StatusChecker {

    public final String readString(Channel ch) {
        ch.writeByte(255);
        int stat = ch.readByte();
        if (stat == 0) {
            byte[] bytes = new byte[10];
            ch.readFully(bytes);
            // Decoded with the platform default charset; any zero bytes stay in the result as
            // characters.
            return new String(bytes);
        }
        checkStatus(stat);
        return "";
    }
}
