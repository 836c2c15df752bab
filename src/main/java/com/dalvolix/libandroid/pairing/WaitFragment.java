/*
 * Plain waiting screen. It inflates the shared wait layout and shows the text passed in the
 * DefaultWaitFragment_key_waitingtext argument, keeping the layout's own text when that argument
 * is absent. The fragment must be created with arguments, because getArguments is used without a
 * null check. The text view reference is dropped in onDestroyView.
 */
package com.dalvolix.libandroid.pairing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolix.android.lupiled.R;

public final class WaitFragment extends LupiBaseFragment {
    private TextView messageView;

    public WaitFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.lla_wait, viewgroup, false);
        messageView = (TextView) view.findViewById(R.id.textView);
        String waitingText = getArguments().getString("DefaultWaitFragment_key_waitingtext");
        if (waitingText != null) {
            messageView.setText(waitingText);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        messageView = null;
        super.onDestroyView();
    }
}
