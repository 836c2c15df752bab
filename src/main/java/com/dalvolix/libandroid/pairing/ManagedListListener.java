/*
 * Passes scan results to the owning fragment, dropping them when its manager reference was never
 * set or has been cleared in onDestroyView.
 */
package com.dalvolix.libandroid.pairing;

import com.dalvolix.loader.Dispatcher;

import java.util.List;

final class ManagedListListener extends Dispatcher {

    private ManagedListFragment owner;

    ManagedListListener(ManagedListFragment managedListFragment) {
        owner = managedListFragment;
    }

    @Override
    public final void onScanResults(List list) {
        if (owner.dataManager != null) {
            owner.onItemsLoaded(list);
        }
    }

}
