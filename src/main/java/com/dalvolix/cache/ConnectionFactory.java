/*
 * Supplies the connection provider, entry store and scanner, and creates per-session markers bound
 * to a connection.
 */
package com.dalvolix.cache;

import com.dalvolix.loader.Session;

public interface ConnectionFactory {

  ConnectionProvider getProvider();

  CacheStore getInfoStore();

  ConnectionListener getScanner();

  ConnectionMarker createSession(Session session, Connection connection);
}
