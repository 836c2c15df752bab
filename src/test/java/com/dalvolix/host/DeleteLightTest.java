/*
 * Pairs two powered lights, deletes one through the list's context menu, and checks that both the
 * shown rows and the saved record store keep only the other light.
 */
package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvolix.android.lupiled.WelcomeActivity;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 11: a light is deleted from the list's context menu, the way a person does it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class DeleteLightTest {

    @Test
    public void deleteRemovesTheLightFromTheListAndTheSavedStore() throws Exception {
        List<Light> lights = Lights.powerOn();
        Light troffer = Lights.product(lights, Lights.TROFFER);
        Light string = Lights.product(lights, Lights.XMAS36);
        Host host = Host.start(System.out);
        Person person = new Person(host);
        assertTrue("the lights are listed", person.pairAlone(WelcomeActivity.class, troffer, string));
        // Each paired light has one saved record, keyed by LUPI_BT@ and its address.
        assertEquals(Set.of("LUPI_BT@" + troffer.address, "LUPI_BT@" + string.address), Records.store().keySet());

        person.contextMenu(troffer.name, "Delete");

        // The row count is polled for up to 5000 ms instead of being checked at once.
        assertTrue(host.runUntil(() -> host.rows().size() == 1, 5000));
        // A row reads the light's name, two spaces, then its address.
        assertEquals(List.of(string.name + "  " + string.address), host.rows());
        assertEquals(Set.of("LUPI_BT@" + string.address), Records.store().keySet());
    }
}
