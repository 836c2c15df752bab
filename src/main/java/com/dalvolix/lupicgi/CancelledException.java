package com.dalvolix.lupicgi;

/**
 * Thrown for device status code 254.
 */
@SuppressWarnings("serial")
public final class CancelledException extends CgiException {}
