/*
 * Marker type created for a session on a connection.
 */
package com.dalvolix.cache;

public interface ConnectionMarker extends Marker {

}
