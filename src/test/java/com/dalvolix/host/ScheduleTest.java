package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.EditText;

import com.dalvolix.android.lupiled.WelcomeActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5: a blink set on the colour screen's schedule screen reaches the RGBW bulb as the commands
 * of ColorFlashJob (a colour) or ColorDelayJob (the colour cycle), with the times and counts
 * entered; the screen's own checks refuse a start in the past and bad or negative loop values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class ScheduleTest {

    /** The commands a schedule is made of. */
    private static final List<String> SCHEDULE = List.of("setKeyGlobalSwitch", "scheduleOff", "setScheduleParam",
            "scheduleGo");

    private Host host;
    private Person person;
    private Light bulb;

    @Test
    public void blinkReachesTheBulbWithTheTimesEntered() {
        openColourScreen();

        // red, from 3 minutes ahead to 6 minutes ahead, looped 3 times with 2 minutes between
        tap("c0");
        tap("btn_schedule");
        Calendar from = minutesAhead(3);
        pickDateTime("btn_startdate", from);
        tap("cb_stop");
        // the stop is counted from the start, so a minute that turns meanwhile moves neither
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.MINUTE, 3);
        pickDateTime("btn_stopdate", to);
        tap("cb_looping");
        type("et_intermission", "2");
        type("et_times", "3");
        long before = System.currentTimeMillis();
        List<Light.Heard> heard = heardAfter(() -> tap("btn_set"));
        long after = System.currentTimeMillis();
        assertEquals(heard.toString(), 4, heard.size());
        assertEquals("[setKeyGlobalSwitch(1), scheduleOff(0), setScheduleParam(3, 100, 100, 0, 0, 0)]",
                heard.subList(0, 3).toString());
        int[] go = heard.get(3).args;
        // go[1] is the seconds until the start; with Set handled between 12:00:20.0 and 12:00:20.4
        // and a start at 12:03:00, the bounds are 159 and 160, integer division flooring both.
        assertTrue("starts in " + go[1] + " s", go[1] >= (from.getTimeInMillis() - after) / 1000
                && go[1] <= (from.getTimeInMillis() - before) / 1000);
        // On is the stop minus the start, 3 min x 60 = 180 s; off is the 2 min typed, 120 s.
        assertEquals("on 180 s, off 120 s", "[180, 120]", List.of(go[2], go[3]).toString());
        // Set must also close the schedule screen before the second schedule is set.
        assertTrue("back on the colour screen",
                host.runUntil(() -> host.fragment("UI_MAIN") != null && host.fragment("K_COLORACTION") == null, 5000));

        // the colour cycle at once (no start time): once, for a second
        tap("c9");
        tap("btn_schedule");
        tap("cb_start");
        assertEquals("[setKeyGlobalSwitch(1), scheduleOff(0), setScheduleParam(1, 1009), scheduleGo(0, 0, 1, 0)]",
                heardAfter(() -> tap("btn_set")).toString());
    }

    @Test
    public void scheduleScreenRefusesAPastStartAndBadLoopValues() {
        openColourScreen();
        tap("btn_schedule");
        // Counted before any Set, so a schedule that slips past a check shows at the end.
        int mark = bulb.heard().size();

        // a start in the current minute has begun already (picked at least 2 s into the minute)
        assertTrue(host.runUntil(() -> Calendar.getInstance().get(Calendar.SECOND) >= 2, 5000));
        pickDateTime("btn_startdate", minutesAhead(0));
        assertEquals("Timeout Already", refusal());

        // loop values: no number, then a negative one
        pickDateTime("btn_startdate", minutesAhead(3));
        tap("cb_stop");
        tap("cb_looping");
        type("et_intermission", "");
        type("et_times", "3");
        assertEquals("Invalid parameters", refusal());
        type("et_intermission", "2");
        type("et_times", "-1");
        assertEquals("There are negive value", refusal());

        // A second for any command a check sent to arrive before the count.
        host.runFor(1000);
        assertEquals("no schedule reached the bulb", "[]", Records.heardSince(bulb, mark, SCHEDULE).toString());
    }

    /** Taps Set, which must leave the schedule screen up with a toast; gives the toast. */
    private String refusal() {
        tap("btn_set");
        // The latest toast is read, so a refusal that shows none would give the previous toast's
        // text.
        assertTrue("the schedule screen stays", host.fragment("K_COLORACTION") != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The RGBW bulb alone is on: the person pairs it and opens its colour screen. */
    private void openColourScreen() {
        bulb = Lights.product(Lights.powerOn(), Lights.RGBW);
        host = Host.start(System.out);
        person = new Person(host);
        assertTrue(person.pairAlone(WelcomeActivity.class, bulb));
        assertTrue(person.openControlScreen(bulb.address));
    }

    /** Now plus the minutes, on the whole minute (the picker sets the hour and the minute). */
    private static Calendar minutesAhead(int minutes) {
        // The picker sets only the hour and the minute, so the seconds are zeroed to match; at
        // 12:00:40, 3 minutes ahead gives 12:03:00, 2 min 20 s away.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Taps the date button, then sets the date and the time in the picker's two dialogs. */
    private void pickDateTime(String button, Calendar when) {
        tap(button);
        assertTrue("the date dialog", host.runUntil(() -> host.dialog() instanceof DatePickerDialog, 5000));
        // Calendar's month is 0-based, which is what DatePickerDialog.updateDate takes.
        host.say(String.format("[person] sets the date %tF", when));
        ((DatePickerDialog) host.dialog()).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
                when.get(Calendar.DAY_OF_MONTH));
        host.press("OK");
        assertTrue("the time dialog", host.runUntil(() -> host.dialog() instanceof TimePickerDialog, 5000));
        host.say(String.format("[person] sets the time %tR", when));
        ((TimePickerDialog) host.dialog()).updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        host.press("OK");
        // Both dialogs must be gone before the next tap.
        assertTrue(host.runUntil(() -> host.dialog() == null, 5000));
    }

    private void tap(String idName) {
        person.tap(host.view(idName));
    }

    private void type(String idName, String text) {
        host.say("[person] types \"" + text + "\" in " + idName);
        ((EditText) host.view(idName)).setText(text);
    }

    /** The schedule commands the bulb hears after the action, up to the schedule's start. */
    private List<Light.Heard> heardAfter(Runnable action) {
        // scheduleGo ends every schedule; without it the wait runs the full 10 s.
        return Records.heardAfter(host, bulb, SCHEDULE, "scheduleGo", action);
    }
}
