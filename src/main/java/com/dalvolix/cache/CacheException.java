/*
 * Unchecked exception type for the cache package, carrying no extra state.
 */
package com.dalvolix.cache;

public class CacheException extends RuntimeException {

}
