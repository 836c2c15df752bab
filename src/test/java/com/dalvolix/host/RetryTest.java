package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.SeekBar;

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

    private static final String NOTICE = "Some devices can not connect!";

    private Host host;
    private Person person;

    @Test
    public void unreachableLightsJobIsNoticedThenRetriedOrDroppedAndLeavingClearsIt() throws Exception {
        List<Light> lights = Lights.powerOn();
        Light bulb = Lights.product(lights, Lights.RGBW);
        Light troffer = Lights.product(lights, Lights.TROFFER);
        // only these two are paired
        Lights.product(lights, Lights.XMAS36).powerOff();
        Lights.product(lights, Lights.CEILING).powerOff();
        host = Host.start(System.out);
        person = new Person(host);
        assertTrue("the list comes up", person.openApp(WelcomeActivity.class, 30000));
        person.scanAndPairAll(120000);
        assertTrue(host.runUntil(() -> host.rows().size() == 2, 5000));

        // the colour screen of a bulb that is off: the red it is sent fails, and once the work
        // drains the notice is posted; the green that follows is kept in the red's place
        host.tapRow(bulb.name);
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.c0) != null, 5000));
        off(bulb);
        tap(R.id.c0, "red");
        assertTrue("the notice is posted", host.runUntil(() -> notice() != null, 20000));
        tap(R.id.c1, "green");
        // the screen sends a change within 600 ms
        host.runFor(1000);

        // tapping the notice brings the screen's dialog listing the bulb; Retry, with the bulb
        // back on, sends the kept green alone (#008000: red 0, green 50, blue 0)
        host.tapNotification();
        assertTrue(host.runUntil(() -> host.dialog() != null, 5000));
        assertEquals("Unconnectable devices", title());
        assertEquals(List.of(bulb.name + "\n" + bulb.address), items());
        checkItem(0);
        on(bulb);
        int sent = bulb.heard("setLedLineCtrl").size();
        host.press("Retry");
        assertTrue("the kept colour reaches the bulb",
                host.runUntil(() -> bulb.heard("setLedLineCtrl").size() > sent, 20000));
        host.runFor(500);
        List<Light.Heard> retried = bulb.heard("setLedLineCtrl");
        assertEquals("green alone", "[setLedLineCtrl(0, 0, 100, 0, 50, 0)]",
                retried.subList(sent, retried.size()).toString());

        // a new failure is noticed again; leaving the screen clears the queue and the notice
        off(bulb);
        tap(R.id.c2, "blue");
        assertTrue("the notice is posted again", host.runUntil(() -> notice() != null, 20000));
        back();
        assertTrue(host.runUntil(person::listShown, 5000));
        assertTrue("leaving removes the notice", host.runUntil(() -> notice() == null, 5000));

        // the dimmer screen of a troffer that is off shows the same dialog; Cancel sends nothing
        off(troffer);
        host.tapRow(troffer.name);
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.dimmerBar) != null, 5000));
        host.say("[person] drags the dimmer to 30%");
        ((SeekBar) host.top().findViewById(R.id.dimmerBar)).setProgress(30);
        assertTrue("the notice is posted", host.runUntil(() -> notice() != null, 20000));
        host.tapNotification();
        assertTrue(host.runUntil(() -> host.dialog() != null, 5000));
        assertEquals("Unconnectable devices", title());
        assertEquals(List.of(troffer.name + "\n" + troffer.address), items());
        checkItem(0);
        on(troffer);
        int heard = troffer.heard().size();
        host.press("Cancel");
        host.runFor(3000);
        assertEquals("nothing is sent", heard, troffer.heard().size());
        assertNull(host.dialog());
    }

    // ---- the person's steps

    private void tap(int id, String what) {
        host.say("[person] taps " + what);
        host.top().findViewById(id).performClick();
        host.runFor(50);
    }

    private void off(Light light) {
        host.say("[person] turns " + light.name + " off");
        light.powerOff();
    }

    private void on(Light light) {
        host.say("[person] turns " + light.name + " on");
        light.powerOn();
    }

    private void back() {
        host.say("[person] presses Back");
        host.top().onBackPressed();
        host.runFor(100);
    }

    private void checkItem(int index) {
        ListView list = host.dialog().getListView();
        host.say("[person] checks " + list.getAdapter().getItem(index));
        list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getAdapter().getItemId(index));
        host.runFor(50);
    }

    // ---- what the phone shows

    private String title() {
        return String.valueOf(((ShadowAlertDialog) Shadow.extract(host.dialog())).getTitle());
    }

    private List<String> items() {
        AlertDialog d = host.dialog();
        assertNotNull(d);
        ListView list = d.getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    private Notification notice() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
            if (NOTICE.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))) {
                return n;
            }
        }
        return null;
    }
}
