package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 11: a light is deleted from the list's context menu, the way a person does it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class DeleteLightTest {

    private Host host;

    @Test
    public void deleteRemovesTheLightFromTheListAndTheSavedStore() throws Exception {
        List<Light> lights = Lights.powerOn();
        Light troffer = Lights.product(lights, Lights.TROFFER);
        Light string = Lights.product(lights, Lights.XMAS36);
        for (Light other : lights) {
            if (other != troffer && other != string) {
                other.powerOff();
            }
        }
        host = Host.start(System.out);
        Person person = new Person(host);
        assertTrue("the list comes up", person.openApp(WelcomeActivity.class, 30000));
        person.scanAndPairAll(60000);
        assertTrue(host.runUntil(() -> host.rows().size() == 2, 5000));
        assertEquals(List.of("LUPI_BT@" + troffer.address, "LUPI_BT@" + string.address), saved());

        contextMenu(troffer.name, "Delete");

        assertTrue(host.runUntil(() -> host.rows().size() == 1, 5000));
        assertEquals(List.of(string.name + "  " + string.address), host.rows());
        assertEquals(List.of("LUPI_BT@" + string.address), saved());
    }

    /** Long press on the row, then the item of the context menu that comes up. */
    private void contextMenu(String rowText, String item) {
        View row = listRow(rowText);
        host.say("[person] long-presses " + rowText);
        assertTrue("a context menu comes up", row.performLongClick());
        host.runFor(50);
        AlertDialog menu = host.dialog();
        assertNotNull("the context menu", menu);
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (String.valueOf(items.getAdapter().getItem(i)).equals(item)) {
                host.say("[person] picks " + item);
                ((ShadowAlertDialog) Shadow.extract(menu)).clickOnItem(i);
                host.runFor(100);
                return;
            }
        }
        throw new AssertionError("no " + item + " in the context menu");
    }

    /** The row of the device list on screen that shows this text. */
    private View listRow(String text) {
        ListView list = (ListView) host.top().findViewById(R.id.listView);
        host.runUntil(() -> list.getChildCount() == list.getAdapter().getCount(), 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row on screen shows " + text);
    }

    private static String texts(View v) {
        List<String> texts = new ArrayList<>();
        collect(v, texts);
        return String.join("  ", texts);
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** The keys info.dat holds, sorted. */
    private static List<String> saved() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "info.dat");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            List<String> keys = new ArrayList<>();
            for (Object key : ((Map<?, ?>) in.readObject()).keySet()) {
                keys.add((String) key);
            }
            keys.sort(null);
            return keys;
        }
    }
}
