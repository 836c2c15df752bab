/*
 * Receives start and stop notifications and exposes an associated Session.
 */
package com.dalvolix.loader;

public interface Listener
{
   void onStart();
   void onStop();
   Session getSource();
}
