package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 15: back on a control screen returns to the list and stops the group service; back on the list exits. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class BackTest {

    private Host host;
    private Person person;

    @Test
    public void backLeavesTheControlScreenThenTheApp() {
        Light troffer = pairAlone(Lights.TROFFER);
        dim(troffer, 30);

        // back: the list again, under the app's title
        back();
        assertTrue("the list is back", host.runUntil(person::listShown, 5000));
        assertEquals("LuPiLED", String.valueOf(host.top().getTitle()));

        // the group service stopped its work, not itself: a control screen opened again still reaches the light
        dim(troffer, 60);
        back();
        assertTrue(host.runUntil(person::listShown, 5000));

        // back on the list: the exit screen, then the app closes; the group service, stopped, goes with it
        int before = host.transcript().length();
        back();
        assertTrue("the app closes", host.runUntil(() -> host.top() == null, 5000));
        host.runFor(200);
        String shown = host.transcript().substring(before);
        assertTrue(shown, shown.contains("\n  Exiting...\n"));
        assertTrue(shown, shown.contains("[system] destroys LupiGroupService"));
    }

    /** Opens the light's dimmer screen and moves the dimmer; the level reaches the light. */
    private void dim(Light light, int percent) {
        host.tapRow(light.name);
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.dimmerBar) != null, 5000));
        host.say("[person] drags the dimmer to " + percent + "%");
        ((SeekBar) host.top().findViewById(R.id.dimmerBar)).setProgress(percent);
        assertTrue("dimmed to " + percent, host.runUntil(() -> light.line()[2] == percent, 10000));
    }

    private void back() {
        host.say("[person] presses Back");
        host.top().onBackPressed();
        host.runFor(100);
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
        person = new Person(host);
        assertTrue("the list comes up", person.openApp(WelcomeActivity.class, 30000));
        person.scanAndPairAll(60000);
        assertTrue("the light is listed", host.runUntil(() -> host.rows().size() == 1, 5000));
        return light;
    }
}
