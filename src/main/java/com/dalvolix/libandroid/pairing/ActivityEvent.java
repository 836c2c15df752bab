/*
 * Events fed to PairActivity.handleEvent, which uses them to move the pairing UI between the
 * UiState screens.
 */
package com.dalvolix.libandroid.pairing;

public enum ActivityEvent {
    NONE,
    PAUSE,
    BINDING,
    BOUND,
    KEYBACK,
    TERMINATED,
    SELECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    UPQRADING,
    SCANSTART,
    SCANSTOP,
    PINSETTING,
    PINCHECKING,
    PINPASSED,
    PINFAILED,
    PINDENIED,
    EDITTING,
    EDITTED;

    /**
     * Returns a copy of the constants in declaration order; changing the array leaves the enum
     * unaffected.
     */
    public static ActivityEvent[] valuesCopy() {
        return ((ActivityEvent[])ActivityEvent.values().clone());
    }
}
