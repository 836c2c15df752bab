package com.dalvolix.cache;

public interface ConnectionListener {
  
  void register(ResultHandler listener);

  void close();
}
