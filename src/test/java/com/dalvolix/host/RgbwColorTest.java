package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalvolix.android.lupiled.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 4: on the RGBW bulb's colour screen the presets, the colour cycle, a move on the HSV wheel
 * and a preset's quick fade time each reach the bulb as the commands of ColorSetJob or ColorShiftJob.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class RgbwColorTest {

    /** The commands a colour change is made of (the connection's own traffic left out). */
    private static final List<String> COLOUR = List.of("setLightLevel", "setLedLineCtrl", "setKeyGlobalSwitch",
            "scheduleOff", "setScheduleParam", "scheduleGo", "playInst");

    private Host host;
    private Light bulb;

    @Test
    public void coloursPickedOnTheScreenReachTheBulb() {
        // the RGBW bulb alone is on: the person pairs it and opens its colour screen
        List<Light> lights = Lights.powerOn();
        bulb = Lights.product(lights, Lights.RGBW);
        for (Light light : lights) {
            if (light != bulb) {
                light.powerOff();
            }
        }
        host = Host.start(System.out);
        Person person = new Person(host);
        assertTrue(person.openApp(WelcomeActivity.class, 30000));
        person.scanAndPairAll(120000);
        assertTrue(host.runUntil(() -> host.rows().size() == 1, 5000));
        host.tapRow(bulb.address);
        Activity screen = host.top();
        assertTrue(host.runUntil(() -> {
            Fragment f = screen.getFragmentManager().findFragmentByTag("UI_MAIN");
            return f != null && f.isResumed();
        }, 5000));

        // each preset: red, green, blue, white, black, aqua, fuchsia, yellow, teal; the levels are
        // the colour's shares of 100 at its brightness, and a grey (no saturation) lights only white
        String[][] presets = {
            { "c0", "setLightLevel(4, 0), setLedLineCtrl(0, 0, 100, 100, 0, 0)" },
            { "c1", "setLightLevel(4, 0), setLedLineCtrl(0, 0, 100, 0, 50, 0)" },
            { "c2", "setLightLevel(4, 0), setLedLineCtrl(0, 0, 100, 0, 0, 100)" },
            { "c3", "setLedLineCtrl(0, 0, 100, 0, 0, 0), setLightLevel(4, 100)" },
            { "c4", "setLedLineCtrl(0, 0, 100, 0, 0, 0), setLightLevel(4, 0)" },
            { "c5", "setLightLevel(4, 0), setLedLineCtrl(0, 0, 100, 0, 50, 50)" },
            { "c6", "setLightLevel(4, 0), setLedLineCtrl(0, 0, 100, 50, 0, 50)" },
            { "c7", "setLightLevel(4, 0), setLedLineCtrl(0, 0, 100, 50, 50, 0)" },
            { "c8", "setLightLevel(4, 0), setLedLineCtrl(0, 0, 100, 0, 25, 25)" } };
        for (String[] preset : presets) {
            View button = view(screen, preset[0]);
            assertEquals(preset[0], "[" + preset[1] + ", playInst(1010, 0)]", heardAfter(() -> {
                host.say("[person] taps " + button.getContentDescription());
                button.performClick();
            }));
        }

        // the colour cycle: the bulb's own colour shift program
        View cycle = view(screen, "c9");
        assertEquals("[playInst(1009, 0)]", heardAfter(() -> {
            host.say("[person] taps " + cycle.getContentDescription());
            cycle.performClick();
        }));

        // a move on the wheel out to its right rim (hue 180, full saturation: cyan), then a touch on
        // the value ring at three o'clock (value 0.5); the wheel's radius is 31% of the view's
        // width, the value ring lies between 36% and 46%
        View wheel = view(screen, "hsvpicker_view");
        int w = wheel.getWidth();
        int c = w / 2;
        assertEquals("[setLightLevel(4, 0), setLedLineCtrl(0, 0, 100, 0, 25, 25), playInst(1010, 0)]",
                heardAfter(() -> {
                    host.say("[person] drags on the colour wheel to its right rim, then touches the value ring");
                    touch(wheel, MotionEvent.ACTION_DOWN, c, c);
                    touch(wheel, MotionEvent.ACTION_MOVE, c + w * 14 / 100, c);
                    touch(wheel, MotionEvent.ACTION_MOVE, c + w * 28 / 100, c);
                    touch(wheel, MotionEvent.ACTION_UP, c + w * 28 / 100, c);
                    touch(wheel, MotionEvent.ACTION_DOWN, c + w * 41 / 100, c);
                    touch(wheel, MotionEvent.ACTION_UP, c + w * 41 / 100, c);
                }));

        // a long press on green offers the quick timer; "10 seconds" sets green with a 10 s fade
        host.say("[person] long-presses Green");
        view(screen, "c1").performLongClick();
        assertTrue("the quick timer dialog", host.runUntil(() -> host.dialog() != null, 5000));
        AlertDialog timer = host.dialog();
        assertEquals("[setLightLevel(4, 0), setLedLineCtrl(0, 0, 100, 0, 50, 0), setKeyGlobalSwitch(1),"
                + " scheduleOff(0), setScheduleParam(1, 0, 0, 0, 0, 0), scheduleGo(0, 10, 0, 1), playInst(1010, 0)]",
                heardAfter(() -> pick(timer, "10 seconds")));
    }

    /** The colour commands the bulb hears after the action, up to the program it plays last. */
    private String heardAfter(Runnable action) {
        int mark = bulb.heard().size();
        action.run();
        List<Light.Heard> heard = new ArrayList<>();
        host.runUntil(() -> {
            heard.clear();
            for (Light.Heard h : bulb.heard().subList(mark, bulb.heard().size())) {
                if (COLOUR.contains(h.command)) {
                    heard.add(h);
                }
            }
            return !heard.isEmpty() && heard.get(heard.size() - 1).command.equals("playInst");
        }, 10000);
        return heard.toString();
    }

    private static View view(Activity screen, String idName) {
        return screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Taps the item with this text in the dialog's list. */
    private void pick(AlertDialog dialog, String item) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(item)) {
                host.say("[person] picks " + item);
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }
}
