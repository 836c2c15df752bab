/*
 * Checked exception type with no added fields, constructors or behavior.
 */
package com.dalvolix.loader;

public final class LoaderException extends Exception {

}
