package com.dalvolix.lupicgi;

/**
 * Thrown for device status code -1.
 */
@SuppressWarnings("serial")
public final class FailureException extends CgiException {}
