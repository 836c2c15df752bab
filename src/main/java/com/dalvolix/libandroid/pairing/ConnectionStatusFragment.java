package com.dalvolix.libandroid.pairing;

import android.os.Bundle;
import android.support.a.a.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolix.android.lupiled.R;

/**
 * Shows the device's pair info with a connection-state line under it.
 */
public final class ConnectionStatusFragment extends ConnectionBaseFragment {
    private String pairInfo2;
    private TextView statusView;

    public ConnectionStatusFragment() {
    }

    @Override
    protected final void onStateChanged(int param) {
        // Events can arrive while no view exists; they are dropped.
        if (statusView != null) {
            String s = g.c(pairInfo2);
            // Codes n and 10000+n show the same text. 0, 1 and any unknown code leave the text as
            // it is.
            switch (param) {
                case 2:
                case 10002:
                    statusView.setText((new StringBuilder()).append(s).append("\nConnecting...").toString());
                    return;
                case 3:
                case 10003:
                    statusView.setText((new StringBuilder()).append(s).append("\nConnected").toString());
                    return;
                case 4:
                case 10004:
                    statusView.setText((new StringBuilder()).append(s).append("\nDisconnecting").toString());
                    return;
                case 5:
                case 10005:
                    statusView.setText((new StringBuilder()).append(s).append("\nDisconnected").toString());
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
        // Pair info is read here, so it is null until the view has been created.
        pairInfo2 = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Cleared so that later state events skip the UI.
        statusView = null;
        super.onDestroyView();
    }

}
