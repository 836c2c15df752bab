package com.dalvolix.libandroid.pairing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.dalvolix.android.lupiled.R;

/**
 * Pincode entry screen; submit is guarded so only one ConnectResultCallback is posted at a time.
 */
public final class PincodeFragment extends PinFragmentBase {

    private boolean submitting;

    private Button signInButton;
    EditText pincodeField;
    int requestId;

    // Create the fragment
    public PincodeFragment() {
        super();
        // The timeout is in milliseconds, so 30000L gives the user 30 seconds.
        setTimeoutMillis(30000L);
    }

    // Posts the trimmed pincode entered by the user
    static void submitPincode(PincodeFragment fragment) {
        // trim drops surrounding spaces, so " 1234 " is sent as "1234".
        String pincode = fragment.pincodeField.getText().toString().trim();
        fragment.addCallback(new MatchResultCallback(fragment, pincode));
    }

    @Override
    protected final void submit() {
        // The flag is set but never cleared here, so repeated presses post only one ConnectResultCallback.
        if (!submitting) {
            submitting = true;
            addCallback(new ConnectResultCallback(this));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.lla_ask_pincode, container, false);
        signInButton = (Button) view.findViewById(R.id.lla_ap_btn_signin);
        pincodeField = (EditText) view.findViewById(R.id.lla_ap_et_pincode);
        pincodeField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        pincodeField.setOnEditorActionListener(new EditorActionListener(this));
        pincodeField.setOnFocusChangeListener(new KeyboardHidingFocusListener(this));
        signInButton.setOnClickListener(new PairingClickListener(this));
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

}
