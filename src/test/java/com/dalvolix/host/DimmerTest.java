package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 6: the dimmer's dim and colour temperature reach the yellow/white troffer as DimTempJob. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class DimmerTest {

    @Test
    public void dimAndTemperatureReachTheTroffer() {
        Light troffer = Lights.product(Lights.powerOn(), Lights.TROFFER);
        Host host = Host.start(System.out);
        Person person = new Person(host);
        assertTrue("the light is listed", person.pairAlone(WelcomeActivity.class, troffer));
        assertTrue(person.openControlScreen(troffer.name));
        assertEquals(troffer.name, String.valueOf(host.top().getTitle()));

        // dim, then the two white channels as temperature and 100 minus it; dim above 0 starts the output
        person.drag(R.id.dimmerBar, 80);
        person.drag(R.id.tempBar, 30);
        // These are the last two "setLed" calls the troffer hears. Dim 80 is the third argument,
        // then temperature 30 and 100 - 30 = 70, then setLedOff(0).
        String started = "[setLedLineCtrl(0, 0, 80, 0, 30, 70), setLedOff(0)]";
        assertTrue("the levels reach the troffer",
                host.runUntil(() -> started.equals(Records.last(troffer, "setLed", 2)), 10000));
        assertTrue(troffer.lit());

        // nothing goes out while the sliders rest
        int sent = troffer.heard("setLedLineCtrl").size();
        host.runFor(1500);
        assertEquals(sent, troffer.heard("setLedLineCtrl").size());

        // dim 0 clears the output first, and the levels are still stored
        person.drag(R.id.dimmerBar, 0);
        // At dim 0 the order flips: setLedOn(0, 0, 0) goes first. The line that follows still
        // carries 30 and 70.
        String cleared = "[setLedOn(0, 0, 0), setLedLineCtrl(0, 0, 0, 0, 30, 70)]";
        assertTrue(host.runUntil(() -> cleared.equals(Records.last(troffer, "setLed", 2)), 10000));
        assertFalse(troffer.lit());
    }
}
