/*
 * Extends Constants so implementers inherit the signature; declares nothing further.
 */
package com.dalvolix.lupicgi;

public interface Settings
    extends Constants
{
}
