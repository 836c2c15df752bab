package com.dalvolix.host;

import static org.junit.Assert.assertNotNull;

import com.dalvolix.lupicgi.LupiCgiDev.LupiCgiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** What a run leaves besides the screen, read back: the commands a light heard and the saved store. */
final class Records {

    private Records() {
    }

    /** The last n commands the light heard whose names begin with this prefix. */
    static String last(Light light, String prefix, int n) {
        List<Light.Heard> heard = light.heard();
        heard.removeIf(h -> !h.command.startsWith(prefix));
        // Math.max keeps the start at 0 when fewer than n match, so all matches are given, in List
        // form such as "[login(1)]".
        return heard.subList(Math.max(0, heard.size() - n), heard.size()).toString();
    }

    /** The commands among these that the light heard from the mark (a count of heard()) on. */
    static List<Light.Heard> heardSince(Light light, int mark, List<String> commands) {
        List<Light.Heard> heard = new ArrayList<>();
        // The mark is a count taken earlier, so entries before it are skipped; a mark above the
        // current count makes subList throw.
        for (Light.Heard h : light.heard().subList(mark, light.heard().size())) {
            if (commands.contains(h.command)) {
                heard.add(h);
            }
        }
        return heard;
    }

    /** The commands among these that the light hears after the action, up to the one that ends them. */
    static List<Light.Heard> heardAfter(Host host, Light light, List<String> commands, String end, Runnable action) {
        // Taken before the action, so only what the action causes is counted.
        int mark = light.heard().size();
        action.run();
        List<Light.Heard> heard = new ArrayList<>();
        // Rebuilt on each poll because heardSince reads from the mark every time; the result of
        // the wait is ignored, so after 10 s without the end command the partial list is returned
        // for the caller's assertion to show.
        host.runUntil(() -> {
            heard.clear();
            heard.addAll(heardSince(light, mark, commands));
            return !heard.isEmpty() && heard.get(heard.size() - 1).command.equals(end);
        }, 10000);
        return heard;
    }

    /** The saved store, info.dat: each light's LupiCgiInfo under LUPI_BT@ and its address. */
    static Map<?, ?> store() throws Exception {
        // A missing file makes FileInputStream throw FileNotFoundException, which the caller gets.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "info.dat");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Map<?, ?>) in.readObject();
        }
    }

    /** The light's entry in the saved store. */
    static LupiCgiInfo info(Light light) throws Exception {
        LupiCgiInfo info = (LupiCgiInfo) store().get("LUPI_BT@" + light.address);
        assertNotNull("saved " + light, info);
        return info;
    }
}
