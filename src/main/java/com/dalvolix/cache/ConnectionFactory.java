package com.dalvolix.cache;

import com.dalvolix.loader.Session;

public interface ConnectionFactory {

  ConnectionProvider getProvider();

  CacheStore getInfoStore();

  ConnectionListener getPool();

  ConnectionMarker createSession(Session session, Connection connection);
}
