/*
 * Receives a Session through a single callback method.
 */
package com.dalvolix.loader;

public interface SessionListener {
  
  void onSession(Session session);
  
}
