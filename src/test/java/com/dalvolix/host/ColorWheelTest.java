package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;
import com.dalvolix.libandroid.widget.HsvColorPicker;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 7: the colour picked on the wheel reaches the 36-light string as ColorJob. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class ColorWheelTest {

    private Host host;

    @Test
    public void pickedColourReachesTheLightString() {
        Light string = pairAlone(Lights.XMAS36);
        host.tapRow(string.name);
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.colorPickerView) != null, 5000));
        assertEquals(string.name, String.valueOf(host.top().getTitle()));

        // a tap right of the wheel's centre picks a cyan; the string gets each channel's upper four bits
        HsvColorPicker wheel = host.top().findViewById(R.id.colorPickerView);
        host.say("[person] taps the wheel right of its centre");
        tap(wheel, wheel.getWidth() / 2f + wheel.getWidth() / 5f, wheel.getHeight() / 2f);
        float[] hsv = wheel.getColor();
        assertEquals("the wheel shows a cyan", 180f, hsv[0], 0.5f);
        int picked = Color.HSVToColor(hsv);
        int[] line = { 0, 62, 255, Color.red(picked) >> 4, Color.green(picked) >> 4, Color.blue(picked) >> 4 };
        assertTrue("the colour reaches the string", host.runUntil(() -> Arrays.equals(line, string.line()), 10000));
        // once: nothing more goes out until the colour changes again
        host.runFor(1500);
        assertEquals(1, string.heard("setLedLineCtrl").size());
    }

    /** Only this product's light is on; the person opens the app and pairs it. */
    private Light pairAlone(String product) {
        List<Light> lights = Lights.powerOn();
        Light light = Lights.product(lights, product);
        for (Light other : lights) {
            if (other != light) {
                other.powerOff();
            }
        }
        host = Host.start(System.out);
        Person person = new Person(host);
        assertTrue("the list comes up", person.openApp(WelcomeActivity.class, 30000));
        person.scanAndPairAll(60000);
        assertTrue("the light is listed", host.runUntil(() -> host.rows().size() == 1, 5000));
        return light;
    }

    private void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0));
        host.runFor(50);
    }
}
