/*
 * Relays session manager events to the owning list fragment and logs each one when debug output is
 * on; added and removed sessions are mapped to their host string, which is the tag the list
 * stores.
 */
package com.dalvolix.libandroid.pairing;

import com.dalvolix.loader.Dispatcher;
import com.dalvolix.loader.Session;
import com.dalvolix.util.DebugLog;

import java.util.List;

final class ListManagerListener extends Dispatcher {

    private LupiListFragment owner;

    ListManagerListener(LupiListFragment lupiListFragment) {
        owner = lupiListFragment;
    }

    @Override
    public final void onDisposed() {
        if (LupiListFragment.isDebugEnabled()) {
            DebugLog.log(owner.logTag, "onMgrDisposed");
        }
        // The adapter is null before onCreateView and after onDestroyView, so a dispose arriving
        // then does nothing.
        if (owner.adapter != null) {
            owner.adapter.clear();
        }
    }

    @Override
    public final void onItemChanged(Session item) {
        if (LupiListFragment.isDebugEnabled()) {
            DebugLog.log(owner.logTag, "onItemUpdated");
        }
        owner.refreshList();
    }

    @Override
    public final void onItemsAdded(List list) {
        if (LupiListFragment.isDebugEnabled()) {
            DebugLog.log(owner.logTag, "onAddToMgr");
        }
        // Receives the snapshot of known hosts that is handed over at registration, before any
        // per-item call.
        owner.addItems(list);
    }

    @Override
    public final void onItemAdded(Session item) {
        if (LupiListFragment.isDebugEnabled()) {
            DebugLog.log(owner.logTag, "onItemAdded");
        }
        owner.addItem(item.getHost());
    }

    @Override
    public final void onItemRemoved(Session item) {
        if (LupiListFragment.isDebugEnabled()) {
            DebugLog.log(owner.logTag, "onItemRemoved");
        }
        owner.removeItem(item.getHost());
    }

}
