/*
 * Fragment that registers a listener with the session manager once the activity exists, and hands
 * scan results to subclasses through onItemsLoaded until its view is destroyed.
 */
package com.dalvolix.libandroid.pairing;

import android.os.Bundle;

import com.dalvolix.loader.SessionManager;

import java.util.List;

public abstract class ManagedListFragment extends LupiBaseFragment {

    protected abstract void onItemsLoaded(List items);

    private ManagedListListener listener;
    SessionManager dataManager;
    
    @Override
    public final boolean handleBackPress() {
        // Stops any scan and always returns true, so the back press is consumed here.
        if (dataManager != null) {
            dataManager.stopScan();
        }
        return true;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dataManager = getDataManager();
        if (dataManager != null) {
            listener = new ManagedListListener(this);
            dataManager.register(listener);
        }
    }

    @Override
    public void onDestroyView() {
        if (dataManager != null) {
            dataManager.unregister(listener);
        }
        // Clearing the field makes the listener ignore results that still arrive.
        dataManager = null;
        super.onDestroyView();
    }

}
