/*
 * Caches a group row's child views and the name's original colour, so DeviceListFragment.bindRow
 * can reuse a row without looking the views up again.
 */
package com.dalvolix.android.lupiled;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class GroupViewHolder {
	TextView nameView;
	TextView addressView;
	int textColor;
	ImageView iconView;
	ProgressBar progressBar;
}
