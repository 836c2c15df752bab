/*
 * Click handler that applies the preset color tied to the clicked view's id, passing -1 as the
 * timer value.
 */
package com.dalvolix.android.lupiled.fragment;

import android.view.View;

final class ClearTimerClickListener implements View.OnClickListener {
	private RgbwFragment fragment;

	ClearTimerClickListener(RgbwFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.selectPresetColor(v.getId(), -1);
	}

}
