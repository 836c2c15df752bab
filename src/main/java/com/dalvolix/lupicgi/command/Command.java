/*
 * Runs a request-response exchange over a Channel and hands the reply payload to a subclass
 * decoder. execute sends the mode's request byte, expects a zero ready byte, sends the command
 * code, expects a zero status, then reads a four-byte count and passes it to decode. When any step
 * fails the result stays null.
 */
package com.dalvolix.lupicgi.command;

import android.support.v4.a.b;

import com.dalvolix.lupicgi.Channel;
import com.dalvolix.lupicgi.StatusChecker;
import com.dalvolix.util.ByteConverter;
import com.dalvolix.util.Endianness;

public abstract class Command
    extends StatusChecker
{
    private int mode;
    private int code;
    private b       handler;

    protected Command(final int mode, final int code) {
    	this(mode, code, null);
    }
    
    private Command(final int mode, final int code, final b handler) {
        this.mode  = mode;
        this.code  = code;
        this.handler = null;
    }

    public final Object execute(
        final Channel channel)
    {
        Object result = null;

        // the mode selects the request byte; other modes send nothing
        switch (this.mode) {
	        case 0:
	            channel.writeByte(0x01);
	            break;
	        case 1:
	            channel.writeByte(0x05);
	            break;
	        default:
	            return result;
        }

        // A zero byte means the device accepted the request; any other value goes to checkStatus.
        int ready = channel.readByte();
        if (ready == 0) {
            channel.writeBytes(ByteConverter.toBytes(this.code, Endianness.PROTOCOL));
            // A nonzero status after the code returns null without calling checkStatus.
            int status = channel.readByte();
            if (status == 0) {
                byte[] bytes = new byte[4];
                channel.readFully(bytes);

                // The count uses the same protocol byte order as the sent code; a negative count
                // skips decode and yields null.
                int count = ByteConverter.fromBytes(bytes, Endianness.PROTOCOL);
                if (count >= 0) {
                    result = decode(channel, count, this.handler);
                }
            }
        }
        else {
            checkStatus(ready);
        }
        return result;
    }

    protected abstract Object decode(
        final Channel channel,
        final int     count,
        final b       handler);
}
