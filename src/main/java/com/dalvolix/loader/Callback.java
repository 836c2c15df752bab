package com.dalvolix.loader;

import com.dalvolix.cache.Marker;

public interface Callback {

  void close();

  void register(Marker marker);
}
