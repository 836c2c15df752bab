package com.dalvolix.loader;

public interface Session {
  
  String getName();

  int getCount();

  void reset();

  Object getValue();

  String getHost();

  Object getResult();

  boolean matches(Object q);
  
  boolean hasKey(String key);

  String getPath();

  boolean remove(Callback listener);

  boolean accept(Callback listener);
  
  boolean setActive(boolean activate);

  boolean setEnabled(boolean enable);

  boolean acceptOrSkip(Callback listener, boolean ignorePerms);

}
