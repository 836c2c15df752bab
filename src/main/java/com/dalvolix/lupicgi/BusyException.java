package com.dalvolix.lupicgi;

/**
 * Thrown for device status code 253.
 */
@SuppressWarnings("serial")
public final class BusyException extends CgiException {}
