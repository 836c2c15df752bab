/*
 * Handles the editor's confirm button: it copies the trimmed name text and the current icon into
 * the session through the fragment, then posts a PairingRunnable so finish runs on a later turn of
 * the main loop instead of inside the click.
 */
package com.dalvolix.libandroid.pairing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

final class ConfirmClickListener implements View.OnClickListener {
    private DeviceEditorFragment fragment;

    ConfirmClickListener(DeviceEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        EditText edittext = fragment.deviceNameEdit;
        // The name is written only when the field exists, but the icon is written either way, even
        // when iconBitmap is null.
        if ((edittext != null)) {
            EditText edittext1 = fragment.deviceNameEdit;
            Object obj = edittext1.getText().toString().trim();
            fragment.setDeviceName((String) obj);
        }
        Bitmap bitmap = fragment.iconBitmap;
        fragment.setIcon(bitmap);
        Handler handler = new Handler();
        handler.post(new PairingRunnable(fragment));
    }

}
