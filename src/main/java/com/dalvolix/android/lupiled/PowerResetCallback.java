/*
 * Pairing task that picks a dialog from the source protocol. Protocols starting with the e27.rgbw
 * prefix get the confirm pair dialog, logged when the activity's debug flag is set. Every other
 * protocol gets the plain pair dialog, and both dialogs receive the same listener.
 */
package com.dalvolix.android.lupiled;

import com.dalvolix.libandroid.pairing.PairTask;
import com.dalvolix.loader.Listener;
import com.dalvolix.util.DebugLog;

final class PowerResetCallback implements PairTask {
	
	private ContainerActivity activity;
	private Listener listener;

	PowerResetCallback(ContainerActivity activity, Listener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void execute() {
		// RGBW bulbs get a power reset, every other device is connected directly
		String protocol = listener.getSource().getProtocol();
		// The prefix match also accepts longer protocol names such as the api0001 variants.
		if (protocol.startsWith("com.dalvolix.lupiled.e27.rgbw")) {
			if (activity.debugEnabled) {
				DebugLog.log(ContainerActivity.TAG, "Do power reset action " + protocol);
			}
			activity.showConfirmPairDialog(listener);
		} else {
			activity.showPairDialog(listener);
		}
	}

}
