/*
 * Receives markers from a session's operations and can be closed.
 */
package com.dalvolix.loader;

import com.dalvolix.cache.Marker;

public interface Callback {

  void close();

  void deliver(Marker marker);
}
