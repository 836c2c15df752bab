/*
 * Device error type with no message or fields; LupiCgiDev.onError rethrows it.
 */
package com.dalvolix.lupicgi;

@SuppressWarnings("serial")
public final class DeviceIoException extends CgiException {}
