/*
 * Pincode entry screen. submit reads the field; input of 6 or more characters is sent through the
 * session in a PincodeSetCallback, while shorter input shows an information dialog. The submitting
 * flag blocks a second submit until the dialog's OK is pressed, and after a valid submit it stays
 * set.
 */
package com.dalvolix.libandroid.pairing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalvolix.android.lupiled.R;

public final class SetPincodeFragment extends PinFragmentBase {
    /**
     * Package-visible so PincodeDialogClickListener can clear it.
     */
    boolean submitting;
    private EditText pincodeEdit;

    public SetPincodeFragment() {
        // Repeats the base default of 60000 ms; it has to be set here because onCreate reads the
        // timeout.
        setTimeoutMillis(60000L);
    }

    @Override
    protected final void submit() {
        if (submitting) {
            return;
        }
        submitting = true;
        String s = pincodeEdit.getText().toString();
        // Counts characters, not digits: "12345" opens the dialog, and "123456" is sent.
        if ((s.length() >= 6)) {
            super.addCallback(new PincodeSetCallback(this, s));
        } else {
            AlertDialog alertdialog = new AlertDialog.Builder(getActivity()).create();
            alertdialog.setTitle(R.string.lla_dialog_title_information);
            alertdialog.setMessage(getText(R.string.lla_sp_dialog_message_Please_input_at_least_x_characters));
            alertdialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(android.R.string.ok), new PincodeDialogClickListener(this));
            alertdialog.show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.lla_set_pincode, viewgroup, false);
        pincodeEdit = (EditText) view.findViewById(R.id.lla_sp_et_set_pincode);
        pincodeEdit.setOnFocusChangeListener(new PincodeFocusListener(this));
        return view;
    }
}
