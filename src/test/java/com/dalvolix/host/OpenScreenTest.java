package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvolix.android.lupiled.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3: a tap on a listed light opens the control screen its product calls for. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class OpenScreenTest {

    @Test
    public void tapOpensTheScreenOfTheLightsProduct() {
        List<Light> lights = Lights.powerOn();
        Host host = Host.start(System.out);
        Person person = new Person(host);
        assertTrue(person.openApp(WelcomeActivity.class, 30000));
        person.scanAndPairAll(120000);
        // Waits until every powered light has a row, since a tap on a light not yet listed would
        // have nothing to open.
        assertTrue(host.runUntil(() -> host.rows().size() == lights.size(), 5000));

        // RGBW bulb: colour screen; troffer (yellow/white): dimmer; light string: colour wheel;
        // the ceiling light, a product the app does not list: the LED screen
        String[][] screens = {
            { Lights.RGBW, "RgbwFragment" },
            { Lights.TROFFER, "DimmerFragment" },
            { Lights.XMAS36, "ColorPickerFragment" },
            { Lights.CEILING, "LedFragment" } };
        for (String[] s : screens) {
            Light light = Lights.product(lights, s[0]);
            assertTrue(s[1], person.openControlScreen(light.address));
            // The screen is known only by the simple class name of the fragment under the UI_MAIN
            // tag, so renaming a fragment class breaks this table.
            assertEquals(light.toString(), s[1], host.fragment("UI_MAIN").getClass().getSimpleName());
            person.back();
            // Each product starts from the list, so a screen left open cannot pass for the next
            // one.
            assertTrue("back to the list", host.runUntil(person::listShown, 5000));
        }
    }
}
