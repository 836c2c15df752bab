/*
 * Opens a system chooser for an image. Request code 100 routes the result to
 * DeviceEditorFragment.onActivityResult, which handles only that code.
 */
package com.dalvolix.libandroid.pairing;

import android.content.Intent;
import android.view.View;

final class IconPickClickListener implements View.OnClickListener {
    private DeviceEditorFragment fragment;

    IconPickClickListener(DeviceEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/jpeg;image/jpg;image/png");
        fragment.startActivityForResult(Intent.createChooser(intent, "Select Image"), 100);
    }
}
