/*
 * Holds one list row's child views so a recycled row need not look them up again.
 */
package com.dalvolix.android.lupiled;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
	CheckBox checkBox;
	TextView nameView;
	TextView addressView;
	ImageView iconView;
}
