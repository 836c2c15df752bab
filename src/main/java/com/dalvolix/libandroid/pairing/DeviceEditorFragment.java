/*
 * Lets the user rename a paired device and choose its icon. onCreateView wires the name field,
 * icon button and confirm button to listener classes, which share this fragment's package-visible
 * iconButton, iconBitmap and deviceNameEdit fields. onActivityCreated fills the views from the
 * session. A pick starts a chooser with request code 100; the image returns through
 * onActivityResult, is resized into a temp file and decoded into iconBitmap. Confirm writes the
 * name and icon to the session and finishes.
 */
package com.dalvolix.libandroid.pairing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.a.a.Helpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.libandroid.image.ImageFormat;
import com.dalvolix.libandroid.image.ImageResizer;
import com.dalvolix.util.DebugLog;
import com.dalvolix.util.TempFiles;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;

public final class DeviceEditorFragment extends PairingBaseFragment {
    private String pairInfo;

    public DeviceEditorFragment() {
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The views exist here because onCreateView ran first; the button shows the session's
        // getIcon result, not the saved user icon.
        iconButton.setImageBitmap(getDefaultIcon());
        deviceNameEdit.setText(getDeviceName());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed pick leaves the icon unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 100 is the request code IconPickClickListener uses when it starts the chooser.
        if (requestCode != 100) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        try {
            Context context = getActivity();
            InputStream is = context.getContentResolver().openInputStream(uri);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
            File tmpFile = TempFiles.createTempFile();
            // Resizes the picked image into the temp file with 128, 128 and 0.8; a false return
            // keeps the current icon.
            if (!ImageResizer.resizeImage(bufferedInputStream, tmpFile, ImageFormat.DEFAULT, 128, 128, 0.8F)) {
                return;
            }

            if (tmpFile == null) {
                return;
            }
            if (!tmpFile.exists()) {
                return;
            }

            String absolutePath = tmpFile.getAbsolutePath();
            // Kept in the field so ConfirmClickListener can pass it to setIcon; the session does
            // not get it until confirm.
            iconBitmap = BitmapFactory.decodeFile(absolutePath);
            this.iconButton.setImageBitmap(iconBitmap);
        } catch (Exception exception) {
            // Any exception while opening, resizing or decoding is logged, and the previously
            // shown icon stays.
            DebugLog.logError(logTag, exception);
        }

    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.lla_device_editor, viewgroup, false);
        iconButton = (ImageButton) view.findViewById(R.id.lla_de_btn_icon);
        deviceNameEdit = (EditText) view.findViewById(R.id.lla_de_devicename);
        macAddressView = (TextView) view.findViewById(R.id.lla_de_macaddress);
        confirmButton = (Button) view.findViewById(R.id.lla_de_button_confirm);
        // The base class keeps its pairInfo private, so the argument is read again for the address
        // label.
        pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
        macAddressView.setText(Helpers.displayForm(pairInfo));
        deviceNameEdit.setOnFocusChangeListener(new DeviceNameFocusListener(this));
        iconButton.setOnClickListener(new IconPickClickListener(this));
        iconButton.setOnLongClickListener(new IconLongClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Package-visible so the listener classes can read and replace it.
     */
    ImageButton iconButton;
    /**
     * Icon handed to the session on confirm; null until a pick, and set back to null by a long
     * press.
     */
    Bitmap iconBitmap;
    EditText deviceNameEdit;
    private TextView macAddressView;
    private Button confirmButton;
}
