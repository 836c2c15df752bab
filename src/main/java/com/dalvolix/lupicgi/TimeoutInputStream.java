package com.dalvolix.lupicgi;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapping class of timeout functionality onto InputStream.read().
 */
public final class TimeoutInputStream
        extends InputStream
{
    /**
     * the input stream
     */
    private InputStream source;

    /**
     * Construction with default timeout of five seconds.
     * @param source the wrapped input stream
     */
    TimeoutInputStream(InputStream source)
    {
        this(source, 5);
        this.source = source;
    }

    /**
     * Default construction.
     * @param source the source is the system (or other) input stream
     * @param timeoutSeconds number of seconds to wait, and then give up on read operations
     */
    private TimeoutInputStream(
            final InputStream source,
            final int         timeoutSeconds)
    {
        this.source         = source;
        // A negative timeout is made positive, so -3 waits three seconds.
        this.timeoutSeconds = Math.abs(timeoutSeconds);
    }

    /**
     * seconds a read operation waits for available() input before it gives up.
     */
    private int timeoutSeconds = 5;

    /**
     * Sleep time between polling the input stream for available() bytes
     * If available() returns > 0 we read no matter what.  If it ever returns
     * < 0, we give up.
     */
    private int pollMillis = 5;

    @Override
    public final int available()
            throws IOException
    {
        return this.source.available();
    }

    @Override
    public final void close()
            throws IOException
    {
        this.source.close();
    }

    @Override
    public final synchronized void mark(
            final int readLimit)
    {
        this.source.mark(readLimit);
    }

    @Override
    public final boolean markSupported()
    {
        return this.source.markSupported();
    }

    @Override
    public final int read()
            throws IOException
    {
        long timeStamp = System.currentTimeMillis();
        // The timeout in milliseconds: the default of 5 s gives 5000, which is about 1000 polls at
        // 5 ms each.
        long toMillis = timeoutSeconds * 1000;
        while (true) {
            // Polls available() instead of blocking in read, so the wait has an upper bound. A
            // negative value is reported as end of stream.
            int available = this.source.available();
            // Reads only once data is waiting, so the wrapped read is expected to return without a
            // long wait.
            if (available > 0)
                return this.source.read();
            else if (available < 0)
                return -1;
            // An interrupt during the sleep, or one pending after it, becomes ChecksumException so
            // a waiting read can be cancelled.
            try {
                Thread.sleep(pollMillis);
            }
            catch (InterruptedException ie) {
                throw new ChecksumException();
            }
            if (Thread.interrupted())
                throw new ChecksumException();
            
            // The time is measured from entry to the method; once it reaches the limit,
            // DeviceIoException is thrown.
            if (System.currentTimeMillis() - timeStamp >= toMillis)
                throw new DeviceIoException();
        }
    }

    @Override
    public final int read(
            final byte[] buffer)
            throws IOException
    {
        // Same polling loop as read(), here filling the whole buffer.
        long timeStamp = System.currentTimeMillis();
        long toMillis = timeoutSeconds * 1000;
        while (true) {
            int available = this.source.available();
            if (available > 0)
                return this.source.read(buffer);
            else if (available < 0)
                return -1;
            try {
                Thread.sleep(pollMillis);
            }
            catch (InterruptedException ie) {
                throw new ChecksumException();
            }
            if (Thread.interrupted())
                throw new ChecksumException();
            
            if (System.currentTimeMillis() - timeStamp >= toMillis)
                throw new DeviceIoException();
        }
    }

    @Override
    public final int read(
            final byte[] buffer,
            final int offset,
            final int length)
            throws IOException
    {
        long timeStamp = System.currentTimeMillis();
        long toMillis = timeoutSeconds * 1000;
        while (true) {
            int available = this.source.available();
            if (available > 0)
                return this.source.read(buffer, offset, length);
            else if (available < 0)
                return -1;
            try {
                Thread.sleep(pollMillis);
            }
            catch (InterruptedException ie) {
                throw new ChecksumException();
            }
            if (Thread.interrupted())
                throw new ChecksumException();
            
            if (System.currentTimeMillis() - timeStamp >= toMillis)
                throw new DeviceIoException();
        }
    }

    @Override
    public final synchronized void reset()
            throws IOException
    {
        this.source.reset();
    }

    @Override
    public final long skip(
            final long byteCount)
            throws IOException
    {
        return this.source.skip(byteCount);
    }
}
