package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolix.android.lupiled.LupiLedService;
import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;
import com.dalvolix.lupicgi.LupiCgiDev.LupiCgiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 10: a light's name and icon are edited from the list's context menu, the way a person does it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class EditLightTest {

    /** Sides of the light's own icon, of the picture the person picks, and of an icon made from it. */
    private static final int OWN = 48;
    // The picked 256-pixel picture is shrunk to a 128-pixel icon. For example, 256x256 becomes
    // 128x128.
    private static final int PICTURE = 256;
    private static final int ICON = 128;

    private Host host;
    private Person person;

    @Test
    public void newNameAndPickedIconAreListedKeptAcrossARestartAndTheLongPressRestoresTheSavedIcon() throws Exception {
        Light troffer = Lights.product(Lights.powerOn(), Lights.TROFFER);
        host = Host.start(System.out);
        person = new Person(host);
        assertTrue("the light is listed", person.pairAlone(WelcomeActivity.class, troffer));
        assertEquals(List.of(troffer.name + "  " + troffer.address), host.rows());
        assertSize(OWN, rowIcon(troffer.name));

        // Edit: the editor shows the light's name and address; a new name and a picture from the gallery
        person.contextMenu(troffer.name, "Edit");
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.lla_de_button_confirm) != null, 5000));
        assertEquals(troffer.name, nameField().getText().toString());
        assertEquals(troffer.address, ((TextView) host.top().findViewById(R.id.lla_de_macaddress)).getText().toString());
        // The typed name has spaces around it. It is saved and listed as "Desk Light", trimmed.
        host.say("[person] types the name \"  Desk Light \"");
        nameField().setText("  Desk Light ");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        Files.write(picture.toPath(), Light.png(PICTURE, 0x2040E0));
        // The picture is queued as the gallery's answer before the tap that asks for it.
        host.imageToPick(picture);
        host.say("[person] taps the icon");
        iconButton().performClick();
        // This is polled because the button changes only once the pick comes back.
        assertTrue("the picked picture shows on the button, scaled to fit",
                host.runUntil(() -> sized(ICON, iconButton().getDrawable()), 5000));
        confirm();

        // the list shows both, and the saved store keeps them
        assertTrue(host.runUntil(() -> person.listShown() && host.rows().contains("Desk Light  " + troffer.address), 5000));
        assertSize(ICON, rowIcon("Desk Light"));
        LupiCgiInfo saved = Records.info(troffer);
        assertEquals("Desk Light", saved.name);
        // A picked icon leaves usrData set. Bringing back the light's own icon later expects it
        // null.
        assertNotNull(saved.usrData);

        // leave and come back: the device service is made again from info.dat
        assertTrue("the app exits and the device service ends", person.exitApp(LupiLedService.class));
        assertTrue(person.openApp(WelcomeActivity.class, 30000));
        assertTrue(host.runUntil(() -> host.rows().contains("Desk Light  " + troffer.address), 5000));
        assertSize(ICON, rowIcon("Desk Light"));

        // a long press on the icon brings back the light's own icon; Confirm keeps it
        person.contextMenu("Desk Light", "Edit");
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.lla_de_button_confirm) != null, 5000));
        // The editor opens with the saved 128-pixel icon, not the light's own 48-pixel one.
        assertTrue(sized(ICON, iconButton().getDrawable()));
        host.say("[person] long-presses the icon");
        // A long press that is handled returns true.
        assertTrue(iconButton().performLongClick());
        assertTrue(sized(OWN, iconButton().getDrawable()));
        confirm();
        assertTrue(host.runUntil(() -> person.listShown() && host.rows().contains("Desk Light  " + troffer.address), 5000));
        assertSize(OWN, rowIcon("Desk Light"));
        // Confirming the light's own icon clears the saved usrData.
        assertNull(Records.info(troffer).usrData);
    }

    // ---- the person's steps

    private void confirm() {
        person.tap(host.top().findViewById(R.id.lla_de_button_confirm));
    }

    // ---- what the screen shows

    private EditText nameField() {
        return (EditText) host.top().findViewById(R.id.lla_de_devicename);
    }

    private ImageView iconButton() {
        return (ImageView) host.top().findViewById(R.id.lla_de_btn_icon);
    }

    private Bitmap rowIcon(String text) {
        Drawable d = ((ImageView) host.listRow(text).findViewById(R.id.icon)).getDrawable();
        // This fails with the drawable's text if the row icon is not a bitmap.
        assertTrue(String.valueOf(d), d instanceof BitmapDrawable);
        return ((BitmapDrawable) d).getBitmap();
    }

    private static void assertSize(int side, Bitmap icon) {
        // Comparing "WxH" strings shows both sides on a failure.
        assertEquals(side + "x" + side, icon.getWidth() + "x" + icon.getHeight());
    }

    private static boolean sized(int side, Drawable d) {
        // This returns false instead of throwing on other drawables, so runUntil can poll it.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == side
                && ((BitmapDrawable) d).getBitmap().getHeight() == side;
    }
}
