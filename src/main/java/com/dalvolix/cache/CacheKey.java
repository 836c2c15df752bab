package com.dalvolix.cache;

import java.io.Serializable;

/**
 * Serializable because FileInfoStore writes its entries with Java object serialization.
 */
public interface CacheKey extends Serializable {
  
  String getKey();
  
}
