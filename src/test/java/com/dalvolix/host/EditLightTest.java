package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;
import com.dalvolix.lupicgi.LupiCgiDev.LupiCgiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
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

/** Job 10: a light's name and icon are edited from the list's context menu, the way a person does it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class EditLightTest {

    /** Sides of the light's own icon, of the picture the person picks, and of an icon made from it. */
    private static final int OWN = 48;
    private static final int PICTURE = 256;
    private static final int ICON = 128;

    private Host host;
    private Person person;

    @Test
    public void newNameAndPickedIconAreListedKeptAcrossARestartAndTheLongPressRestoresTheSavedIcon() throws Exception {
        Light troffer = Lights.product(Lights.powerOn(), Lights.TROFFER);
        for (Light other : Radio.lights()) {
            if (other != troffer) {
                other.powerOff();
            }
        }
        host = Host.start(System.out);
        person = new Person(host);
        assertTrue("the list comes up", person.openApp(WelcomeActivity.class, 30000));
        person.scanAndPairAll(60000);
        assertTrue(host.runUntil(() -> host.rows().contains(troffer.name + "  " + troffer.address), 5000));
        assertSize(OWN, rowIcon(troffer.name));

        // Edit: the editor shows the light's name and address; a new name and a picture from the gallery
        contextMenu(troffer.name, "Edit");
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.lla_de_button_confirm) != null, 5000));
        assertEquals(troffer.name, nameField().getText().toString());
        assertEquals(troffer.address, ((TextView) host.top().findViewById(R.id.lla_de_macaddress)).getText().toString());
        host.say("[person] types the name \"  Desk Light \"");
        nameField().setText("  Desk Light ");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        Files.write(picture.toPath(), Light.png(PICTURE, 0x2040E0));
        host.imageToPick(picture);
        host.say("[person] taps the icon");
        iconButton().performClick();
        assertTrue("the picked picture shows on the button, scaled to fit",
                host.runUntil(() -> sized(ICON, iconButton().getDrawable()), 5000));
        confirm();

        // the list shows both, and the saved store keeps them
        assertTrue(host.runUntil(() -> person.listShown() && host.rows().contains("Desk Light  " + troffer.address), 5000));
        assertSize(ICON, rowIcon("Desk Light"));
        LupiCgiInfo saved = saved(troffer);
        assertEquals("Desk Light", saved.name);
        assertNotNull(saved.usrData);

        // leave and come back: the device service is made again from info.dat
        exitApp();
        assertTrue(person.openApp(WelcomeActivity.class, 30000));
        assertTrue(host.runUntil(() -> host.rows().contains("Desk Light  " + troffer.address), 5000));
        assertSize(ICON, rowIcon("Desk Light"));

        // a long press on the icon brings back the light's own icon; Confirm keeps it
        contextMenu("Desk Light", "Edit");
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.lla_de_button_confirm) != null, 5000));
        assertTrue(sized(ICON, iconButton().getDrawable()));
        host.say("[person] long-presses the icon");
        assertTrue(iconButton().performLongClick());
        assertTrue(sized(OWN, iconButton().getDrawable()));
        confirm();
        assertTrue(host.runUntil(() -> person.listShown() && host.rows().contains("Desk Light  " + troffer.address), 5000));
        assertSize(OWN, rowIcon("Desk Light"));
        assertNull(saved(troffer).usrData);
    }

    // ---- the person's steps

    private void confirm() {
        host.say("[person] presses Confirm");
        host.top().findViewById(R.id.lla_de_button_confirm).performClick();
        host.runFor(100);
    }

    /** Back on the list leaves the app; the device service it bound is then ended. */
    private void exitApp() {
        host.say("[person] presses Back");
        host.top().onBackPressed();
        assertTrue("the app exits", host.runUntil(() -> host.top() == null, 10000));
        assertTrue("the device service ends", host.runUntil(
                () -> host.service(com.dalvolix.android.lupiled.LupiLedService.class) == null, 10000));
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

    // ---- what the screen and the saved store show

    private EditText nameField() {
        return (EditText) host.top().findViewById(R.id.lla_de_devicename);
    }

    private ImageView iconButton() {
        return (ImageView) host.top().findViewById(R.id.lla_de_btn_icon);
    }

    private Bitmap rowIcon(String text) {
        Drawable d = ((ImageView) listRow(text).findViewById(R.id.icon)).getDrawable();
        assertTrue(String.valueOf(d), d instanceof BitmapDrawable);
        return ((BitmapDrawable) d).getBitmap();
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

    /** The light's entry in info.dat. */
    private static LupiCgiInfo saved(Light light) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "info.dat");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            LupiCgiInfo info = (LupiCgiInfo) ((Map<?, ?>) in.readObject()).get("LUPI_BT@" + light.address);
            assertNotNull("saved " + light, info);
            return info;
        }
    }

    private static void assertSize(int side, Bitmap icon) {
        assertEquals(side + "x" + side, icon.getWidth() + "x" + icon.getHeight());
    }

    private static boolean sized(int side, Drawable d) {
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == side
                && ((BitmapDrawable) d).getBitmap().getHeight() == side;
    }
}
