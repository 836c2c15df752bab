// Stands in for the phone's Bluetooth radio (a Robolectric shadow of BluetoothAdapter): discovery
// reports each powered stand-in light in range with BluetoothDevice.ACTION_FOUND, then sends
// BluetoothAdapter.ACTION_DISCOVERY_FINISHED, as the radio's inquiry does.
package com.dalvolix.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class Radio extends ShadowBluetoothAdapter {

    /** Time the inquiry takes to hear each light, and to end after the last one. */
    private static final long STEP_MILLIS = 400;

    private static final List<Light> inRange = new CopyOnWriteArrayList<>();

    private volatile int round;

    /** After each test: its lights go off (ending their connections) and out of range. */
    @Resetter
    public static void reset() {
        ShadowBluetoothAdapter.reset();
        for (Light light : inRange) {
            light.powerOff();
        }
        inRange.clear();
    }

    /** Puts lights in range of the radio. */
    public static void place(Light... lights) {
        for (Light light : lights) {
            inRange.add(light);
        }
    }

    public static List<Light> lights() {
        return inRange;
    }

    /** The light in range with this Bluetooth address, or null. */
    public static Light lightAt(String address) {
        for (Light light : inRange) {
            if (light.address.equalsIgnoreCase(address)) {
                return light;
            }
        }
        return null;
    }

    @Implementation
    @Override
    protected boolean startDiscovery() {
        if (!isEnabled()) {
            return false;
        }
        if (!isDiscovering()) {
            super.startDiscovery();
            final int r = ++round;
            Handler main = new Handler(Looper.getMainLooper());
            send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            long at = 0;
            for (final Light light : inRange) {
                at += STEP_MILLIS;
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (r == round && isDiscovering() && light.isPowered()) {
                            found(light);
                        }
                    }
                }, at);
            }
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (r == round && isDiscovering()) {
                        finished();
                    }
                }
            }, at + STEP_MILLIS);
        }
        return true;
    }

    /**
     * Returns true even with Bluetooth off, unlike BluetoothAdapter, which returns false when the
     * adapter is not on.
     */
    @Implementation
    @Override
    protected boolean cancelDiscovery() {
        if (isDiscovering()) {
            finished();
        }
        return true;
    }

    private void finished() {
        round++;
        super.cancelDiscovery();
        send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    private void found(Light light) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(light.address);
        BluetoothClass btClass = new BluetoothClass(Light.DEVICE_CLASS);
        shadowOf(device).setName(light.name);
        shadowOf(device).setBluetoothClass(btClass);
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        found.putExtra(BluetoothDevice.EXTRA_NAME, light.name);
        found.putExtra(BluetoothDevice.EXTRA_CLASS, btClass);
        // Every light reports -55 here, while a real inquiry reports each device's measured signal
        // strength.
        found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -55);
        send(found);
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
