/*
 * Checkbox listener for one row of the group list. It copies the box's state into the ListView's
 * checked positions, which the adapter reads back when it draws rows. When GroupEditFragment's
 * debug flag is set, it also shows a short toast naming the item.
 */
package com.dalvolix.android.lupiled;

import android.support.a.a.Helpers;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private LupiListAdapter adapter;
	private ViewGroup listView;
	private int position;
	private String item;


	/**
	 * The parent must be a ListView, because onCheckedChanged casts it; position is the row index
	 * whose checked state gets set.
	 */
	ItemCheckListener(final LupiListAdapter adapter, final ViewGroup listView, final int position, final String item)
	{
		this.adapter = adapter;
		this.listView = listView;
		this.position = position;
		this.item = item;
	}


	@Override
	public final void onCheckedChanged(final CompoundButton view, final boolean isChecked)
	{
		((ListView) listView).setItemChecked(position, isChecked);

		if (GroupEditFragment.debugEnabled) {
			final String text = Helpers.displayForm(item) + (isChecked ? " Checked!" : " Unchecked");
			final int duration = Toast.LENGTH_SHORT;
			final Toast toast = Toast.makeText(adapter.fragment.getActivity(), text, duration);

			toast.show();
		}
	}
}
