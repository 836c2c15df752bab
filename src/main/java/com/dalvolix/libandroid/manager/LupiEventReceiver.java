/*
 * Broadcast receiver for a fixed set of event actions, carrying a category built from its source.
 * onReceive reads each action's "param" bundle. Subclasses register it with getFilter and override
 * onButtonPressed and onDisposed, the two hooks that onReceive calls.
 */
package com.dalvolix.libandroid.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class LupiEventReceiver extends BroadcastReceiver {
    /**
     * Prefix of the category: the simple class name plus a dot, to which the source's toString is
     * appended.
     */
    private static final String tag = LupiEventReceiver.class.getSimpleName() + ".";

    private final IntentFilter filter;

    /**
     * Adds the twelve event actions and one category. For example, a source that prints as "dev1"
     * gives the category "LupiEventReceiver.dev1".
     */
    protected LupiEventReceiver(Object source) {
        this.filter = new IntentFilter();
        this.filter.addAction("ACTIVE");
        this.filter.addAction("BUTTON");
        this.filter.addAction("COUNTER");
        this.filter.addAction("IMPORT");
        this.filter.addAction("PRGRS");
        this.filter.addAction("PRGRSE");
        this.filter.addAction("RECORD");
        this.filter.addAction("STREAM");
        this.filter.addAction("STREAME");
        this.filter.addAction("UNAUTH");
        this.filter.addAction("VERCHG");
        this.filter.addAction("DISPOSED");
        this.filter.addCategory(tag + source.toString());
    }

    /**
     * Returns the filter built once in the constructor; pass it with this receiver to
     * registerReceiver.
     */
    public final IntentFilter getFilter() {
        return this.filter;
    }

    /**
     * Hook for BUTTON events, given the bundle's "value" int; does nothing unless overridden.
     */
    public void onButtonPressed(int index) {
    }

    /**
     * Hook for DISPOSED events; does nothing unless overridden.
     */
    public void onDisposed() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Each branch expects a bundle extra named "param"; which keys it checks depends on the
        // action.
        String action = intent.getAction();
        if (action.equals("ACTIVE")) {
            Bundle activeParam = intent.getBundleExtra("param");
            if (activeParam.containsKey("status"))
                activeParam.getBoolean("status");
        } else if (action.equals("IMPORT")) {
            Bundle importParam = intent.getBundleExtra("param");
            if (importParam.containsKey("status"))
                importParam.getBoolean("status");
        } else if (action.equals("RECORD")) {
            Bundle recordParam = intent.getBundleExtra("param");
            if (recordParam.containsKey("status"))
                recordParam.getBoolean("status");
        } else if (action.equals("BUTTON")) {
            Bundle buttonParam = intent.getBundleExtra("param");
            // Without a "value" key, no button event is reported.
            if (buttonParam.containsKey("value"))
                onButtonPressed(buttonParam.getInt("value"));
        } else if (action.equals("COUNTER")) {
            Bundle counterParam = intent.getBundleExtra("param");
            if (counterParam.containsKey("value"))
                counterParam.getInt("value");
        } else if (action.equals("PRGRS")) {
            Bundle progressParam = intent.getBundleExtra("param");
            if ((progressParam.containsKey("processed")) &&
                    (progressParam.containsKey("total"))) {
                progressParam.getInt("processed");
                progressParam.getInt("total");
            }
        } else if (action.equals("PRGRSE")) {
            Bundle progressEndParam = intent.getBundleExtra("param");
            if (progressEndParam.containsKey("status"))
                progressEndParam.getBoolean("status");
        } else if (action.equals("STREAM")) {
            Bundle streamParam = intent.getBundleExtra("param");
            if ((streamParam.containsKey("total")) &&
                    (streamParam.containsKey("supply")) &&
                    (streamParam.containsKey("consume")) &&
                    (streamParam.containsKey("error"))) {
                streamParam.getInt("total");
                streamParam.getInt("supply");
                streamParam.getInt("consume");
                streamParam.getInt("error");
            }
        } else if (action.equals("STREAME")) {
            Bundle streamEndParam = intent.getBundleExtra("param");
            if ((streamEndParam.containsKey("total")) &&
                    (streamEndParam.containsKey("supply")) &&
                    (streamEndParam.containsKey("consume")) &&
                    (streamEndParam.containsKey("error")) &&
                    (streamEndParam.containsKey("status"))) {
                streamEndParam.getInt("total");
                streamEndParam.getInt("supply");
                streamEndParam.getInt("consume");
                streamEndParam.getInt("error");
                streamEndParam.getBoolean("status");
            }
        } else if ((!action.equals("UNAUTH")) && (!action.equals("VERCHG"))) {
            if (action.equals("DISPOSED"))
                onDisposed();
        }
    }
}
