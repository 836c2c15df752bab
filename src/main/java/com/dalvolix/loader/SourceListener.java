/*
 * Forwards delivered markers to onSource only when they are NamedSource instances, dropping any
 * other marker or null; closing does nothing.
 */
package com.dalvolix.loader;

public abstract class SourceListener implements com.dalvolix.loader.Callback {

    @Override
    public final void close() {
        // ignore
    }

    @Override
    public final void deliver(com.dalvolix.cache.Marker marker) {

        if (marker instanceof NamedSource) {
            onSource((NamedSource) marker);
        }
    }

    public abstract void onSource(NamedSource source);
}
