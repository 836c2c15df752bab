package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalvolix.android.lupiled.WelcomeActivity;
import com.dalvolix.lupicgi.LupiCgiDev.LupiCgiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: scan and pair, run the way a person does it, against four stand-in lights. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class ScanPairTest {

    @Test
    public void scanFindsEachLightAndPairsItIntoTheSavedList() throws Exception {
        List<Light> lights = Lights.powerOn();
        Host host = Host.start(System.out);
        Person person = new Person(host);
        assertTrue("the list comes up", person.openApp(WelcomeActivity.class, 30000));
        // The list must start empty, so every row counted later comes from this scan.
        assertEquals(0, host.rows().size());

        List<String> asked = person.scanAndPairAll(120000);

        // the scan screen showed what was found, then each light as it was checked
        String shown = host.transcript();
        // The whole transcript is the failure message, so a miss shows the run; four lights are
        // on, so four must be found.
        assertTrue(shown, shown.contains("  found 4\n"));
        for (Light light : lights) {
            assertTrue(shown, shown.contains("  Checking\n  " + light.address + "\n"));
        }

        // one pairing dialog per light: the RGBW bulb asks for a power cycle, the others to pair
        assertEquals(asked.toString(), 4, asked.size());
        for (Light light : lights) {
            String message = null;
            // The last message that names the address is kept.
            for (String m : asked) {
                if (m.contains(light.address)) {
                    message = m;
                }
            }
            assertNotNull("a dialog for " + light, message);
            if (light.product.equals(Lights.RGBW)) {
                assertTrue(message, message.contains("please turn the light off for a while"));
                assertFalse("the bulb's power-on time was read", light.heard("getPowerOnTime").isEmpty());
            } else {
                assertEquals(light.name + " at " + light.address + "\nLike to pair?", message);
            }
            // each light was checked over RFCOMM: login, then its tag, index, icon and info files
            assertEquals("[login(1)]", light.heard("login").subList(0, 1).toString());
            List<Integer> files = new ArrayList<>();
            for (Light.Heard h : light.heard("getFile")) {
                files.add(h.args[0]);
            }
            // containsAll ignores order and repeats, so files fetched twice or in another order
            // still pass.
            assertTrue(files.toString(), files.containsAll(List.of(9, 3, 0, 8)));
        }

        // the paired lights are listed ...
        assertTrue(host.runUntil(() -> host.rows().size() == lights.size(), 5000));
        List<String> rows = host.rows();
        for (Light light : lights) {
            // Rows read "name  address", with two spaces.
            assertTrue(rows.toString(), rows.contains(light.name + "  " + light.address));
        }

        // ... and saved
        Map<?, ?> store = Records.store();
        // One entry per light, so a duplicate or stray key fails the count; the keys are printed
        // on failure.
        assertEquals(store.keySet().toString(), lights.size(), store.size());
        for (Light light : lights) {
            LupiCgiInfo info = Records.info(light);
            assertEquals(light.name, info.name);
            assertEquals(light.product, info.protocol);
            assertEquals(light.type, info.type);
            // The icon must have been fetched and stored, not only the name.
            assertTrue(info.iconData.length > 0);
        }
    }
}
