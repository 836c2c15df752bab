package com.dalvolix.lupicgi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamChannel
    implements Channel
{
    private InputStream input;
    private OutputStream output;
    
    public StreamChannel(
        final com.dalvolix.cache.Connection connection)
    {
        super();

        // Input is wrapped so that reads give up after five seconds instead of blocking; output is
        // used as is.
        this.input = new TimeoutInputStream(connection.getInputStream()); 
        this.output = connection.getOutputStream();
    }

    /**
     * read one byte
     * @return one byte, mask with 0xFF to promote to int
     */
    public final int readByte()
    {
        try {
            int value = this.input.read();
            // End of stream becomes a FailureException, so callers never receive -1.
            if (value < 0)
                throw new FailureException();
            return value;
        }
        catch (IOException ioe) {
            throw new ProtocolException();
        }
    }

    /**
     * write one byte
     * @param value an integer, the least-significant byte is sent
     */
    public final void writeByte(
        final int value)
    {
        try {
            this.output.write(value);
            // Flushing after every byte makes each request byte go out at once, before the reply
            // is read.
            this.output.flush();
        }
        catch (IOException ioe) {
            throw new ProtocolException();
        }
    }

    /**
     * read until the whole array is filled
     * @param b the array to fill
     */
    public final void readFully(
        final byte[] b)
    {
        int count = b.length;
        int offset = 0;
        // Loops until the array is full. A read that returns zero or -1 aborts with
        // FailureException, so a partly filled array is never returned.
        while (count > 0) {
            int n;
            try {
                n = input.read(b, offset, count);
            }
            catch (IOException ioe) {
                throw new ProtocolException();
            }
            if (n > 0) {
                count -= n;
                offset += n;
            }
            else
                throw new FailureException();
            
            // Interruption is checked after every chunk, so a cancelled thread stops between
            // reads.
            if (Thread.interrupted())
                throw new ChecksumException();
        }
    }

    /**
     * write all bytes of the array
     * @param b the bytes to send
     */
    public final void writeBytes(
        final byte[] b)
    {
        try {
            this.output.write(b);
            this.output.flush();
        }
        catch (IOException ioe) {
            throw new ProtocolException();
        }
    }

    static {
        StreamChannel.class.getSimpleName();
    }
}
