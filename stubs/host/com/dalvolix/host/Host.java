// Stands in for the Android system around the app, with Robolectric as the device: it launches
// the launcher activity and each activity the app starts, creates the app's services when they are
// bound or started and hands their binders to the connections, delivers started intents to
// onStartCommand, answers the permission request and the request to turn Bluetooth on as a person
// who allows, hands back the picture a person picks when the app asks for an image, sends pending
// intents a tapped notification carries, and runs the main looper with its
// clock following the wall clock. It prints what each screen shows as it goes (title, texts, list
// rows, dialogs with their buttons, toasts, notifications) and offers a person's actions: menu
// items, dialog buttons, list rows, the notification.
package com.dalvolix.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public final class Host {

    /** The host the app's contexts reach (see ServiceBinding). */
    static volatile Host current;

    /** How often the screen is looked at while the app runs (it is read whole each time). */
    private static final long REPORT_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    /** Permissions the system grants the app at install time. */
    private static final String[] INSTALL_TIME = {
        Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.CHANGE_WIFI_MULTICAST_STATE };

    private final PrintStream out;
    private final StringBuilder said = new StringBuilder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Shown> activities = new ArrayList<>();
    private final Map<String, Running> services = new LinkedHashMap<>();
    private final Set<Dialog> dialogsShown = Collections.newSetFromMap(new IdentityHashMap<Dialog, Boolean>());
    private long clock = System.nanoTime();
    private long reported;
    private String screenShown = "";
    private int toastsShown;
    private int notificationsShown;
    private Menu menu;
    private boolean allowBluetooth = true;
    private Uri imageToPick;

    /** An activity on the back stack. */
    private static final class Shown {
        final ActivityController<? extends Activity> controller;
        boolean resumed = true;

        Shown(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }

        Activity get() {
            return controller.get();
        }
    }

    /** A created service and who is bound to it. */
    private static final class Running {
        final Class<? extends Service> type;
        ServiceController<? extends Service> controller;
        final Map<Intent.FilterComparison, IBinder> binders = new LinkedHashMap<>();
        final List<ServiceConnection> connections = new CopyOnWriteArrayList<>();
        boolean started;
        boolean rebind;
        int startId;

        Running(Class<? extends Service> type) {
            this.type = type;
        }
    }

    private Host(PrintStream out) {
        this.out = out;
    }

    /** A host with Bluetooth on and the install-time permissions granted. */
    public static Host start(PrintStream out) {
        Host host = new Host(out);
        current = host;
        shadowOf(host.app).grantPermissions(INSTALL_TIME);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return host;
    }

    /** Launches the app's launcher activity as the home screen does. */
    public <T extends Activity> T launch(Class<T> launcher) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, launcher.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        say("[system] launches " + launcher.getSimpleName());
        startActivity(intent);
        settle();
        return launcher.cast(top());
    }

    /** The activity on top, or null. */
    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    public void say(String line) {
        synchronized (said) {
            said.append(line).append('\n');
        }
        out.println(line);
        out.flush();
    }

    /** Everything printed so far. */
    public String transcript() {
        synchronized (said) {
            return said.toString();
        }
    }

    // ---- running

    /** Runs the app for a while. */
    public void runFor(long millis) {
        runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return false;
            }
        }, millis);
    }

    /** Runs the app until the condition holds (true) or the time is up (false). */
    public boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        while (true) {
            tick();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > deadline) {
                return false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Moves the main looper's clock up to the wall clock, running what is due. */
    private void tick() {
        long millis = (System.nanoTime() - clock) / 1_000_000L;
        // in steps of at most 100 ms, each shown, so a late tick skips no screen a person would see
        while (millis > 0) {
            long step = Math.min(millis, 100);
            clock += step * 1_000_000L;
            ShadowLooper.shadowMainLooper().idleFor(step, TimeUnit.MILLISECONDS);
            millis -= step;
            if (millis > 0) {
                report();
            }
        }
        step();
        if (System.nanoTime() - reported > REPORT_NANOS) {
            report();
        }
    }

    /** Runs what is due now and does the system's part until nothing is left to do. */
    private void step() {
        boolean acted;
        do {
            ShadowLooper.shadowMainLooper().idle();
            acted = startActivities() | closeFinished();
            if (acted) {
                report();
            }
        } while (acted);
    }

    /** After a person's action: runs what it caused and shows the result. */
    private void settle() {
        step();
        report();
    }

    // ---- activities

    private boolean startActivities() {
        Activity top = top();
        if (top == null) {
            return false;
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult s : started) {
            startActivity(s.intent, s.requestCode);
        }
        return !started.isEmpty();
    }

    private void startActivity(Intent intent) {
        startActivity(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private void startActivity(final Intent intent, final int requestCode) {
        ComponentName component = intent.getComponent();
        // Launch flags and modes are not read, so every start adds a new screen on top. The
        // request code is dropped here, so the screen that started this one never receives a
        // result when it closes.
        if (component != null && component.getPackageName().equals(app.getPackageName())) {
            Class<? extends Activity> type;
            try {
                type = (Class<? extends Activity>) Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no activity " + component, e);
            }
            Shown below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            if (below != null && below.resumed) {
                below.controller.pause();
                below.resumed = false;
            }
            say("[system] starts " + type.getSimpleName());
            Shown shown = new Shown(Robolectric.buildActivity(type, intent).setup());
            activities.add(shown);
            if (below != null) {
                below.controller.stop();
            }
            return;
        }
        final Activity from = top();
        final int result;
        Intent data = null;
        // Every permission asked for is granted without a dialog. The zeroed results array reads
        // as PERMISSION_GRANTED for each name.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            say("[system] asks for " + String.join(", ", names) + ": Allow");
            shadowOf(app).grantPermissions(names);
            data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
            result = Activity.RESULT_OK;
        } else if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
            say("[system] asks to turn Bluetooth on: " + (allowBluetooth ? "Allow" : "Deny"));
            if (allowBluetooth) {
                bluetooth(true);
            }
            result = allowBluetooth ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        } else if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && asksForImage(intent)) {
            say("[system] asks to pick an image: " + (imageToPick == null ? "Cancel" : imageToPick.getLastPathSegment()));
            data = imageToPick == null ? null : new Intent().setData(imageToPick);
            result = imageToPick == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        } else {
            // On Android such an intent would open another app or make startActivity throw
            // ActivityNotFoundException. Here nothing opens, and the app gets RESULT_CANCELED if
            // it asked for a result.
            say("[system] no activity for " + intent);
            result = Activity.RESULT_CANCELED;
        }
        // The asking screen is never paused for these answers. On Android the other screen would
        // pause it, and onActivityResult would arrive just before onResume.
        if (requestCode >= 0 && from != null) {
            final Intent resultData = data;
            main.post(new Runnable() {
                @Override
                public void run() {
                    shadowOf(from).receiveResult(intent, result, resultData);
                }
            });
        }
    }

    /** Closes finished activities and resumes the one below a closed top. */
    private boolean closeFinished() {
        boolean closed = false;
        for (Shown shown : new ArrayList<>(activities)) {
            if (shown.get().isFinishing()) {
                boolean wasTop = shown.get() == top();
                if (wasTop) {
                    report(); // the last screen it shows as it closes
                }
                if (shown.resumed) {
                    shown.controller.pause();
                }
                // The finished activity is stopped and destroyed before the one below restarts and
                // resumes. Android does it the other way round: it resumes the one below first,
                // then stops and destroys the finished one.
                shown.controller.stop().destroy();
                activities.remove(shown);
                say("[system] closes " + shown.get().getClass().getSimpleName());
                if (wasTop && !activities.isEmpty()) {
                    Shown below = activities.get(activities.size() - 1);
                    below.controller.restart().resume();
                    below.resumed = true;
                }
                closed = true;
            }
        }
        return closed;
    }

    /** What the system answers when the app asks to turn Bluetooth on. */
    public void allowBluetooth(boolean allow) {
        allowBluetooth = allow;
    }

    /** A chooser for a content of type image/... (a gallery answers it). */
    private static boolean asksForImage(Intent chooser) {
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        return target != null && Intent.ACTION_GET_CONTENT.equals(target.getAction())
                && target.getType() != null && target.getType().startsWith("image/");
    }

    /** The image file the person picks in the gallery when the app asks for an image; null cancels. */
    public void imageToPick(File image) {
        imageToPick = image == null ? null : Uri.fromFile(image);
    }

    /** Turns the Bluetooth adapter on or off, as from the settings. */
    public void bluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int before = adapter.getState();
        int after = on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
        if (before != after) {
            shadowOf(adapter).setState(after);
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, before)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, after));
        }
    }

    // ---- services

    @SuppressWarnings("unchecked")
    private synchronized Running serviceFor(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        Running running = services.get(component.getClassName());
        if (running == null) {
            Class<?> type;
            try {
                type = Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                return null;
            }
            if (!Service.class.isAssignableFrom(type)) {
                return null;
            }
            running = new Running((Class<? extends Service>) type);
            services.put(component.getClassName(), running);
        }
        return running;
    }

    private void create(Running running, Intent intent) {
        if (running.controller == null) {
            say("[system] creates " + running.type.getSimpleName());
            running.controller = Robolectric.buildService(running.type, intent);
            running.controller.create();
        }
    }

    /** The app's service, or null while it is not created. */
    public synchronized <T extends Service> T service(Class<T> type) {
        Running running = services.get(type.getName());
        return running == null || running.controller == null ? null : type.cast(running.controller.get());
    }

    /**
     * Any bind creates the service, which Android does only for BIND_AUTO_CREATE.
     */
    boolean bindService(final Intent intent, final ServiceConnection conn) {
        final Running running = serviceFor(intent);
        if (running == null) {
            return false;
        }
        running.connections.add(conn);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!running.connections.contains(conn)) {
                    return;
                }
                create(running, intent);
                Service service = running.controller.get();
                Intent.FilterComparison key = new Intent.FilterComparison(intent);
                if (!running.binders.containsKey(key)) {
                    running.binders.put(key, service.onBind(intent));
                } else if (running.rebind) {
                    running.rebind = false;
                    service.onRebind(intent);
                }
                say("[system] binds " + running.type.getSimpleName());
                conn.onServiceConnected(intent.getComponent(), running.binders.get(key));
            }
        });
        return true;
    }

    synchronized boolean unbindService(final ServiceConnection conn) {
        for (final Running running : services.values()) {
            if (running.connections.remove(conn)) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        say("[system] unbinds " + running.type.getSimpleName());
                        if (running.connections.isEmpty() && running.controller != null) {
                            Service service = running.controller.get();
                            // onUnbind gets a plain intent for the class, where Android passes the
                            // intent that was bound. It is called once, when the last connection
                            // of any intent goes.
                            running.rebind = service.onUnbind(new Intent(app, running.type));
                            stopIfDone(running);
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    ComponentName startService(final Intent intent) {
        final Running running = serviceFor(intent);
        if (running == null) {
            return null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                create(running, intent);
                running.started = true;
                running.controller.get().onStartCommand(intent, 0, ++running.startId);
                stopIfDone(running);
            }
        });
        return intent.getComponent();
    }

    /** Destroys a service that is neither bound nor started (or stopped itself). */
    private synchronized void stopIfDone(Running running) {
        boolean stopped = !running.started || shadowOf(running.controller.get()).isStoppedBySelf();
        // removed before onDestroy runs: what onDestroy posts (its own unbinds) must not destroy it again
        if (running.connections.isEmpty() && stopped && services.remove(running.type.getName(), running)) {
            say("[system] destroys " + running.type.getSimpleName());
            running.controller.destroy();
        }
    }

    // ---- a person's actions

    /** Opens the options menu of the screen on top and gives its item titles. */
    public List<String> openMenu() {
        Activity activity = top();
        menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(String.valueOf(menu.getItem(i).getTitle()));
            }
        }
        say("[menu] " + String.join(" | ", titles));
        return titles;
    }

    /** Picks the menu item with this title (opening the menu first). */
    public void pickMenu(String title) {
        if (menu == null) {
            openMenu();
        }
        MenuItem picked = null;
        for (int i = 0; i < menu.size(); i++) {
            if (String.valueOf(menu.getItem(i).getTitle()).equalsIgnoreCase(title)) {
                picked = menu.getItem(i);
            }
        }
        menu = null;
        if (picked == null) {
            throw new AssertionError("no menu item " + title);
        }
        say("[person] picks " + picked.getTitle());
        top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, picked);
        settle();
    }

    /** The dialog on screen, or null. */
    public AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The message of the dialog on screen, or null. */
    public String dialogMessage() {
        AlertDialog d = dialog();
        if (d == null) {
            return null;
        }
        CharSequence message = ((ShadowAlertDialog) Shadow.extract(d)).getMessage();
        return message == null ? "" : message.toString();
    }

    /** Presses the button with this text in the dialog on screen. */
    public void press(String text) {
        AlertDialog d = dialog();
        if (d == null) {
            throw new AssertionError("no dialog to press " + text + " in");
        }
        for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_NEGATIVE }) {
            Button button = d.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE
                    && button.getText().toString().equalsIgnoreCase(text)) {
                say("[person] presses " + button.getText());
                button.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no button " + text + " in the dialog");
    }

    /** The rows of the list on screen, each as its texts. */
    public List<String> rows() {
        List<String> rows = new ArrayList<>();
        AdapterView<?> list = find(top() == null ? null : top().getWindow().getDecorView(), AdapterView.class);
        if (list != null && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                rows.add(texts(list.getAdapter().getView(i, null, list)));
            }
        }
        return rows;
    }

    /** Taps the first row of the list on screen that shows this text. */
    public void tapRow(String text) {
        ListView list = find(top().getWindow().getDecorView(), ListView.class);
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(text)) {
                say("[person] taps " + texts(row));
                list.performItemClick(row, i, adapter.getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the latest notification: its content intent is sent. */
    public void tapNotification() throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        if (all.isEmpty()) {
            throw new AssertionError("no notification");
        }
        Notification n = all.get(all.size() - 1);
        say("[person] taps the notification");
        // Android cancels only the tapped notification, but here every notification of the app is
        // cancelled.
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancelAll();
        }
        if (n.contentIntent != null) {
            n.contentIntent.send();
        }
        settle();
    }

    // ---- what the screen shows

    /** The fragment with this tag on the screen on top while it is resumed, or null. */
    public Fragment fragment(String tag) {
        Activity top = top();
        Fragment f = top == null ? null : top.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.isResumed() ? f : null;
    }

    /** The view with this id name (as the layouts name it) on the screen on top, or null. */
    public View view(String idName) {
        Activity top = top();
        return top.findViewById(top.getResources().getIdentifier(idName, "id", top.getPackageName()));
    }

    /** The row of the list on screen that shows this text, as laid out on screen. */
    public View listRow(String text) {
        return row(find(top().getWindow().getDecorView(), ListView.class), text);
    }

    /** The row on screen (a child of the list) that shows this text. */
    public View row(final ListView list, String text) {
        runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getChildCount() == list.getAdapter().getCount();
            }
        }, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row on screen shows " + text);
    }

    private void report() {
        reported = System.nanoTime();
        Activity top = top();
        String screen = top == null ? "--- no activity: the home screen ---" : screen(top);
        if (!screen.equals(screenShown)) {
            screenShown = screen;
            say(screen);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && dialogsShown.add(d) && d instanceof AlertDialog) {
                say(describe((AlertDialog) d));
            } else if (!d.isShowing()) {
                dialogsShown.remove(d);
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text");
            say("[toast] " + text);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notes = shadowOf(manager).getAllNotifications();
        if (notes.size() < notificationsShown) {
            notificationsShown = notes.size();
        }
        for (; notificationsShown < notes.size(); notificationsShown++) {
            Notification n = notes.get(notificationsShown);
            say("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** The screen as text: the activity's title, then what its content shows. */
    public String screen(Activity activity) {
        StringBuilder s = new StringBuilder("--- ").append(activity.getClass().getSimpleName())
                .append(" \"").append(activity.getTitle()).append("\" ---");
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content != null) {
            show(content, s);
        }
        return s.toString();
    }

    private void show(View v, StringBuilder s) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            s.append("\n  [list, ").append(count).append(count == 1 ? " row]" : " rows]");
            for (int i = 0; i < count; i++) {
                s.append("\n    ").append(texts(adapter.getView(i, null, (ViewGroup) v)));
            }
        } else if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                String shown = text.toString().replaceAll("\\s+$", "").replace("\n", "\n  ");
                s.append("\n  ").append(v instanceof Button ? "[" + shown + "]" : shown);
            }
        } else if (v instanceof ImageView) {
            s.append("\n  [image").append(imageName(((ImageView) v).getDrawable())).append(']');
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                show(g.getChildAt(i), s);
            }
        }
    }

    private String imageName(Drawable drawable) {
        if (drawable == null) {
            return " (none)";
        }
        try {
            int id = shadowOf(drawable).getCreatedFromResId();
            return id > 0 ? " " + app.getResources().getResourceEntryName(id) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The visible texts of a row, joined. */
    static String texts(View v) {
        List<String> texts = new ArrayList<>();
        collect(v, texts);
        return String.join("  ", texts);
    }

    private static void collect(View v, List<String> texts) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    private static String describe(AlertDialog d) {
        ShadowAlertDialog shadow = Shadow.extract(d);
        StringBuilder s = new StringBuilder("[dialog] ").append(shadow.getTitle());
        if (shadow.getMessage() != null) {
            s.append("\n  ").append(shadow.getMessage().toString().replace("\n", "\n  "));
        }
        // a list of items (a context menu): each item's title
        ListView items = d.getListView();
        for (int i = 0; items != null && items.getAdapter() != null && i < items.getAdapter().getCount(); i++) {
            s.append("\n  - ").append(items.getAdapter().getItem(i));
        }
        s.append("\n ");
        for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_NEGATIVE }) {
            Button b = d.getButton(which);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                s.append(" [").append(b.getText()).append(']');
            }
        }
        return s.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View v, Class<T> type) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
