/*
 * Array adapter of host tag strings whose rows are drawn by the owner's bindRow; the sort in the
 * constructor runs on an empty list, and later adds re-sort through the owner.
 */
package com.dalvolix.libandroid.pairing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class ItemListAdapter extends ArrayAdapter {
    
    private LupiListFragment owner;

    public ItemListAdapter(LupiListFragment lupiListFragment, Context context) {
        super(context, android.R.layout.simple_list_item_1);
        owner = lupiListFragment;
        sort(owner.createComparator());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String tag = (String) getItem(position);
        return owner.bindRow(tag, convertView, parent);
    }

}
