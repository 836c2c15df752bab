/*
 * Scan that reports results and completion to a handler and can be cancelled.
 */
package com.dalvolix.cache;

public interface ConnectionListener {
  
  void scan(ResultHandler listener);

  void cancel();
}
