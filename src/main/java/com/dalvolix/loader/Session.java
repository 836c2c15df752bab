/*
 * Handle for a named host session with icons and a protocol. Its post, load and stop operations
 * report through a Callback, and it can be activated, enabled and disposed.
 */
package com.dalvolix.loader;

public interface Session {
  
  String getName();

  int getState();

  void dispose();

  Object getDeviceIcon();

  String getHost();

  Object getIcon();

  boolean setUserIcon(Object icon);
  
  boolean setName(String name);

  String getProtocol();

  boolean post(Callback listener);

  boolean load(Callback listener);
  
  boolean setActive(boolean activate);

  boolean setEnabled(boolean enable);

  boolean stop(Callback listener, boolean force);

}
