/*
 * A Marker that also carries a label; SourceListener delivers only these.
 */
package com.dalvolix.loader;

import com.dalvolix.storage.Labeled;

public interface NamedSource extends com.dalvolix.cache.Marker,Labeled
{
}
