package com.dalvolix.lupicgi.a.status;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;

/**
 *
 * Sends command 254 without waiting for a reply.
 */
public final class ClearCommand extends StatusChecker {

    public static Void clearAll(Channel ch) {
        // No reply is read, so nothing stays unread on the channel.
        ch.writeByte(254);
        return null;
    }
}
