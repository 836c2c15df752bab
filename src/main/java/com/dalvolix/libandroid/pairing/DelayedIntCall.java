package com.dalvolix.libandroid.pairing;

/**
 * Runnable that passes a stored result code to the owner's finishWith when it runs.
 */
final class DelayedIntCall implements Runnable {
    
    private PinFragmentBase owner;
    private int code;

    DelayedIntCall(PinFragmentBase pinFragmentBase, int result) {
        owner = pinFragmentBase;
        code = result;
    }

    @Override
    public final void run() {
        owner.finishWith(code);
    }

}
