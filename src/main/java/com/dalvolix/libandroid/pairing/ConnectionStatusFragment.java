/*
 * Shows the paired device in display form together with a one-word status for the session's state,
 * in a single text view that the base class updates on each state change.
 */
package com.dalvolix.libandroid.pairing;

import android.os.Bundle;
import android.support.a.a.Helpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolix.android.lupiled.R;

public final class ConnectionStatusFragment extends ConnectionBaseFragment {
    private String pairInfo;
    /**
     * Null between onDestroyView and the next onCreateView, and state changes that arrive then are
     * dropped by the check in onStateChanged.
     */
    private TextView statusView;

    public ConnectionStatusFragment() {
    }

    @Override
    protected final void onStateChanged(int state) {
        if (statusView != null) {
            String s = Helpers.displayForm(pairInfo);
            // Each state comes as two codes, n and 10000 + n, which map to the same text; for
            // example both 3 and 10003 show "Connected". Codes 0, 1 and any unknown code leave the
            // text as it is.
            switch (state) {
                case 2:
                case 10002:
                    statusView.setText(s + "\nConnecting...");
                    return;
                case 3:
                case 10003:
                    statusView.setText(s + "\nConnected");
                    return;
                case 4:
                case 10004:
                    statusView.setText(s + "\nDisconnecting");
                    return;
                case 5:
                case 10005:
                    statusView.setText(s + "\nDisconnected");
                    return;
                case 0:
                case 1:
                default:
                    return;
            }
        } else {
            return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.lla_wait, viewgroup, false);
        statusView = (TextView) view.findViewById(R.id.textView);
        // Read again here because the base class keeps its copy private.
        pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
        return view;
    }

    @Override
    public final void onDestroyView() {
        statusView = null;
        super.onDestroyView();
    }

}
