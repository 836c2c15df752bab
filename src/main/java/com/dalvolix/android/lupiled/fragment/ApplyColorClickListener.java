/*
 * Click handler that converts the color picker fragment's stored hue, saturation and value into
 * one packed color int and sends it through LupiGroupService to the single group named by
 * pairInfo.
 */
package com.dalvolix.android.lupiled.fragment;

import android.graphics.Color;
import android.view.View;

import com.dalvolix.android.lupiled.LupiGroupService;

final class ApplyColorClickListener implements View.OnClickListener {
	private ColorPickerFragment fragment;

	ApplyColorClickListener(ColorPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// After the fragment's onDestroy nulls manager, clicks send nothing.
		if (fragment.manager != null) {
			LupiGroupService.setColor(fragment.getActivity(),
					new String[] { fragment.pairInfo }, Color
							.HSVToColor(new float[] { fragment.hue,
									fragment.saturation, fragment.value }));
		}
	}

}
