/*
 * Receives scan results one at a time and a completion notice.
 */
package com.dalvolix.cache;

public interface ResultHandler {

  void onComplete();

  void onResult(Object result);
  
}
