/*
 * Hosts the pairing and control screens for the LED devices. The base pairing class hands UI
 * states to showScreen and handleBackFor, and this class supplies the fragment for each state, the
 * back-key handling and the device filter. Startup runs through scheduleBoundCheck, which checks
 * Bluetooth, may ask the user to enable it, and then binds LupiGroupService. The bound flag guards
 * that binding, and releaseResources undoes it. A receiver for Bluetooth state changes stays
 * registered from onCreate to onDestroy.
 */
package com.dalvolix.android.lupiled;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Toast;

import com.dalvolix.android.lupiled.fragment.ColorPickerFragment;
import com.dalvolix.android.lupiled.fragment.DimmerFragment;
import com.dalvolix.android.lupiled.fragment.RgbwFragment;
import com.dalvolix.libandroid.manager.DeviceSource;
import com.dalvolix.libandroid.pairing.ConnectionStatusFragment;
import com.dalvolix.libandroid.pairing.WaitFragment;
import com.dalvolix.libandroid.pairing.DeviceEditorFragment;
import com.dalvolix.libandroid.pairing.LupiBaseFragment;
import com.dalvolix.libandroid.pairing.PairActivity;
import com.dalvolix.libandroid.pairing.PincodeFragment;
import com.dalvolix.libandroid.pairing.DeviceSearchFragment;
import com.dalvolix.libandroid.pairing.SetPincodeFragment;
import com.dalvolix.libandroid.pairing.UiState;
import com.dalvolix.loader.ConfigStore;
import com.dalvolix.loader.Listener;
import com.dalvolix.util.DebugLog;

public class ContainerActivity extends PairActivity implements DeviceSource
{
	/**
	 * True once bindService for the group service has succeeded; checked so the service is bound
	 * at most once and is unbound only while bound.
	 */
	private boolean bound;
	private boolean connected = false;
	private ServiceConnection connection = new ContainerServiceConnection(this);
	private final BroadcastReceiver bluetoothReceiver = new BluetoothStateReceiver(this);

	/**
	 * Group store that showScreen uses to find a group's protocol, and that getInfo returns.
	 */
	ConfigStore groupManager;

	static final String TAG = ContainerActivity.class.getSimpleName();
	boolean debugEnabled = true;


	void postBound()
	{
		// The group store is bound: BOUND follows through the base class's delayed check.
		super.scheduleBoundCheck();
	}


	final void handleDisconnect()
	{
		shutdown();
	}


	/**
	 * Binds LupiGroupService at most once. If bindService returns false, no connection is made, so
	 * the activity shuts down instead of waiting.
	 */
	private void bindGroupService()
	{
		if (!bound) {
			if (!bindService(new Intent(this, LupiGroupService.class), connection, Context.BIND_AUTO_CREATE)) {
				shutdown();
			}
			else {
				bound = true;
			}
		}
	}


	/**
	 * Clears the flag before unbinding, so a repeated call does not unbind twice.
	 */
	@Override
	protected final void releaseResources()
	{
		if (bound) {
			bound = false;
			unbindService(connection);
		}
	}


	/**
	 * Keeps a session only when its protocol starts with the lupiled prefix or equals the app's
	 * own package name; e.g. "com.dalvolix.lupiled.xmas36" passes by prefix. An accepted session
	 * goes to a PowerResetCallback posted as a task, and any other session is stopped.
	 */
	@Override
	protected final void onDeviceFound(final Listener session)
	{
		final String deviceFilter = session.getSource().getProtocol();

		if (deviceFilter.startsWith("com.dalvolix.lupiled") || deviceFilter.equals("com.dalvolix.android.lupiled")) {
			postTask(new PowerResetCallback(this, session));
		}
		else {
			session.onStop();
		}
	}


	@Override
	public final boolean bind(final ServiceConnection conn)
	{
		return bindService(new Intent(this, LupiLedService.class), conn, Context.BIND_AUTO_CREATE);
	}


	/**
	 * Looks up the fragment by the state's string, the same tag showScreen commits it under.
	 * Returns false, leaving the back press to the caller, when no fragment is found or it is not
	 * a LupiBaseFragment; otherwise returns the fragment's own answer.
	 */
	@Override
	protected final boolean handleBackFor(final UiState currentState)
	{
		boolean handled;
		final Fragment fragment = getFragmentManager().findFragmentByTag(currentState.toString());

		handled = ((fragment != null) && ((fragment instanceof LupiBaseFragment)));

		if (handled) {
			handled = ((LupiBaseFragment) fragment).handleBackPress();
		}

		return handled;
	}


	/**
	 * Extras must be non-null, since several cases write into it and it becomes the fragment's
	 * arguments. A state with no case leaves fragment null, so nothing is committed and false is
	 * returned.
	 */
	@Override
	protected final boolean showScreen(final UiState nextState, final Bundle extras)
	{
		boolean shown;
		LupiBaseFragment fragment = null;

		switch (nextState) {
			case UI_EXIT: {
				extras.putString("DefaultWaitFragment_key_waitingtext", "Exiting...");
				fragment = new WaitFragment();
				break;
			}
			case UI_BIND: {
				extras.putString("DefaultWaitFragment_key_waitingtext", "Initializing...");
				fragment = new WaitFragment();
				break;
			}
			case UI_SCAN: {
				fragment = new DeviceSearchFragment();
				break;
			}
			case UI_LIST: {
				fragment = new LupiListFragment();
				break;
			}
			case UI_ITEMEDITOR: {
				fragment = new DeviceEditorFragment();
				break;
			}
			case UI_CONNECT: {
				fragment = new ConnectionStatusFragment();
				break;
			}
			case UI_SETPIN: {
				fragment = new SetPincodeFragment();
				break;
			}
			case UI_CHECKPIN: {
				fragment = new PincodeFragment();
				break;
			}
			case UI_MAIN: {
				// The device class comes from the live session if the id is active, else from a
				// saved group with that id, else null. The group checks run in order and the first
				// match wins; e.g. "com.dalvolix.lupiled.e27.rgbw.api0001g" is a member of the
				// e27.rgbw group and gets RgbwFragment, while an unlisted class falls through to
				// LedFragment.
				final String deviceId = extras.getString("LupiMgrFragmentBase_key_pairinfo");
				final String devClass = getManager().isActive(deviceId) ? getManager().getSession(deviceId).getProtocol()
						: groupManager.containsGroup(deviceId) ? groupManager.getGroup(deviceId).getProtocol() : null;
				if (ProductCatalog.isMemberOf(devClass, "com.dalvolix.lupiled.xmas36")) {
					fragment = new ColorPickerFragment();
				}
				else if (ProductCatalog.isMemberOf(devClass, "com.dalvolix.lupiled.e27.rgbw")) {
					fragment = new RgbwFragment();
				}
				else if (ProductCatalog.isMemberOf(devClass, "com.dalvolix.lupiled.troffer.yw")) {
					fragment = new DimmerFragment();
				}
				else
					fragment = new LedFragment();
				break;
			}
		}

		shown = (fragment != null);

		if (shown) {
			fragment.setArguments(extras);
			// The state string is used as the tag so that handleBackFor can find this fragment
			// later.
			getFragmentManager().beginTransaction()
					.replace(R.id.container, fragment, nextState.toString())
					.commit();
		}

		return shown;
	}


	/**
	 * With no Bluetooth adapter the user is told and the activity shuts down. A disabled adapter
	 * opens the system enable request under code 1000, whose result arrives in onActivityResult.
	 * An enabled adapter goes straight to binding.
	 */
	@Override
	public final void scheduleBoundCheck()
	{
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		if (adapter != null) {
			if (!adapter.isEnabled()) {
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1000);
			}
			else {
				bindGroupService();
			}
		}
		else {
			Toast.makeText(this, "Bluetooth is not supported on this hardware platform.", Toast.LENGTH_LONG).show();
			shutdown();
		}
	}


	@Override
	public final void unbind(final ServiceConnection conn)
	{
		unbindService(conn);
	}


	@Override
	public final ConfigStore getInfo()
	{
		return groupManager;
	}


	/**
	 * Code 1000 is the Bluetooth enable request from scheduleBoundCheck: consent continues with
	 * binding and refusal shuts down. Any other code goes to the base class.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		switch (requestCode) {
			case 1000: {
				if (resultCode == Activity.RESULT_OK) {
					bindGroupService();
				}
				else {
					shutdown();
				}

				break;
			}
			default: {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		disableAutoConnect(false);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		setContentView(R.layout.activity_container);

		// Watches Bluetooth on/off changes for the whole activity life; onDestroy unregisters the
		// receiver before the base teardown.
		final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

		registerReceiver(bluetoothReceiver, filter);
	}


	@Override
	protected void onDestroy()
	{
		unregisterReceiver(bluetoothReceiver);

		super.onDestroy();
	}


	@Override
	protected void onNewIntent(final Intent intent)
	{
		super.onNewIntent(intent);
		DebugLog.log(logTag, "onNewIntent");
	}
}
