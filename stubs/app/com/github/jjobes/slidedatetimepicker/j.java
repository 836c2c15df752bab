// Stand-in for the obfuscated builder com.github.jjobes.slidedatetimepicker.j of the
// SlideDateTimePicker library (not served by the registries here): collects the listener, the
// initial date and the bounds, and builds the picker.
package com.github.jjobes.slidedatetimepicker;

import android.app.FragmentManager;

import java.util.Date;

public final class j {
    private FragmentManager manager;
    private h listener;
    private Date initial;
    private Date min;
    private Date max;

    public j(FragmentManager manager) {
        this.manager = manager;
    }

    /** Sets the listener told the picked date. */
    public j a(h listener) {
        this.listener = listener;
        return this;
    }

    /** Sets the date shown first. */
    public j a(Date initial) {
        this.initial = initial;
        return this;
    }

    /** Sets the earliest date that can be picked. */
    public j b(Date min) {
        this.min = min;
        return this;
    }

    /** Sets the latest date that can be picked. */
    public j c(Date max) {
        this.max = max;
        return this;
    }

    /** Builds the picker; its a() shows it. */
    public SlideDateTimePicker a() {
        SlideDateTimePicker picker = new SlideDateTimePicker();
        picker.manager = manager;
        picker.listener = listener;
        picker.initial = (initial != null) ? initial : new Date();
        picker.min = min;
        picker.max = max;
        return picker;
    }
}
