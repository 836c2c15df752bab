package com.dalvolix.lupicgi;

/**
 * Thrown for device status code 255 and when the login retries run out.
 */
@SuppressWarnings("serial")
public final class TimeoutException extends CgiException {}
