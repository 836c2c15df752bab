/*
 * Builds the Bluetooth scanner, the Bluetooth transport and a device info store once, in the
 * constructor, and hands the same instances to the cache layer through the ConnectionFactory
 * getters. The info store depends on whether an encrypted file store under the app storage path's
 * "installed" directory can be opened. If it opens, that store feeds a DevInfoStore. If not, a
 * plain FileInfoStore is used. createSession is the only factory method that makes a new object on
 * each call.
 */
package com.dalvolix.android.lupiled;

import android.content.Context;

import com.dalvolix.cache.CacheStore;
import com.dalvolix.cache.Connection;
import com.dalvolix.cache.ConnectionFactory;
import com.dalvolix.cache.ConnectionListener;
import com.dalvolix.cache.ConnectionMarker;
import com.dalvolix.cache.ConnectionProvider;
import com.dalvolix.cache.Disposable;
import com.dalvolix.crypto.DesDecryptor;
import com.dalvolix.filestore.FileStore;
import com.dalvolix.libandroid.bluetooth.BluetoothScanner;
import com.dalvolix.libandroid.bluetooth.BluetoothTransport;
import com.dalvolix.loader.DevInfoStore;
import com.dalvolix.loader.FileInfoStore;
import com.dalvolix.loader.Session;

import java.io.File;
import java.io.IOException;

/**
 * Supplies the scanner, provider, info store and session objects that the cache layer asks for
 * through ConnectionFactory.
 */
final class AppComponents
	implements ConnectionFactory {

	final ConnectionListener scanner;
	final CacheStore infoStore;

	ConnectionProvider transport;

	AppComponents(LupiBaseActivity appBase, Context context) {

		this.scanner = new BluetoothScanner(context);

		this.transport = new BluetoothTransport(context, 6);

		FileStore inbox = null;

		// Opening the store can throw IOException. Catching it leaves inbox null, which selects
		// the plain FileInfoStore below instead of failing construction.
		try {
			inbox =
				new FileStore(appBase.getStoragePath()
					+ "/installed", new DesDecryptor());
		}
		catch (IOException e) {
			inbox = null;
		}

		// The primary info.dat sits in the app's private files directory, while its backup sits
		// under the storage path.
		final File infoFile =
			new File(appBase.getFilesDir(), "info.dat");
		final File backupFile =
			new File(appBase.getStoragePath(),
				"info.dat.bak");

		this.infoStore =
			inbox != null
				? new DevInfoStore(infoFile, backupFile, null, inbox)
				: new FileInfoStore(infoFile, backupFile, null);
	}

	/**
	 * Only objects implementing Disposable are disposed. Any other object, including null, is
	 * ignored, because instanceof is false for null.
	 */
	static void closeResource(Object resource) {
		if (resource instanceof Disposable) {
			final Disposable disposable = (Disposable) resource;
			disposable.dispose();
		}
	}

	@Override
	public final ConnectionMarker createSession(Session group, Connection transport) {
		return new com.dalvolix.lupicgi.Session(group, transport);
	}

	@Override
	public final ConnectionListener getScanner() {
		return scanner;
	}

	@Override
	public final ConnectionProvider getProvider() {
		return transport;
	}

	@Override
	public final CacheStore getInfoStore() {
		return infoStore;
	}
}
