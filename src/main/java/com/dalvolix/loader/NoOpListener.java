/*
 * Callback that ignores delivery and close; setTimeout queues one only to wake the worker.
 */
package com.dalvolix.loader;

final class NoOpListener implements com.dalvolix.loader.Callback {
    NoOpListener(AbstractLoader loader){ }

    @Override
    public final void close(){ }

    @Override
    public final void deliver(com.dalvolix.cache.Marker marker){ }
}
