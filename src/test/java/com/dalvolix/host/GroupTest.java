/*
 * Drives the app the way a person would, through Host and Person, with the radio, the RFCOMM link
 * and service binding replaced by test shadows. The first test pairs every light, builds a group
 * from the "New group" menu and checks that it is listed first. It then checks that the group's
 * control screen dims both members, and that edits, a restart and a delete each show in the list
 * and in groups.xml. The second test writes groups.xml before the host starts and checks the
 * editor's refusals. Each helper looks up its view on host.top() at every call, so it reads
 * whichever screen is showing at that moment.
 */
package com.dalvolix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvolix.android.lupiled.LupiGroupService;
import com.dalvolix.android.lupiled.LupiLedService;
import com.dalvolix.android.lupiled.R;
import com.dalvolix.android.lupiled.WelcomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 9: groups of lights, made, used, kept, edited and deleted the way a person does it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Radio.class, RfcommLink.class, ServiceBinding.class })
public class GroupTest {

    // Set at the start of each test; every helper below reads them, so a helper called before they
    // are set fails.
    private Host host;
    private Person person;

    @Test
    public void groupIsMadeDrivesEveryMemberSurvivesARestartAndIsEditedAndDeleted() throws Exception {
        // An ArrayList copy, so the extra panel can be added and lights.size() counts it in every
        // row check below.
        List<Light> lights = new ArrayList<>(Lights.powerOn());
        // a second yellow/white light, so a group of that model has two members
        Light panel = new Light("00:1A:FF:09:03:05", "LuPi Panel", "com.dalvolix.lupiled.flat.yw.60603", "panel", 0xE0E0C0);
        // Placed and powered on before the host starts, so the scan below finds it along with the
        // other lights.
        Radio.place(panel);
        panel.powerOn();
        lights.add(panel);
        Light troffer = Lights.product(lights, Lights.TROFFER);
        Light bulb = Lights.product(lights, Lights.RGBW);
        host = Host.start(System.out);
        person = new Person(host);
        assertTrue("the list comes up", person.openApp(WelcomeActivity.class, 30000));
        person.scanAndPairAll(120000);
        // One row per light and none for groups yet, since no group exists before the editor is
        // used.
        assertTrue(host.runUntil(() -> host.rows().size() == lights.size(), 5000));

        // menu "New group": the editor offers the models of the present lights only
        host.pickMenu("New group");
        assertEquals("New Group", String.valueOf(host.top().getTitle()));
        // Sorted so that spinner order does not matter; the panel and the troffer share "Diamond",
        // which is offered once.
        assertEquals(List.of("Diamond", "Jazz Rock", "XMAS 36"), sorted(models()));
        type("Office");
        // Waits until the member list holds exactly these two rows, each written as name, two
        // spaces, address.
        pickModel("Diamond", "LuPi Panel  " + panel.address, "LuPi Troffer  " + troffer.address);
        check("LuPi Panel", true);
        check("LuPi Troffer", true);
        save();

        // the list shows the group first, with its icon and model name
        assertTrue(host.runUntil(() -> person.listShown() && host.rows().size() == lights.size() + 1, 5000));
        // The group row comes before the light rows and shows the group name and its model label.
        assertEquals("Office  Diamond", host.rows().get(0));
        ImageView icon = (ImageView) host.listRow("Office").findViewById(R.id.icon);
        // sameAs compares the row's bitmap pixel by pixel with the group drawable decoded from
        // resources.
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeResource(host.top().getResources(), R.drawable.group)));

        // the group's control screen sends the dimmer's level to both members
        assertTrue(person.openControlScreen("Office"));
        assertEquals("Group Office", String.valueOf(host.top().getTitle()));
        person.drag(R.id.dimmerBar, 30);
        // Index 2 of a light's line is the dim level, as in setLedLineCtrl(0, 0, dim, ...); both
        // members must reach 30 within 10 s.
        boolean dimmed = host.runUntil(() -> troffer.line()[2] == 30 && panel.line()[2] == 30, 10000);
        assertTrue("both members dimmed: " + troffer.heard("setLedLineCtrl") + " " + panel.heard("setLedLineCtrl"), dimmed);
        // The bulb has another model and is not a member, so no line control may reach it.
        assertTrue(bulb.heard("setLedLineCtrl").isEmpty());
        person.back();
        assertTrue(host.runUntil(person::listShown, 5000));

        // Edit renames it and drops a member
        person.contextMenu("Office", "Edit");
        // The editor opens filled with the group's current name, model and checked members.
        assertEquals("Editing Group Office", String.valueOf(host.top().getTitle()));
        assertEquals("Office", nameField().getText().toString());
        assertEquals("Diamond", String.valueOf(modelSpinner().getSelectedItem()));
        assertEquals(List.of("LuPi Panel", "LuPi Troffer"), checkedMembers());
        type("Desk");
        check("LuPi Panel", false);
        save();
        assertTrue(host.runUntil(() -> person.listShown() && host.rows().contains("Desk  Diamond"), 5000));
        // Renaming replaces the group's row instead of adding a second one.
        assertFalse(host.rows().toString(), host.rows().contains("Office  Diamond"));

        // Edit again, same name: the model changes and the members with it
        person.contextMenu("Desk", "Edit");
        // Only the troffer is left after the panel was unchecked and saved.
        assertEquals(List.of("LuPi Troffer"), checkedMembers());
        // Switching the model refills the member list with the bulb alone, so the troffer is no
        // longer offered.
        pickModel("Jazz Rock", bulb.name + "  " + bulb.address);
        check(bulb.name, true);
        save();
        assertTrue(host.runUntil(() -> person.listShown() && host.rows().contains("Desk  Jazz Rock"), 5000));

        // leaving the app ends the group service, which writes groups.xml; the next run reads it back
        assertTrue("the app exits and the group service ends", person.exitApp(LupiGroupService.class));
        // Read only after exitApp, because the file is written when the group service ends.
        String saved = new String(Files.readAllBytes(groupsFile().toPath()), StandardCharsets.UTF_8);
        // The file stores the model as its protocol string rather than its label, and holds one
        // item, the bulb, under its LUPI_BT@ key.
        assertTrue(saved, saved.contains("<group name=\"Desk\" protocol=\"com.dalvolix.lupiled.e27.rgbw\">"
                + "<item pinfo=\"LUPI_BT@" + bulb.address + "\"/></group>"));
        // Counts group elements: one "<group " splits the text into 2 pieces, so 2 - 1 = 1 group.
        assertEquals(saved, 1, saved.split("<group ").length - 1);
        assertTrue(person.openApp(WelcomeActivity.class, 30000));
        assertTrue(host.runUntil(() -> host.rows().size() == lights.size() + 1, 5000));
        // After the restart the group read back from the file is again the first row.
        assertEquals("Desk  Jazz Rock", host.rows().get(0));

        // Delete removes it from the list, and from the saved groups at the next exit
        person.contextMenu("Desk", "Delete");
        // The row goes at once; the file changes only when the group service ends at the next
        // exit.
        assertTrue(host.runUntil(() -> host.rows().size() == lights.size(), 5000));
        assertFalse(host.rows().toString(), host.rows().contains("Desk  Jazz Rock"));
        assertTrue("the app exits and the group service ends", person.exitApp(LupiGroupService.class));
        saved = new String(Files.readAllBytes(groupsFile().toPath()), StandardCharsets.UTF_8);
        // No group element at all is left in the saved file.
        assertFalse(saved, saved.contains("<group "));
    }

    // This test pairs no light, so the spinner can only offer models that the editor takes from an
    // existing group.
    @Test
    public void editorKeepsTheGroupsOwnModelAndRefusesEmptyAndExistingNames() throws Exception {
        // a group kept from an earlier run; no light is paired
        File groups = groupsFile();
        // The home directory may not exist before the app first runs, so it is made before the
        // file is written.
        groups.getParentFile().mkdirs();
        // The group has a protocol but no items; the app must map this protocol to the label
        // "Diamond", as the next checks show.
        Files.write(groups.toPath(), ("<groups><group name=\"Office\" protocol=\"com.dalvolix.lupiled.troffer.yw\"/>"
                + "</groups>").getBytes(StandardCharsets.UTF_8));
        host = Host.start(System.out);
        person = new Person(host);
        assertTrue(person.openApp(WelcomeActivity.class, 30000));
        assertTrue(host.runUntil(() -> host.rows().contains("Office  Diamond"), 5000));

        // no present light has its model, yet the editor offers the group's own
        person.contextMenu("Office", "Edit");
        // With no light present, the only model offered is the one stored with the group.
        assertEquals(List.of("Diamond"), models());
        person.back();
        assertTrue(host.runUntil(person::listShown, 5000));

        host.pickMenu("New group");
        // Spaces alone count as an empty name.
        type("   ");
        save();
        assertEquals("Group name is empty", ShadowToast.getTextOfLatestToast());
        // The title is unchanged, so a refused save leaves the editor open.
        assertEquals("New Group", String.valueOf(host.top().getTitle()));

        type("Office");
        save();
        // A name already used by a saved group is refused in the same way.
        assertEquals("Group name exists", ShadowToast.getTextOfLatestToast());
        assertEquals("New Group", String.valueOf(host.top().getTitle()));

        // a new name, but no present light offers a model to save it with
        type("Hall");
        save();
        // A new and non-empty name still fails, because the spinner of a new group has no model to
        // offer.
        assertEquals("Group model is empty", ShadowToast.getTextOfLatestToast());
        assertEquals("New Group", String.valueOf(host.top().getTitle()));

        person.back();
        assertTrue(host.runUntil(person::listShown, 5000));
        // None of the refused saves added a row; only the group read from the file is listed.
        assertEquals(List.of("Office  Diamond"), host.rows());
    }

    // ---- the person's steps

    private void type(String name) {
        // Logs the step before it happens, so the host's output reads as a record of what the
        // person did.
        host.say("[person] types the name \"" + name + "\"");
        nameField().setText(name);
    }

    /** Picks the model in the spinner; the member list then offers the lights of that model only. */
    private void pickModel(String label, String... members) {
        // Matches each item by its String.valueOf text and selects the first item that is equal to
        // the label.
        Spinner spinner = modelSpinner();
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).equals(label)) {
                host.say("[person] picks the model " + label);
                spinner.setSelection(i);
                // the member list is refilled once the spinner reports the selection
                assertTrue(members().toString(), host.runUntil(() -> members().equals(List.of(members)), 5000));
                return;
            }
        }
        // Nothing matched, so the error lists the models the spinner does offer.
        throw new AssertionError("no model " + label + " in " + models());
    }

    // Clicks only when the box differs from the wanted state, so asking for the current state does
    // nothing; the 50 ms run lets the click take effect.
    private void check(String name, boolean on) {
        View row = host.row(memberList(), name);
        CheckBox box = (CheckBox) row.findViewById(R.id.checkbox);
        if (box.isChecked() != on) {
            host.say("[person] " + (on ? "checks " : "unchecks ") + name);
            box.performClick();
            host.runFor(50);
        }
    }

    // Taps OK; a refused save leaves the editor on top, as the second test checks.
    private void save() {
        person.tap(host.top().findViewById(R.id.ok_button));
    }

    // ---- what the screen shows

    private TextView nameField() {
        // Each lookup goes to the current top activity, so these helpers only work while the group
        // editor is showing.
        return (TextView) host.top().findViewById(R.id.name_text);
    }

    private Spinner modelSpinner() {
        return (Spinner) host.top().findViewById(R.id.model_spinner);
    }

    private ListView memberList() {
        return (ListView) host.top().findViewById(R.id.member_list);
    }

    // The spinner's labels in adapter order, used unsorted where only one model is expected.
    private List<String> models() {
        List<String> models = new ArrayList<>();
        Spinner spinner = modelSpinner();
        for (int i = 0; i < spinner.getCount(); i++) {
            models.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return models;
    }

    /** The member rows as name and address. */
    private List<String> members() {
        // Builds each row afresh from the adapter with no view to reuse, so the result reflects
        // the adapter's data rather than the rows on screen.
        List<String> rows = new ArrayList<>();
        ListView list = memberList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The names of the checked member rows. */
    private List<String> checkedMembers() {
        List<String> checked = new ArrayList<>();
        ListView list = memberList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row is new, so a box reads as checked only if the adapter keeps the checked
            // state of the members.
            View row = list.getAdapter().getView(i, null, list);
            if (((CheckBox) row.findViewById(R.id.checkbox)).isChecked()) {
                checked.add(((TextView) row.findViewById(R.id.text)).getText().toString());
            }
        }
        return checked;
    }

    // Sorts a copy in natural order, since sort(null) uses each String's compareTo, and leaves the
    // caller's list untouched.
    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        copy.sort(null);
        return copy;
    }

    // Resolves to the same groups.xml that LupiGroupService writes in the app's home directory.
    private static File groupsFile() {
        return new File(LupiLedService.getHomeDirectoryFor(RuntimeEnvironment.getApplication()), "groups.xml");
    }
}
