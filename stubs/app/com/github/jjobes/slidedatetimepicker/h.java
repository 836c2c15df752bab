// Stand-in for the obfuscated listener com.github.jjobes.slidedatetimepicker.h of the
// SlideDateTimePicker library (not served by the registries here): told the date and time picked.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class h {

    /** Called with the picked date and time, kept within the picker's bounds. */
    public abstract void a(Date date);
}
