/*
 * List adapter for the group editor. Its items are device address strings, and each row shows the
 * session's name, its host in display form and its icon, next to a checkbox. Checked state lives
 * in the ListView, not in the adapter: rows read it when drawn, and ItemCheckListener writes it
 * back when a box changes.
 */
package com.dalvolix.android.lupiled;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.a.a.Helpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolix.loader.Session;

final class LupiListAdapter extends ArrayAdapter<String>
{
	final GroupEditFragment fragment;


	public LupiListAdapter(final GroupEditFragment fragment, final Context cntxt)
	{
		super(cntxt, android.R.layout.simple_list_item_1);
		this.fragment =fragment;

		sort(new NameComparator(fragment));
	}


	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent)
	{
		// Every item must have a session in the fragment's manager, because its name, host and
		// icon are read without a null check.
		final String addr = (String) getItem(position);
		final Session session = fragment.lupiMgr.getSession(addr);
		final LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = convertView;
		ViewHolder holder;

		// Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only when
		// a row is first inflated.
		if (row == null) {
			final int layoutId = R.layout.fragment_lupilist_iconrow;
			row = inflater.inflate(layoutId, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) row.findViewById(R.id.text);
			holder.addressView = (TextView) row.findViewById(R.id.address);
			holder.iconView = (ImageView) row.findViewById(R.id.icon);
			holder.checkBox = (CheckBox) row.findViewById(R.id.checkbox);
			row.setTag(holder);
		}
		else {
			holder = (ViewHolder) row.getTag();
		}
		// The old listener is removed before setChecked. Otherwise, restoring the state on a
		// recycled row would fire the listener bound to that row's previous position. The parent
		// must be a ListView, and positions missing from its checked set read as false.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(((ListView) parent).getCheckedItemPositions().get(position));
		holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, parent, position, addr));
		holder.nameView.setText(session.getName());
		holder.addressView.setText(Helpers.displayForm(session.getHost()));
		holder.iconView.setImageBitmap((Bitmap) session.getIcon());

		return row;
	}
}
