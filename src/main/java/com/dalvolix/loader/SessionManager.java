/*
 * Scans for sessions, registers dispatchers, and looks up, checks or closes sessions by a query
 * string.
 */
package com.dalvolix.loader;

import java.util.List;

public interface SessionManager {

  void stopScan();

  void register(Dispatcher listener);

  void startScan();

  void unregister(Dispatcher listener);

  boolean isActive(String query);

  void closeSession(String query);

  List getSessions();

  boolean isDisposed();

  Session getSession(String query);
  
}
