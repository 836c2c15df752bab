package com.dalvolix.cache;

/**
 * <p>Supplies a connection for a key.</p> 
 */
public interface ConnectionProvider {

  /**
   * The key is an Object here, while ConnectionCache looks connections up by String.
   */
  Connection provide(Object key);
  
}
