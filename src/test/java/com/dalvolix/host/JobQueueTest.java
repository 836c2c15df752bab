/*
 * Checks that three dim requests for one light, queued back to back through
 * LupiGroupService.setLevels, reach it in the order they were sent. It also checks that they
 * travel over a single new login, which means one connection. Counts of commands taken before the
 * calls mark where this test's own traffic begins.
 */
package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvolix.android.lupiled.LupiGroupService;
import com.dalvolix.android.lupiled.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The job queue's rule that RetryTest does not reach: the jobs of one light, sent one after the
 * other, run in the order sent on that light's one connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class JobQueueTest {

    @Test
    public void aLightsJobsRunInOrderOnItsConnection() {
        Light troffer = Lights.product(Lights.powerOn(), Lights.TROFFER);
        Host host = Host.start(System.out);
        assertTrue("the light is listed", new Person(host).pairAlone(WelcomeActivity.class, troffer));

        // Marks taken after pairing, so the commands sent while pairing are not counted.
        int logins = troffer.heard("login").size();
        int sent = troffer.heard("setLedLineCtrl").size();
        host.say("[app] dims " + troffer.name + " to 10, 20, then 30");
        for (int dim : new int[] { 10, 20, 30 }) {
            // All three calls are made before the host runs, so the jobs are queued together
            // rather than one after the other finishes.
            LupiGroupService.setLevels(host.top(), new String[] { "LUPI_BT@" + troffer.address }, dim, 0, true);
        }
        assertTrue(host.runUntil(() -> troffer.heard("setLedLineCtrl").size() >= sent + 3, 20000));
        List<Integer> dims = new ArrayList<>();
        // Takes exactly the three commands heard after the mark; argument 2 is the dim level.
        for (Light.Heard h : troffer.heard("setLedLineCtrl").subList(sent, sent + 3)) {
            dims.add(h.args[2]);
        }
        assertEquals(List.of(10, 20, 30), dims);
        // One login for all three jobs, where three would mean a new connection for each job.
        assertEquals("one connection", logins + 1, troffer.heard("login").size());
    }
}
