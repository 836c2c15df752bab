/*
 * Submits the PIN from a PincodeFragment when the keyboard's Done or Search action fires or Enter
 * goes down, unless Shift is held.
 */
package com.dalvolix.libandroid.pairing;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {  
    private PincodeFragment activity;
    
    EditorActionListener(PincodeFragment activity) {
        this.activity = activity;
    }

    @Override  
    public final boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {  
        boolean ret = false;
        //点击输入法的完成按钮时  
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getAction() == 0 
                && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // With Shift held the key is left unconsumed, so it is not treated as a submit.
            if (!(event != null && event.isShiftPressed())) {
                PincodeFragment.submitPincode(activity);
                ret = true;
            }
        }
        // True tells the text view the action was handled.
        return ret;
    }
}
