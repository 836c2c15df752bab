package com.dalvolix.lupicgi.a.address;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;

/**
 *
 * Sends command 35 without waiting for a reply.
 */
public final class ResetCommand extends StatusChecker {

    public static Void resetDevice(Channel ch) {
        // No reply is read after this command.
        ch.writeByte(35);
        return null;
    }
}
