package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 12: jobs of a light that cannot be reached are kept, noticed, and retried or dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class RetryTest {

    // Notices are found by this exact text, so a change of the app's wording must be made here
    // too.
    private static final String NOTICE = "Some devices can not connect!";

    private Host host;
    private Person person;

    @Test
    public void unreachableLightsJobIsNoticedThenRetriedOrDroppedAndLeavingClearsIt() throws Exception {
        List<Light> lights = Lights.powerOn();
        Light bulb = Lights.product(lights, Lights.RGBW);
        Light troffer = Lights.product(lights, Lights.TROFFER);
        host = Host.start(System.out);
        person = new Person(host);
        // only these two are paired
        assertTrue("the lights are listed", person.pairAlone(WelcomeActivity.class, bulb, troffer));

        // the colour screen of a bulb that is off: the red it is sent fails, and once the work
        // drains the notice is posted; the green that follows is kept in the red's place
        assertTrue(person.openControlScreen(bulb.name));
        // Turned off only once its screen is open, so that the tap below is what fails.
        off(bulb);
        person.tap(host.top().findViewById(R.id.c0));
        assertTrue("the notice is posted", host.runUntil(() -> notice() != null, 20000));
        // Tapped after the notice is up: green also fails and must take the red's place in the
        // kept job.
        person.tap(host.top().findViewById(R.id.c1));
        // the screen sends a change within 600 ms
        host.runFor(1000);

        // tapping the notice brings the screen's dialog listing the bulb; Retry, with the bulb
        // back on, sends the kept green alone (#008000: red 0, green 50, blue 0)
        checkInTheNoticesDialog(bulb);
        // Counted before Retry so that only what Retry sends is compared below.
        int sent = bulb.heard("setLedLineCtrl").size();
        host.press("Retry");
        assertTrue("the kept colour reaches the bulb",
                host.runUntil(() -> bulb.heard("setLedLineCtrl").size() > sent, 20000));
        // A short wait lets any further command arrive, so "green alone" also shows red was not
        // sent again.
        host.runFor(500);
        List<Light.Heard> retried = bulb.heard("setLedLineCtrl");
        assertEquals("green alone", "[setLedLineCtrl(0, 0, 100, 0, 50, 0)]",
                retried.subList(sent, retried.size()).toString());

        // a new failure is noticed again; leaving the screen clears the queue and the notice
        off(bulb);
        person.tap(host.top().findViewById(R.id.c2));
        assertTrue("the notice is posted again", host.runUntil(() -> notice() != null, 20000));
        // Leaving must clear both the kept job and the notice; the wait lets the removal come
        // after the back press.
        person.back();
        assertTrue(host.runUntil(person::listShown, 5000));
        assertTrue("leaving removes the notice", host.runUntil(() -> notice() == null, 5000));

        // the dimmer screen of a troffer that is off shows the same dialog; Cancel sends nothing
        off(troffer);
        assertTrue(person.openControlScreen(troffer.name));
        person.drag(R.id.dimmerBar, 30);
        assertTrue("the notice is posted", host.runUntil(() -> notice() != null, 20000));
        checkInTheNoticesDialog(troffer);
        // Counted just before Cancel; any command from here on would mean Cancel sent the kept
        // job.
        int heard = troffer.heard().size();
        host.press("Cancel");
        // An absent command cannot be waited for, so three seconds give a retry time to show up.
        host.runFor(3000);
        assertEquals("nothing is sent", heard, troffer.heard().size());
        // Cancel must also close the dialog.
        assertNull(host.dialog());
    }

    // ---- the person's steps

    private void off(Light light) {
        host.say("[person] turns " + light.name + " off");
        light.powerOff();
    }

    /**
     * Taps the notice; the dialog that comes up lists the light alone, and the person checks it
     * and turns the light back on.
     */
    private void checkInTheNoticesDialog(Light light) throws Exception {
        // The dialog must list exactly one item, "name\naddress", so a second unreachable light
        // fails the check.
        host.tapNotification();
        assertTrue(host.runUntil(() -> host.dialog() != null, 5000));
        ShadowAlertDialog dialog = Shadow.extract(host.dialog());
        assertEquals("Unconnectable devices", String.valueOf(dialog.getTitle()));
        ListView list = host.dialog().getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        assertEquals(List.of(light.name + "\n" + light.address), items);
        host.say("[person] checks " + list.getAdapter().getItem(0));
        // The light comes back only after its row is checked, so Retry or Cancel decides what
        // reaches it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        host.runFor(50);
        host.say("[person] turns " + light.name + " on");
        light.powerOn();
    }

    // ---- what the phone shows

    private Notification notice() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
            // Only the text is matched, not the title or id; the first match is given, and null
            // when none is posted.
            if (NOTICE.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))) {
                return n;
            }
        }
        return null;
    }
}
