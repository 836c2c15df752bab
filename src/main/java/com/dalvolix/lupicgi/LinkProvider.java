package com.dalvolix.lupicgi;

/**
 * Gives callers a Link without exposing the transport it runs over.
 */
public interface LinkProvider {
    /** Provides instance of the Link implementation
      * for communication with Lupic.
      */
    Link getLink();
}
