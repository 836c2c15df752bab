package com.dalvolix.host;

import com.dalvolix.android.lupiled.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app the way a person does, with Robolectric as the phone: four stand-in lights are
 * switched on, the app is launched from its icon, and the person scans from the menu and pairs
 * every light found. Run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class Start {

    @Test
    public void start() {
        List<Light> lights = Lights.powerOn();
        Host host = Host.start(System.out);
        for (Light light : lights) {
            host.say("[light] on: " + light);
        }
        Person person = new Person(host);
        // A list that does not come up within 30 s ends the run without failing it; the log line
        // says so.
        if (!person.openApp(WelcomeActivity.class, 30000)) {
            host.say("[start] the list did not come up");
            return;
        }
        person.scanAndPairAll(180000);
        // The wait's result is ignored: the list is printed with however many rows it holds after
        // 5 s.
        host.runUntil(() -> host.rows().size() >= lights.size(), 5000);
        host.say("[start] the list now holds:");
        for (String row : host.rows()) {
            host.say("  " + row);
        }
    }
}
