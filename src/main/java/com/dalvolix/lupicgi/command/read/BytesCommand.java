/*
 * Decodes a Command reply as raw bytes, reading exactly the announced count from the channel.
 */
package com.dalvolix.lupicgi.command.read;

import android.support.v4.a.b;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.command.Command;

import java.io.ByteArrayOutputStream;

/**
 * Read an array of bytes.
 */
public final class BytesCommand
    extends Command
{
    public BytesCommand(int mode, int code) {
    	super(mode, code);
    }

    /**
     * Reads in chunks of at most 8192 bytes, shrinking the last one to the remainder: count 20000
     * reads 8192, 8192, then 3616. A count of zero skips the loop and returns an empty array.
     */
    private static byte[] readBytes(final Channel channel, final int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(count, 8192));
        byte[] chunk = new byte[Math.min(count, 8192)];
        int remaining = count;
        while (remaining > 0) {
            if (remaining < chunk.length)
                chunk = new byte[remaining];
            channel.readFully(chunk);
            out.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        return out.toByteArray();
    }

    @Override
    protected final Object decode(
        final Channel channel,
        final int     count,
        final b       handler)
    {
        return readBytes(channel, count);
    }
}
