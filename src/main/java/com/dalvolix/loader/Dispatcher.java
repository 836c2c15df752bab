package com.dalvolix.loader;

import java.util.List;

// Empty implementations of all callbacks.
public class Dispatcher {

    /**
     * Subclasses override only the callbacks they need.
     */
    public void start() {
    }

    public void attach( Session rp) {
    }

    public void register( Listener lis ) {
    }

    public void setAll(List newSources) {
    }

    public void stop() {
    }

    public void removeAll(List removedSources) {
    }

    public void detach( Session rp) {
    }

    public void update( Session rp) {
    }


}
