/*
 * Shows search progress in one text view. It starts as "Searching", and each time the managed list
 * delivers items the text is replaced with one display-form line per item.
 */
package com.dalvolix.libandroid.pairing;

import android.os.Bundle;
import android.support.a.a.Helpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolix.android.lupiled.R;

import java.util.Iterator;
import java.util.List;

public final class DeviceSearchFragment extends ManagedListFragment {
    private static boolean searchStarted = false;
    private TextView resultsView;

    public DeviceSearchFragment() {
    }

    @Override
    protected final void onItemsLoaded(List list) {
        String text = "";
        String item;
        // The update clause appends the item fetched in the body, so each item gets its own line;
        // for example items a and b give "a\nb\n". An empty list clears the text.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); text = text + Helpers.displayForm(item) + "\n") {
            item = (String) iterator.next();
        }

        resultsView.setText(text);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.lla_wait, viewgroup, false);
        resultsView = (TextView) view.findViewById(R.id.textView);
        resultsView.setText("Searching");
        return view;
    }

    @Override
    public final void onDestroyView() {
        resultsView = null;
        super.onDestroyView();
    }

}
