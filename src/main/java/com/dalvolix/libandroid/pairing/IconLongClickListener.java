/*
 * On a long press, shows the session's saved user icon on the button and then clears iconBitmap,
 * so a later confirm passes null to setIcon rather than an earlier pick.
 */
package com.dalvolix.libandroid.pairing;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;

final class IconLongClickListener implements View.OnLongClickListener {
    private DeviceEditorFragment fragment;

    IconLongClickListener(DeviceEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        fragment.iconBitmap = fragment.getSavedIcon();
        fragment.iconButton.setImageBitmap(fragment.iconBitmap);
        fragment.iconBitmap = null;
        // Returning true marks the long press as handled, so the normal click that opens the
        // picker does not follow.
        return true;
    }

}
