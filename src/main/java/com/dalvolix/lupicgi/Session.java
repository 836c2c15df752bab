package com.dalvolix.lupicgi;

import com.dalvolix.lupicgi.filetable.FileTable;
import com.dalvolix.lupicgi.filetable.FileTableConfig;

/**
 * Connection whose Link runs over the given physical connection.
 */
public final class Session
    implements Connection
{
    /**
     * The Link implementation bound to the physical connection.
     */
    private final CgiProtocolImpl impl;

    /**
     * Construct an instance that constructs it's Link with a physical connection.
     * @param connection the physical connection
     */
    @SuppressWarnings("unused")
    public Session(
        final com.dalvolix.loader.Session session,
        final com.dalvolix.cache.Connection connection)
    {
        // The Link is built once over the physical connection, and getLink returns this same
        // instance every time.
        this.impl        = new CgiProtocolImpl(connection);

        // FileTable and FileTableConfig are built only for what their constructors do with impl;
        // neither reference is kept.
        new FileTable(impl);
        new FileTableConfig(impl);
    }

    @Override
    public final Link getLink() {
        return impl;
    }
}
