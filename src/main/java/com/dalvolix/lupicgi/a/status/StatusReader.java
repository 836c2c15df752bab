/*
 * Polls the device once with command 39 and reads a single status byte.
 */
package com.dalvolix.lupicgi.a.status;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;

/**
 *
 * Sends command 39; a reply of 0xFE means success.
 */
public final class StatusReader extends StatusChecker {

    public final Boolean readStatus(Channel ch) {
        ch.writeByte(39);
        int stat = ch.readByte();
        if (stat == 0xFE) {
            return true;
        }
        // Only 0xFD reaches checkStatus; 0 and every other byte return false quietly.
        if (stat == 0xFD) {
            checkStatus(stat);
        }
        return false;
    }
}
