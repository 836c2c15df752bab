/*
 * Lets the owning fragment fill the list's context menu; the view and menu info are ignored here,
 * and onContextItemSelected later reads the clicked position.
 */
package com.dalvolix.libandroid.pairing;

import android.view.ContextMenu;
import android.view.View;

final class ListContextMenuCreator implements View.OnCreateContextMenuListener {

    private LupiListFragment owner;

    ListContextMenuCreator(LupiListFragment lupiListFragment) {
        owner = lupiListFragment;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo info) {
        owner.populateContextMenu(menu);
    }

}
