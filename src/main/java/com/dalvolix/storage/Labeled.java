/*
 * Anything that reports a text label, as NamedSource does.
 */
package com.dalvolix.storage;

public interface Labeled
{
    public String getLabel();
}
