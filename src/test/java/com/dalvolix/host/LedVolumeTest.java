package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 8: the LED screen of a light the app does not list sends the volume bar's value as VolumeJob. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class LedVolumeTest {

    private Host host;

    @Test
    public void volumeReachesTheLightWhenTheDragEnds() {
        Light ceiling = pairAlone(Lights.CEILING);
        host.tapRow(ceiling.name);
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.volBar) != null, 5000));
        assertEquals(ceiling.name, String.valueOf(host.top().getTitle()));

        // nothing goes out while the thumb moves; letting go sends the value, then starts the output
        SeekBar bar = host.top().findViewById(R.id.volBar);
        host.say("[person] drags the volume bar to 40% and holds it");
        long down = SystemClock.uptimeMillis();
        touch(bar, down, MotionEvent.ACTION_DOWN, 0);
        for (int i = 1; i <= 4; i++) {
            touch(bar, down, MotionEvent.ACTION_MOVE, i * 10);
        }
        host.runFor(1500);
        assertEquals(40, bar.getProgress());
        assertTrue(ceiling.heard("setLightLevel").isEmpty());
        host.say("[person] lets go");
        touch(bar, down, MotionEvent.ACTION_UP, 40);
        String started = "[setLightLevel(1, 40), setLedOff(0)]";
        assertTrue("the volume reaches the light", host.runUntil(() -> started.equals(last(ceiling, 2)), 10000));
        assertEquals(40, ceiling.level(1));
        assertTrue(ceiling.lit());
        assertEquals("40%", text(R.id.volText));

        // volume 0 clears the output instead
        host.say("[person] drags the volume bar to 0%");
        down = SystemClock.uptimeMillis();
        touch(bar, down, MotionEvent.ACTION_DOWN, 40);
        touch(bar, down, MotionEvent.ACTION_MOVE, 0);
        touch(bar, down, MotionEvent.ACTION_UP, 0);
        String cleared = "[setLightLevel(1, 0), setLedOn(0, 0, 0)]";
        assertTrue(host.runUntil(() -> cleared.equals(last(ceiling, 2)), 10000));
        assertFalse(ceiling.lit());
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

    /** A touch on the bar at the thumb position of this percent. */
    private void touch(SeekBar bar, long down, int action, int percent) {
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + track * percent / (float) bar.getMax();
        long now = Math.max(down, SystemClock.uptimeMillis());
        bar.dispatchTouchEvent(MotionEvent.obtain(down, now, action, x, bar.getHeight() / 2f, 0));
        host.runFor(20);
    }

    private String text(int id) {
        return String.valueOf(((TextView) host.top().findViewById(id)).getText());
    }

    /** The last n level and output commands the light heard. */
    private static String last(Light light, int n) {
        List<Light.Heard> heard = light.heard();
        heard.removeIf(h -> !h.command.startsWith("setL"));
        return heard.subList(Math.max(0, heard.size() - n), heard.size()).toString();
    }
}
