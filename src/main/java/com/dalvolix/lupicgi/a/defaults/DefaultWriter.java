package com.dalvolix.lupicgi.a.defaults;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;

/**
 *
 * Sends command 0 followed by the shared parameter bytes.
 */
public final class DefaultWriter extends StatusChecker {

    public static Boolean writeDefaults(Channel ch) {
        ch.writeByte(0);
        int stat = ch.readByte();
        if (stat == 0) {
            // SIGNATURE is sent only after the command is acknowledged with 0.
            ch.writeBytes(SIGNATURE);
            if (ch.readByte() == 0) {
                return true;
            }
        }
        // Both a rejected command and a rejected parameter write return false.
        return false;
    }
}
