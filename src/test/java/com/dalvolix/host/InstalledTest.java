/*
 * Writes light descriptions into the home directory's "installed" folder, DES-encoded as an
 * installer would, then starts the app and checks what happens to them. Each description must be
 * listed, copied into info.dat with its name, type, protocol, icon and index data, and removed
 * from the folder. A second test checks that FileInfoStore.add with flush set writes info.dat at
 * once, so that a new store reading the same file sees the entry.
 */
package com.dalvolix.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalvolix.android.lupiled.LupiLedService;
import com.dalvolix.android.lupiled.WelcomeActivity;
import com.dalvolix.loader.FileInfoStore;
import com.dalvolix.lupicgi.LupiCgiDev.LupiCgiInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 14: light descriptions an installer left in the storage's installed store are taken into the
 * saved store when the app starts, listed, and removed from the installed store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class InstalledTest {

    /** The key of the store's codec (DesDecryptor); its byte sum, 0, is the codec version in the file names. */
    private static final byte[] CODEC_KEY = new byte[8];

    @Test
    public void installedDescriptionsAreSavedListedAndRemovedFromTheInstalledStore() throws Exception {
        File installed = new File(LupiLedService.getHomeDirectoryFor(RuntimeEnvironment.getApplication()), "installed");
        byte[] panelIcon = Light.png(40, 0xE0E0C0);
        // Compared byte for byte with the saved m2 field below.
        byte[] panelIndex = { 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1 };
        // one description with its info among the data files (file 8) ...
        File panel = new File(installed, "LUPI_BT@00.1A.FF.09.03.05");
        // Each file is encoded separately into the light's folder, named with the address written
        // with dots.
        install(new File(panel, "0@r0@default"), panelIcon);
        install(new File(panel, "3@r0@default"), panelIndex);
        install(new File(panel, "8@r0@default"), "LuPi Panel\npanel\ncom.dalvolix.lupiled.flat.yw.60603".getBytes(StandardCharsets.UTF_8));
        // ... and one with a text of its own in the local directory
        File strip = new File(installed, "LUPI_BT@00.1A.FF.09.03.06");
        install(new File(strip, "0@r0@default"), Light.png(40, 0xF0F0F0));
        // Padding spaces and a trailing newline are written on purpose; the saved name must come
        // out trimmed as "LuPi Strip".
        install(new File(strip, ".local/0@l0@default"), " LuPi Strip \nstrip\ncom.dalvolix.lupiled.strip.api0003yw\n".getBytes(StandardCharsets.UTF_8));

        Host host = Host.start(System.out);
        assertTrue("the list comes up", new Person(host).openApp(WelcomeActivity.class, 30000));

        // Two rows, one per folder, appear without any scan or pairing.
        assertTrue(host.runUntil(() -> host.rows().size() == 2, 5000));
        assertEquals(List.of("LuPi Panel  00:1A:FF:09:03:05", "LuPi Strip  00:1A:FF:09:03:06"), host.rows());

        Map<?, ?> store = Records.store();
        assertEquals(store.keySet().toString(), 2, store.size());
        LupiCgiInfo saved = (LupiCgiInfo) store.get("LUPI_BT@00:1A:FF:09:03:05");
        assertNotNull(saved);
        assertEquals("LuPi Panel", saved.name);
        assertEquals("panel", saved.type);
        assertEquals("com.dalvolix.lupiled.flat.yw.60603", saved.protocol);
        assertArrayEquals(panelIcon, saved.iconData);
        assertArrayEquals(panelIndex, saved.m2);
        saved = (LupiCgiInfo) store.get("LUPI_BT@00:1A:FF:09:03:06");
        assertNotNull(saved);
        assertEquals("LuPi Strip", saved.name);
        assertEquals("com.dalvolix.lupiled.strip.api0003yw", saved.protocol);

        // Every description was taken in, so the installed folder is left with no entries.
        assertEquals(0, installed.list().length);
    }

    @Test
    public void descriptionAddedWithFlushIsSavedAtOnce() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "info.dat");
        LupiCgiInfo info = new LupiCgiInfo("LUPI_BT@00:1A:FF:09:03:05", "LuPi Panel", "com.dalvolix.lupiled.flat.yw.60603",
                "", "panel", null, null, null);
        // Each call builds a separate store on the same file, so the second can only count the
        // entry if the first wrote it during add.
        assertTrue(new FileInfoStore(file, null, null).add(info, true));
        assertEquals(1, new FileInfoStore(file, null, null).getAll().size());
    }

    /** Writes a file as the installer does: DES-encoded with the codec's key. */
    private static void install(File file, byte[] content) throws Exception {
        // "DES" alone gives the JCE default mode and padding, DES/ECB/PKCS5Padding, so the content
        // can be of any length.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CODEC_KEY, "DES"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), cipher.doFinal(content));
    }
}
