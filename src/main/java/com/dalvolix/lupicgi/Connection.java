/*
 * Combines the cache marker type with access to a Link.
 */
package com.dalvolix.lupicgi;

import com.dalvolix.cache.ConnectionMarker;

public interface Connection
      extends ConnectionMarker, LinkProvider
{
}
