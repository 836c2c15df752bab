/*
 * Single-method contract for releasing held resources; ConnectionCache implements it by clearing
 * its pool.
 */
package com.dalvolix.cache;

public interface Disposable {
  void dispose();
}
