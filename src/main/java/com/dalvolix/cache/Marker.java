/*
 * Empty tagging interface for values delivered to a Callback.
 */
package com.dalvolix.cache;

public interface Marker {
  
}
