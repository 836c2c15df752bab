/*
 * Base activity for finding and pairing devices. It binds a service connection two seconds after
 * creation and runs a UI state machine: service callbacks, dialog listeners and user input feed
 * ActivityEvents to handleEvent, which updates uiState and asks the subclass's showScreen to
 * display the new state, passing the selected address. Pairing work is serialized through a task
 * queue on the main handler: postTask enqueues a task, and the dialog and check callbacks call
 * drainQueue once a found device is settled, which starts the next task. Teardown runs once,
 * guarded by the finished flag, from either shutdown or onDestroy.
 */
package com.dalvolix.libandroid.pairing;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.a.a.Helpers;
import android.widget.Toast;

import com.dalvolix.android.lupiled.R;
import com.dalvolix.libandroid.manager.ConnectionHandle;
import com.dalvolix.libandroid.manager.DeviceListener;
import com.dalvolix.libandroid.manager.LupiServiceConnection;
import com.dalvolix.libandroid.manager.Notifiable;
import com.dalvolix.libandroid.manager.Refreshable;
import com.dalvolix.libandroid.manager.ScanCallback;
import com.dalvolix.loader.Callback;
import com.dalvolix.loader.Listener;
import com.dalvolix.loader.Session;
import com.dalvolix.loader.SessionManager;

import java.util.LinkedList;
import java.util.Queue;

public abstract class PairActivity extends Activity implements ConnectionHandle,
        Refreshable, DeviceListener, ScanCallback, Notifiable {
    public static String logTag = PairActivity.class.getSimpleName();

    /**
     * Set by ServiceHelper.onBound and cleared on unbind, so it is null before binding and after
     * teardown; startScanning checks it for that reason.
     */
    SessionManager service;
    /**
     * Marks that teardown has run, so shutdown and onDestroy release and unbind only once; onStart
     * finishes the activity again while it is set.
     */
    private boolean finished;
    /**
     * Set by Back while still binding; the later BOUND event then shuts down instead of opening
     * the list.
     */
    private boolean exitRequested;
    private UiState uiState = UiState.UI_NONE;
    /**
     * When true, selecting a list item starts a connection; when false, selection goes straight to
     * the main screen.
     */
    private boolean autoConnect = true;

    /**
     * Created during field initialization, so it posts to the thread that constructs the activity;
     * all queue runnables, delayed checks and toasts go through it.
     */
    Handler handler = new Handler();
    /**
     * True from the first enqueue until a drain finds the queue empty; while true, new tasks are
     * only appended and not started.
     */
    boolean draining;
    /**
     * FIFO of PairTask objects, touched only by runnables posted to handler, so always on one
     * thread.
     */
    Queue pendingTasks = new LinkedList();
    /**
     * Address of the item last selected or edited; enterState hands it to every screen and
     * PairingListener matches session hosts against it.
     */
    String pairAddress;
    
    /**
     * The activity is passed both as owner and as the registry of the connection.
     */
    final LupiServiceConnection serviceHelper = new ServiceHelper(this, this);

    /**
     * Called by PairingListener for each device the scan reports.
     */
    protected abstract void onDeviceFound(Listener found);
    
    /**
     * Gives the subclass the Back key in the given state; in the list state a false result makes
     * the activity shut down.
     */
    protected abstract boolean handleBackFor(UiState state);
    
    /**
     * Its result becomes handleEvent's result, and onItemSelected and startScanning only go on to
     * connect or scan when it is true.
     */
    protected abstract boolean showScreen(UiState state, Bundle info);
    
    /**
     * Hook run once during teardown, just before the service is unbound.
     */
    protected void releaseResources() {        
    }
    
    protected final void disableAutoConnect(boolean value) {
        autoConnect = false;        
    }

    // UI state machine: moves uiState on an event and shows the matching screen
    boolean handleEvent(ActivityEvent event) {
        // An event not listed for the current state falls through to return false and leaves
        // uiState unchanged; in UI_EXIT every event is ignored.
        switch (uiState) {
            case UI_NONE:
            case UI_BIND:
                switch (event) {
                case BINDING:
                    uiState = UiState.UI_BIND;
                    return enterState(uiState);
                case BOUND:
                    // Back was pressed during binding, so the now-bound activity exits instead of
                    // showing the list.
                    if (exitRequested) {
                        shutdown();
                        return true;
                    }
                    uiState = UiState.UI_LIST;
                    return enterState(uiState);
                case KEYBACK:
                    // Binding is not interrupted here; the exit is carried out when BOUND arrives.
                    exitRequested = true;
                    Toast.makeText(this, "Exiting...", Toast.LENGTH_LONG).show();
                    return true;
                }
                break;
            case UI_LIST:
                switch (event) {
                case KEYBACK:
                    // If the subclass does not consume Back in the list, the activity exits.
                    if (!handleBackFor(uiState))
                        shutdown();
                    return true;
                case TERMINATED:
                    shutdown();
                    return true;
                case CONNECTING:
                    uiState = UiState.UI_CONNECT;
                    return enterState(uiState);
                case SCANSTART:
                    uiState = UiState.UI_SCAN;
                    return enterState(uiState);
                case EDITTING:
                    uiState = UiState.UI_ITEMEDITOR;
                    return enterState(uiState);
                case SELECTED:
                    uiState = UiState.UI_MAIN;
                    return enterState(uiState);
                }
                break;
            case UI_ITEMEDITOR:
                switch (event) {
                case KEYBACK:
                    return handleBackFor(uiState);
                case EDITTED:
                    uiState = UiState.UI_LIST;
                    return enterState(uiState);
                }
                break;
            case UI_SCAN:
                switch (event) {
                case KEYBACK:
                    return handleBackFor(uiState);
                // Pausing while scanning first lets the subclass run its Back handling, then falls
                // through to SCANSTOP and returns to the list.
                case PAUSE:
                    handleBackFor(uiState);
                case SCANSTOP:
                    uiState = UiState.UI_LIST;
                    return enterState(uiState);
                }
                break;
            case UI_CONNECT:
                switch (event) {
                case KEYBACK:
                    return handleBackFor(uiState);
                case CONNECTED:
                    uiState = UiState.UI_MAIN;
                    return enterState(uiState);
                // Both events leave the connect screen and go back to the list.
                case UPQRADING:
                case DISCONNECTED:
                    uiState = UiState.UI_LIST;
                    return enterState(uiState);
                case PINSETTING:
                    uiState = UiState.UI_SETPIN;
                    return enterState(uiState);
                case PINCHECKING:
                    uiState = UiState.UI_CHECKPIN;
                    return enterState(uiState);
                }
                break;
            case UI_SETPIN:
                switch (event) {
                case KEYBACK:
                    return handleBackFor(uiState);
                case DISCONNECTED:
                case PINFAILED:
                    uiState = UiState.UI_LIST;
                    return enterState(uiState);
                case PINPASSED:
                    uiState = UiState.UI_MAIN;
                    return enterState(uiState);
                }
                break;
            case UI_CHECKPIN:
                switch (event) {
                case KEYBACK:
                    return handleBackFor(uiState);
                case DISCONNECTED:
                case PINFAILED:
                    uiState = UiState.UI_LIST;
                    return enterState(uiState);
                case PINPASSED:
                    uiState = UiState.UI_MAIN;
                    return enterState(uiState);
                }
                break;
            case UI_MAIN:
                switch (event) {
                case KEYBACK:
                    return handleBackFor(uiState);
                // TERMINATED in the main screen returns to the list, whereas in the list it shuts
                // the activity down.
                case TERMINATED:
                    uiState = UiState.UI_LIST;
                    return enterState(uiState);
                }
                break;
            case UI_EXIT:
                break;
        }
        return false;
    }

    private boolean enterState(UiState state) {
        // Every screen gets the pair info under the same key, as an empty string when nothing has
        // been selected, so the key is always present.
        Bundle args = new Bundle();
        if (pairAddress != null)
            args.putString("LupiMgrFragmentBase_key_pairinfo", pairAddress);
        else
            args.putString("LupiMgrFragmentBase_key_pairinfo", "");
        return showScreen(state, args);
    }

    @Override
    public final SessionManager getManager() {
        return service;
    }

    /**
     * Called from ServiceHelper.onBound; BOUND reaches handleEvent one second later on the
     * handler's thread, and only if the activity is not finishing.
     */
    public void scheduleBoundCheck() {
        handler.postDelayed(new BoundRunnable(this), 1000);
    }

    @Override
    public final void onItemSelected(String address) {
        // Stored before the event so that the connect screen and PairingListener already see the
        // new address.
        pairAddress = address;
        if (autoConnect) {
            // The session is only touched when the state machine accepted CONNECTING, which
            // happens only in the list state.
            if (handleEvent(ActivityEvent.CONNECTING)) {
                Session session = service.getSession(address);
                // A false result from setActive is fed as DISCONNECTED, sending the UI from the
                // connect screen back to the list.
                if (!session.setActive(false)) {
                    handleEvent(ActivityEvent.DISCONNECTED);
                }
            }
        } else {
            handleEvent(ActivityEvent.SELECTED);
        }
    }

    /**
     * Gates debug logging here and in the helper classes of this package.
     */
    static boolean verbose = false;
    @Override
    public final void onMessage(String address, String data) {
        service.getSession(address);
    }

    @Override
    public final void onItemEditRequested(String address) {
        pairAddress = address;
        handleEvent(ActivityEvent.EDITTING);
    }
    
    public final void showPairDialog(Listener found) {
        // The dialog cannot be dismissed, so the user must choose OK (found.onStart) or Cancel
        // (found.onStop); either choice then drains the queue.
        Session session = found.getSource();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(
                session.getName() + " at " + Helpers.displayForm(session.getHost())
                        + "\nLike to pair?").setTitle(
                        R.string.lla_dswp_dialog_title_found);
        builder.setPositiveButton(android.R.string.ok, new FoundAcceptListener(this, found));
        builder.setNegativeButton(android.R.string.cancel, new FoundRejectListener(this, found));
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public final void showConfirmPairDialog(Listener found) {
        // OK hands the device to PairConfirmListener for the connection check; Cancel rejects it
        // through PairCancelListener.
        Session session = found.getSource();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(
                "To pair " + session.getName() + " " + Helpers.displayForm(session.getHost())
                        + ",\nplease turn the light off for a while, turn it back on and press the OK button to confirm.")
                .setTitle(R.string.lla_dswp_dialog_title_found);
        builder.setPositiveButton(android.R.string.ok, new PairConfirmListener(this, found));
        builder.setNegativeButton(android.R.string.cancel, new PairCancelListener(this, found));
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Tries load up to rounds times, 100 ms apart, so 3 rounds wait at most about 300 ms. Blocks
     * the calling thread; returns true on the first success.
     */
    static boolean retryConnect(Session session, Callback callback, int rounds) {
        boolean ret = false;
        for (int i = 0; i < rounds; i++) {
            if (session.load(callback)) {
                ret = true;
                break;
            } else {
                try {
                    // An interrupt is swallowed, so the loop still runs all its rounds; the sleep
                    // also follows the last failed round.
                    Thread.sleep(100);
                } catch (InterruptedException e) {                    
                }
            }
        }
        return ret;
    }
    
    @Override
    public final boolean startScanning() {
        boolean ret = false;
        // Check if Bluetooth is supported
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter only a toast is shown, and the scan is still attempted through the
        // service below.
        if (mBluetoothAdapter != null) {
            // Enable Bluetooth, if not already enabled.
            if (!mBluetoothAdapter.isEnabled()) {
                // Asks the user to turn Bluetooth on and returns false without scanning; the scan
                // has to be started again afterwards.
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                return ret;
            }
        } else {
            Toast.makeText(this, "Bluetooth is not supported on this hardware platform.",
                    Toast.LENGTH_LONG).show();
        }
        // The scan only starts when the service is bound and the state machine accepted SCANSTART,
        // which happens only from the list.
        if (service != null)
            if (handleEvent(ActivityEvent.SCANSTART)) {
                service.startScan();
                ret = true;
            }
        return ret;
    }

    @Override
    public final void onEditFinished() {
        handleEvent(ActivityEvent.EDITTED);
    }

    @Override
    public final void onPinPassed() {
        handleEvent(ActivityEvent.PINPASSED);
    }

    @Override
    public final void onPinFailed() {
        handleEvent(ActivityEvent.PINFAILED);
    }

    @Override
    public final void onPairInfoSubmitted() {
        // In the list TERMINATED shuts down and in the main screen it returns to the list; in any
        // state that ignores it, the activity shuts down directly.
        if (!handleEvent(ActivityEvent.TERMINATED))
            shutdown();
    }

    public final void shutdown() {
        // The first call shows the UI_EXIT screen, finishes, runs releaseResources and unbinds;
        // later calls only call finish again.
        if (!finished) {
            finished = true;
            uiState = UiState.UI_EXIT;
            enterState(uiState);
            finish();
            releaseResources();
            serviceHelper.unbind();
        } else
            finish();
    }

    protected final void drainQueue() {
        // Posts instead of running inline, so a callback that drains returns first and the next
        // task starts on a later turn of the handler.
        handler.post(new TaskDrainRunnable(this));
    }

    protected final void postTask(PairTask task) {
        // Safe to call from any thread in the sense that the enqueue itself happens on the
        // handler's thread, keeping the queue and draining flag on one thread.
        handler.post(new TaskEnqueueRunnable(this, task));
    }

    @Override  
    public final void onBackPressed() {  
        // Back never reaches the default Activity behaviour; the state machine decides whether it
        // exits.
        handleEvent(ActivityEvent.KEYBACK);
    }  

    @Override  
    protected void onCreate(Bundle bundle) {  
        super.onCreate(bundle);
        // Only a fresh start enters the binding state; after recreation from saved state uiState
        // stays UI_NONE, which still accepts BOUND.
        if (bundle == null) {
            uiState = UiState.UI_NONE;
            handleEvent(ActivityEvent.BINDING);
        }
        finished = false;
        // Binding is started two seconds after creation rather than immediately.
        handler.postDelayed(new BindCheckRunnable(this), 2000);
    }

    @Override  
    protected void onDestroy() {  
        // Same teardown as shutdown without the exit screen, skipped when shutdown already ran.
        if (!finished) {
            finished = true;
            releaseResources();
            serviceHelper.unbind();
        }
        super.onDestroy();  
    }
    
    @Override  
    protected void onPause() {  
        super.onPause();
        // Only the scan state reacts to PAUSE, returning to the list.
        handleEvent(ActivityEvent.PAUSE);  
    }  
    
    @Override  
    protected void onStart() {
        super.onStart();
        // An activity that already ran teardown is finished again if it becomes visible.
        if (finished)
            shutdown();
    }
}
