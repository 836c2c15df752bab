/*
 * Turns a delivered marker into a typed Connection callback, closing instead when the marker is
 * anything else.
 */
package com.dalvolix.lupicgi;

import com.dalvolix.cache.Marker;
import com.dalvolix.loader.Callback;

public abstract class Listener
    implements Callback
{
    public Listener()
    {
        super();
    }

    @Override
    public final void deliver(
        final Marker marker)
    {
        // Only Connection markers reach handle; any other marker triggers close.
        if (marker instanceof Connection)
            this.handle(((Connection) marker));
        else
            this.close();
    }

    public abstract void handle(
        final Connection connection);

    @Override
    public void close() {
    }
}
