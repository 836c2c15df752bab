// Stand-in for the SlideDateTimePicker library's picker and its Builder
// (com.github.jjobes.slidedatetimepicker, not served by the registries here): the builder collects
// the listener, the initial date and the bounds; the picker shows a date dialog, then a time
// dialog, bounded by min and max.
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Unlike the library, which shows one dialog with a date tab and a time tab, this stub shows a
 * platform date dialog and then a separate time dialog.
 */
public class SlideDateTimePicker extends DialogFragment
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private static final String TAG = "SlideDateTimePicker";

    FragmentManager manager;
    SlideDateTimeListener listener;
    Date initial;
    Date min;
    Date max;

    // the picked day, completed by the time dialog
    private Calendar picked;

    public SlideDateTimePicker() {
    }

    /** Shows the date dialog; the time dialog follows once a date is set. */
    public void show() {
        show(manager, TAG);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Keeps the listener and bounds across a configuration change.
        setRetainInstance(true);
        if (listener == null) {
            // Restored after the process ended: there is no one to tell, so nothing is shown.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(initial);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (min != null) {
            dialog.getDatePicker().setMinDate(min.getTime());
        }
        if (max != null) {
            dialog.getDatePicker().setMaxDate(max.getTime());
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // A retained dialog would otherwise be dismissed for good on a configuration change.
        if ((getDialog() != null) && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        picked = Calendar.getInstance();
        picked.setTime(initial);
        picked.set(year, month, day);
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, picked.get(Calendar.HOUR_OF_DAY),
                picked.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
        dialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        picked.set(Calendar.HOUR_OF_DAY, hour);
        picked.set(Calendar.MINUTE, minute);
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        Date date = picked.getTime();
        if ((min != null) && date.before(min)) {
            date = new Date(min.getTime());
        }
        if ((max != null) && date.after(max)) {
            date = new Date(max.getTime());
        }
        listener.onDateTimeSet(date);
    }

    public static final class Builder {
        private FragmentManager manager;
        private SlideDateTimeListener listener;
        private Date initial;
        private Date min;
        private Date max;

        public Builder(FragmentManager manager) {
            this.manager = manager;
        }

        /** Sets the listener told the picked date. */
        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        /** Sets the date shown first. */
        public Builder setInitialDate(Date initial) {
            this.initial = initial;
            return this;
        }

        /** Sets the earliest date that can be picked. */
        public Builder setMinDate(Date min) {
            this.min = min;
            return this;
        }

        /** Sets the latest date that can be picked. */
        public Builder setMaxDate(Date max) {
            this.max = max;
            return this;
        }

        /** Builds the picker; its show() shows it. */
        public SlideDateTimePicker build() {
            SlideDateTimePicker picker = new SlideDateTimePicker();
            picker.manager = manager;
            picker.listener = listener;
            picker.initial = (initial != null) ? initial : new Date();
            picker.min = min;
            picker.max = max;
            return picker;
        }
    }
}
