/*
 * A listener type with no methods; DebugLog stores one through setListener.
 */
package com.dalvolix.util;

public abstract interface DebugListener {}
