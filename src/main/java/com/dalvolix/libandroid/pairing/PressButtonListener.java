/*
 * Receives button events for a pin fragment, submitting only when the fragment has a connection
 * and the pressed type equals its attempts value, and finishing with code 1 on dispose.
 */
package com.dalvolix.libandroid.pairing;

import com.dalvolix.libandroid.manager.LupiEventReceiver;
import com.dalvolix.util.DebugLog;

final class PressButtonListener extends LupiEventReceiver {

    private PinFragmentBase owner;

    protected PressButtonListener(PinFragmentBase pinFragmentBase,
            Object control) {
        super(control);
        owner = pinFragmentBase;
    }

    @Override
    public final void onButtonPressed(int type) {
        DebugLog.log(owner.logTag, "onButtonPressed " + type);
        // With attempts 2, a type 2 press submits, while a type 1 press is only logged.
        if (owner.connection != null
                && owner.attempts == type) {
            owner.submit();
        }
    }

    @Override
    public final void onDisposed() {
        // Disposal ends the flow by passing code 1 to finishWith.
        owner.finishWith(1);
    }

}
