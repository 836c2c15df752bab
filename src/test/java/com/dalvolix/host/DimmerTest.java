package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 6: the dimmer's dim and colour temperature reach the yellow/white troffer as DimTempJob. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class DimmerTest {

    private Host host;

    @Test
    public void dimAndTemperatureReachTheTroffer() {
        Light troffer = pairAlone(Lights.TROFFER);
        host.tapRow(troffer.name);
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.dimmerBar) != null, 5000));
        assertEquals(troffer.name, String.valueOf(host.top().getTitle()));

        // dim, then the two white channels as temperature and 100 minus it; dim above 0 starts the output
        slide(R.id.dimmerBar, 80);
        slide(R.id.tempBar, 30);
        String started = "[setLedLineCtrl(0, 0, 80, 0, 30, 70), setLedOff(0)]";
        assertTrue("the levels reach the troffer", host.runUntil(() -> started.equals(last(troffer, 2)), 10000));
        assertTrue(troffer.lit());

        // nothing goes out while the sliders rest
        int sent = troffer.heard("setLedLineCtrl").size();
        host.runFor(1500);
        assertEquals(sent, troffer.heard("setLedLineCtrl").size());

        // dim 0 clears the output first, and the levels are still stored
        slide(R.id.dimmerBar, 0);
        String cleared = "[setLedOn(0, 0, 0), setLedLineCtrl(0, 0, 0, 0, 30, 70)]";
        assertTrue(host.runUntil(() -> cleared.equals(last(troffer, 2)), 10000));
        assertFalse(troffer.lit());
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

    /** The person drags the bar's thumb to this percent and lets go. */
    private void slide(int barId, int percent) {
        SeekBar bar = host.top().findViewById(barId);
        host.say("[person] drags " + host.top().getResources().getResourceEntryName(barId) + " to " + percent + "%");
        float from = x(bar, bar.getProgress());
        float to = x(bar, percent);
        float y = bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, to, y, 0));
        host.runFor(50);
        assertEquals(percent, bar.getProgress());
    }

    private static float x(SeekBar bar, int percent) {
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        return bar.getPaddingLeft() + track * percent / (float) bar.getMax();
    }

    /** The last n output commands the light heard. */
    private static String last(Light light, int n) {
        List<Light.Heard> heard = light.heard();
        heard.removeIf(h -> !h.command.startsWith("setLed"));
        return heard.subList(Math.max(0, heard.size() - n), heard.size()).toString();
    }
}
