package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;

import com.dalvolix.android.lupiled.LupiGroupService;
import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;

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
        Light troffer = Lights.product(Lights.powerOn(), Lights.TROFFER);
        host = Host.start(System.out);
        person = new Person(host);
        assertTrue("the light is listed", person.pairAlone(WelcomeActivity.class, troffer));
        // The first dim proves the control screen reaches the light before back is tested.
        dim(troffer, 30);

        // a sticky restart hands the group service a null intent: no command, and the service goes on
        assertEquals(Service.START_STICKY, host.service(LupiGroupService.class).onStartCommand(null, 0, 1));

        // back: the list again, under the app's title
        person.back();
        assertTrue("the list is back", host.runUntil(person::listShown, 5000));
        // The title is the app name once the list is on top.
        assertEquals("LuPiLED", String.valueOf(host.top().getTitle()));

        // the group service stopped its work, not itself: a control screen opened again still reaches the light
        dim(troffer, 60);
        person.back();
        assertTrue(host.runUntil(person::listShown, 5000));

        // back on the list: the exit screen, then the app closes; the group service, stopped, goes with it
        int before = host.transcript().length();
        person.back();
        assertTrue("the app closes", host.runUntil(() -> host.top() == null, 5000));
        // Extra time so the service's destroy line reaches the transcript.
        host.runFor(200);
        String shown = host.transcript().substring(before);
        assertTrue(shown, shown.contains("\n  Exiting...\n"));
        assertTrue(shown, shown.contains("[system] destroys LupiGroupService"));
    }

    /** Opens the light's dimmer screen and moves the dimmer; the level reaches the light. */
    private void dim(Light light, int percent) {
        assertTrue(person.openControlScreen(light.name));
        person.drag(R.id.dimmerBar, percent);
        // Index 2 of the light's line holds the dimmer level.
        assertTrue("dimmed to " + percent, host.runUntil(() -> light.line()[2] == percent, 10000));
    }
}
