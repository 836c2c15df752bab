/*
 * Decodes a Command reply as text: it reads exactly the announced count of bytes and converts them
 * to a String.
 */
package com.dalvolix.lupicgi.command.read;

import android.support.v4.a.b;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.command.Command;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public final class StringCommand
    extends Command
{
    public StringCommand(int mode, int code) {
    	super(mode, code);
    }

    /**
     * Chunks are at most 8192 bytes, the last sized to the remainder, so count 10000 reads 8192
     * then 1808.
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

    /**
     * Decodes as UTF-8, falling back to the platform default charset if that encoding is reported
     * unsupported.
     */
    private static String readString(final Channel channel, final int count) {

        byte[] bytes = readBytes(channel, count);

        String st = null;
        try {
            st = new String(bytes,"UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            st = new String(bytes);
        }

        return st;
    }

    @Override
    protected final Object decode(
    	final Channel channel,
    	final int     count,
    	final b       handler)
    {
    	return readString(channel, count);
    }
}
