// Stand-in for the listener com.github.jjobes.slidedatetimepicker.SlideDateTimeListener of the
// SlideDateTimePicker library (not served by the registries here): told the date and time picked.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    /** Called with the picked date and time, kept within the picker's bounds. */
    public abstract void onDateTimeSet(Date date);
}
