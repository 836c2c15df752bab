package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.dalvolix.android.lupiled.WelcomeActivity;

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
    private Person person;
    private Light bulb;

    @Test
    public void coloursPickedOnTheScreenReachTheBulb() {
        // the RGBW bulb alone is on: the person pairs it and opens its colour screen
        bulb = Lights.product(Lights.powerOn(), Lights.RGBW);
        host = Host.start(System.out);
        person = new Person(host);
        assertTrue(person.pairAlone(WelcomeActivity.class, bulb));
        assertTrue(person.openControlScreen(bulb.address));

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
        // The list is compared as one string, so order matters. Aqua (0, 255, 255) splits 100 into
        // 50 and 50; teal, at half brightness, into 25 and 25. For white and black the colour
        // channels are cleared before the white level is set.
        for (String[] preset : presets) {
            assertEquals(preset[0], "[" + preset[1] + ", playInst(1010, 0)]",
                    heardAfter(() -> person.tap(host.view(preset[0]))));
        }

        // the colour cycle: the bulb's own colour shift program
        assertEquals("[playInst(1009, 0)]", heardAfter(() -> person.tap(host.view("c9"))));

        // a move on the wheel out to its right rim (hue 180, full saturation: cyan), then a touch on
        // the value ring at three o'clock (value 0.5); the wheel's radius is 31% of the view's
        // width, the value ring lies between 36% and 46%
        View wheel = host.view("hsvpicker_view");
        // For a view 1000 px wide, c is 500; the drag ends at 780, 28% out and so just inside the
        // 31% rim, and the value touch at 910, 41%, inside the 36-46% ring. Cyan at value 0.5
        // gives the same 0, 25, 25 as teal.
        int w = wheel.getWidth();
        int c = w / 2;
        assertEquals("[setLightLevel(4, 0), setLedLineCtrl(0, 0, 100, 0, 25, 25), playInst(1010, 0)]",
                heardAfter(() -> {
                    host.say("[person] drags on the colour wheel to its right rim, then touches the value ring");
                    person.touch(wheel, MotionEvent.ACTION_DOWN, c, c);
                    person.touch(wheel, MotionEvent.ACTION_MOVE, c + w * 14 / 100, c);
                    person.touch(wheel, MotionEvent.ACTION_MOVE, c + w * 28 / 100, c);
                    person.touch(wheel, MotionEvent.ACTION_UP, c + w * 28 / 100, c);
                    person.touch(wheel, MotionEvent.ACTION_DOWN, c + w * 41 / 100, c);
                    person.touch(wheel, MotionEvent.ACTION_UP, c + w * 41 / 100, c);
                }));

        // a long press on green offers the quick timer; "10 seconds" sets green with a 10 s fade
        host.say("[person] long-presses Green");
        host.view("c1").performLongClick();
        assertTrue("the quick timer dialog", host.runUntil(() -> host.dialog() != null, 5000));
        // Only scheduleGo differs with the 10 picked; the colour commands are those of the plain
        // green preset.
        assertEquals("[setLightLevel(4, 0), setLedLineCtrl(0, 0, 100, 0, 50, 0), setKeyGlobalSwitch(1),"
                + " scheduleOff(0), setScheduleParam(1, 0, 0, 0, 0, 0), scheduleGo(0, 10, 0, 1), playInst(1010, 0)]",
                heardAfter(() -> person.pickItem("10 seconds")));
    }

    /** The colour commands the bulb hears after the action, up to the program it plays last. */
    private String heardAfter(Runnable action) {
        // playInst ends every colour change above, so the wait stops there; a change that never
        // plays one waits the full 10 s.
        return Records.heardAfter(host, bulb, COLOUR, "playInst", action).toString();
    }
}
