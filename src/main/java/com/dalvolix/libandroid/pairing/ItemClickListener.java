/*
 * Turns a list click into onItemSelected on the owning fragment, passing the host tag string that
 * the adapter holds at the clicked position.
 */
package com.dalvolix.libandroid.pairing;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    
    private LupiListFragment owner;

    ItemClickListener(LupiListFragment lupiListFragment) {
        owner = lupiListFragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        String item = (String) owner.listView
                .getAdapter().getItem(position);
        owner.onItemSelected(item);
    }

}
