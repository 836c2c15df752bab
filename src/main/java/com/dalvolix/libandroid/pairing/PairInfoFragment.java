/*
 * Fragment whose back press submits pair info and consumes the press; submitting notifies the
 * hosting activity when it implements Notifiable, which is looked up in onCreate and dropped in
 * onDetach.
 */
package com.dalvolix.libandroid.pairing;

import android.app.Activity;
import android.os.Bundle;

import com.dalvolix.libandroid.manager.Notifiable;

public abstract class PairInfoFragment extends LupiBaseFragment {

    private Notifiable notifiable;

    @Override
    public boolean handleBackPress() {
        submitPairInfo();
        return true;
    }

    public final void submitPairInfo() {
        Bundle args = getArguments();
        args.getString("LupiMgrFragmentBase_key_pairinfo");
        // No notification is sent when the activity is not Notifiable or the fragment is detached.
        if (notifiable != null) {
            notifiable.onPairInfoSubmitted();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof Notifiable) {
            notifiable = (Notifiable) activity;
        }
    }

    @Override
    public void onDetach() {
        notifiable = null;
        super.onDetach();
    }

}
