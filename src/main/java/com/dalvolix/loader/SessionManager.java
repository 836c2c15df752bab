package com.dalvolix.loader;

import java.util.List;

public interface SessionManager {

  void init();

  void register(Dispatcher listener);

  void shutdown();

  void unregister(Dispatcher listener);

  boolean isActive(String query);

  void closeSession(String query);

  List getSessions();

  boolean isRunning();

  Session getSession(String query);
  
}
