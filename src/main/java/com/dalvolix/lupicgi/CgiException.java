package com.dalvolix.lupicgi;

import com.dalvolix.cache.CacheException;

/**
 * Base class of the device errors of this package.
 */
@SuppressWarnings("serial")
public abstract class CgiException extends CacheException {}
