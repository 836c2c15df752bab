/*
 * Pairs the ceiling light, opens its LED screen, and drives the volume bar with raw touch events
 * so that the finger can be held down. The test checks that nothing is sent while the thumb moves
 * or rests, and that lifting the finger sends setLightLevel on channel 1 followed by the command
 * that starts the output. Dragging back to 0 sends a level of 0 and then the command that clears
 * the output.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 8: the LED screen of a light the app does not list sends the volume bar's value as VolumeJob. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class LedVolumeTest {

    @Test
    public void volumeReachesTheLightWhenTheDragEnds() {
        Light ceiling = Lights.product(Lights.powerOn(), Lights.CEILING);
        Host host = Host.start(System.out);
        Person person = new Person(host);
        assertTrue("the light is listed", person.pairAlone(WelcomeActivity.class, ceiling));
        assertTrue(person.openControlScreen(ceiling.name));
        assertEquals(ceiling.name, String.valueOf(host.top().getTitle()));

        // nothing goes out while the thumb moves; letting go sends the value, then starts the output
        SeekBar bar = host.top().findViewById(R.id.volBar);
        host.say("[person] drags the volume bar to 40% and holds it");
        // All events of one gesture share this down time, as a MotionEvent of a single touch must.
        long down = SystemClock.uptimeMillis();
        person.touch(bar, down, MotionEvent.ACTION_DOWN, 0);
        for (int i = 1; i <= 4; i++) {
            // Moves in steps of 10 up to 40, leaving the bar's progress at 40.
            person.touch(bar, down, MotionEvent.ACTION_MOVE, i * 10);
        }
        // 1.5 s with the finger still down, long enough for anything sent during the move to be
        // heard.
        host.runFor(1500);
        assertEquals(40, bar.getProgress());
        assertTrue(ceiling.heard("setLightLevel").isEmpty());
        host.say("[person] lets go");
        person.touch(bar, down, MotionEvent.ACTION_UP, 40);
        // The prefix "setL" picks out both setLightLevel and the setLed commands; the level must
        // come first, then setLedOff(0) starts the output.
        String started = "[setLightLevel(1, 40), setLedOff(0)]";
        assertTrue("the volume reaches the light",
                host.runUntil(() -> started.equals(Records.last(ceiling, "setL", 2)), 10000));
        assertEquals(40, ceiling.level(1));
        assertTrue(ceiling.lit());
        // The label beside the bar shows the progress as a percentage.
        assertEquals("40%", String.valueOf(((TextView) host.top().findViewById(R.id.volText)).getText()));

        // volume 0 clears the output instead
        person.drag(R.id.volBar, 0);
        // The level drops to 0 before setLedOn(0, 0, 0) clears the output, so the light is no
        // longer lit.
        String cleared = "[setLightLevel(1, 0), setLedOn(0, 0, 0)]";
        assertTrue(host.runUntil(() -> cleared.equals(Records.last(ceiling, "setL", 2)), 10000));
        assertFalse(ceiling.lit());
    }
}
