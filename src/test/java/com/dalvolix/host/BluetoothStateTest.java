package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** Job 13: what the app does when Bluetooth is off at the start or is turned off while it runs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class BluetoothStateTest {

    @Test
    public void turnedOffWhileRunningTheAppWarnsAsksAgainAndTheDevicesStop() throws Exception {
        Light troffer = Lights.product(Lights.powerOn(), Lights.TROFFER);
        Host host = Host.start(System.out);
        Person person = new Person(host);
        assertTrue("the light is listed", person.pairAlone(WelcomeActivity.class, troffer));

        // the light is in use: its dimmer screen has sent a level over its open connection
        assertTrue(person.openControlScreen(troffer.name));
        person.drag(R.id.dimmerBar, 40);
        assertTrue(host.runUntil(() -> troffer.line()[2] == 40, 10000));
        // The option while in use is 3; stopping the device is expected to send 2.
        assertEquals("the connection's option while in use", 3, troffer.option());
        // Counted before the switch, so that only new sysOptCtrl calls are checked.
        int before = troffer.heard("sysOptCtrl").size();

        host.say("[person] turns Bluetooth off in the settings");
        host.bluetooth(false);

        // the toast, then the bound check asks to turn Bluetooth on again
        assertTrue(host.runUntil(() -> host.transcript().contains("[toast] Bluetooth turning off, shutdown power\n"), 5000));
        assertTrue(host.transcript().contains("[system] asks to turn Bluetooth on: Allow\n"));
        // the device service stopped the light's device, which set the connection to its closing option
        assertTrue(host.runUntil(() -> troffer.heard("sysOptCtrl").size() > before, 5000));
        // The first call after the switch must carry the closing option 2.
        assertEquals("sysOptCtrl(2)", troffer.heard("sysOptCtrl").get(before).toString());
    }

    @Test
    public void offAtStartTheAppAsksToTurnItOnAndExitsWhenRefused() {
        Host host = Host.start(System.out);
        // Bluetooth is off and refusal is set before launch, so the very first start meets the
        // prompt.
        host.bluetooth(false);
        host.allowBluetooth(false);

        openAppThatExits(host);

        String shown = host.transcript();
        assertTrue(shown, shown.contains("[system] asks to turn Bluetooth on: Deny\n"));
        assertTrue(shown, shown.contains("\n  Exiting...\n"));

        // the next start, allowed: Bluetooth goes on and the list comes up
        host.allowBluetooth(true);
        // The same host is launched again, this time with the prompt allowed.
        assertTrue("the list comes up", new Person(host).openApp(WelcomeActivity.class, 30000));
        assertTrue(host.transcript().contains("[system] asks to turn Bluetooth on: Allow\n"));
    }

    @Test
    public void withoutAnAdapterTheAppSaysSoAndExits() {
        Host host = Host.start(System.out);
        // With no adapter, only the toast text and the exit are checked.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);

        openAppThatExits(host);

        assertEquals("Bluetooth is not supported on this hardware platform.", ShadowToast.getTextOfLatestToast());
        assertTrue(host.transcript().contains("\n  Exiting...\n"));
    }

    /** Taps the app's icon, presses OK on the permission explanation, and sees the app end. */
    private static void openAppThatExits(Host host) {
        // Shared by both exit tests; each step waits up to 10 seconds.
        host.launch(WelcomeActivity.class);
        assertTrue(host.runUntil(() -> host.dialog() != null, 10000));
        host.press("OK");
        // top() is null once no activity remains.
        assertTrue("the app exits", host.runUntil(() -> host.top() == null, 10000));
    }
}
