package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;
import com.dalvolix.libandroid.widget.HsvColorPicker;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 7: the colour picked on the wheel reaches the 36-light string as ColorJob. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class ColorWheelTest {

    @Test
    public void pickedColourReachesTheLightString() {
        Light string = Lights.product(Lights.powerOn(), Lights.XMAS36);
        Host host = Host.start(System.out);
        Person person = new Person(host);
        assertTrue("the light is listed", person.pairAlone(WelcomeActivity.class, string));
        assertTrue(person.openControlScreen(string.name));
        assertEquals(string.name, String.valueOf(host.top().getTitle()));

        // a tap right of the wheel's centre picks a cyan; the string gets each channel's upper four bits
        HsvColorPicker wheel = host.top().findViewById(R.id.colorPickerView);
        host.say("[person] taps the wheel right of its centre");
        // The tap lands a fifth of the width right of centre, on the wheel's middle row. For a
        // 500-pixel wide wheel that is x = 250 + 100 = 350.
        float x = wheel.getWidth() / 2f + wheel.getWidth() / 5f;
        float y = wheel.getHeight() / 2f;
        person.touch(wheel, MotionEvent.ACTION_DOWN, x, y);
        person.touch(wheel, MotionEvent.ACTION_UP, x, y);
        // This gives the touch time to be handled before the wheel's colour is read.
        host.runFor(50);
        float[] hsv = wheel.getColor();
        assertEquals("the wheel shows a cyan", 180f, hsv[0], 0.5f);
        int picked = Color.HSVToColor(hsv);
        // This is the line the string should end on: three fixed leading values, then each channel
        // shifted down by four. For example, a channel of 255 goes out as 15.
        int[] line = { 0, 62, 255, Color.red(picked) >> 4, Color.green(picked) >> 4, Color.blue(picked) >> 4 };
        assertTrue("the colour reaches the string", host.runUntil(() -> Arrays.equals(line, string.line()), 10000));
        // once: nothing more goes out until the colour changes again
        host.runFor(1500);
        // The count is taken after a quiet 1500 ms, so a repeated send would show up as 2.
        assertEquals(1, string.heard("setLedLineCtrl").size());
    }
}
