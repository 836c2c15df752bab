/*
 * Service base that prepares shared resources. initialize sets the debug flag, decodes six
 * drawables and caches them as device icons under protocol keys, then builds AppComponents.
 * cleanup closes the scanner, transport and info store and drops the components. createBinder
 * wraps the components built by initialize in a ScanManager, or yields null when that fails.
 */
package com.dalvolix.android.lupiled;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvolix.libandroid.manager.LupiBinder;
import com.dalvolix.libandroid.manager.LupiService;
import com.dalvolix.libandroid.manager.ScanManager;
import com.dalvolix.loader.LoaderException;

public abstract class LupiBaseActivity extends LupiService {
	
	private static String tag = LupiBaseActivity.class.getSimpleName();
	
	private AppComponents components;
	private boolean initialized = false;
	
	public LupiBaseActivity() {
	}

	@Override
	protected final void initialize() {
		disableDebug(false);
		Bitmap r = BitmapFactory.decodeResource(getResources(), R.drawable.devicon_0001r);
		Bitmap g = BitmapFactory.decodeResource(getResources(), R.drawable.devicon_0001g);
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.devicon_0001b);
		Bitmap y = BitmapFactory.decodeResource(getResources(), R.drawable.devicon_0001y);
		// This bitmap is cached under two protocol keys.
		Bitmap ydw = BitmapFactory.decodeResource(getResources(), R.drawable.devicon_0002yw);
		Bitmap ywdw = BitmapFactory.decodeResource(getResources(), R.drawable.devicon_0003yw);
		
		cacheBitmap("com.dalvolix.lupiled.e27.rgbw.api0001r", r);
		cacheBitmap("com.dalvolix.lupiled.e27.rgbw.api0001g", g);
		cacheBitmap("com.dalvolix.lupiled.e27.rgbw.api0001b", b);
		cacheBitmap("com.dalvolix.lupiled.e27.rgbw.api0001y", y);

		cacheBitmap("com.dalvolix.lupiled.troffer.api0002yw", ydw);
		cacheBitmap("com.dalvolix.lupiled.flat.yw.60603", ydw);

		cacheBitmap("com.dalvolix.lupiled.strip.api0003yw", ywdw);

		// The e27.2c protocol reuses the bitmap decoded for the e27.rgbw yellow icon.
		cacheBitmap("com.dalvolix.lupiled.e27.2c.api0004yw", y);
		// The components are built after the icons are cached, and createBinder and cleanup both
		// read this field.
		components = new AppComponents(this, this);
	}

	@Override
	protected final void cleanup() {
		// cleanup dereferences components, so it needs initialize to have run first.
		AppComponents.closeResource(components.scanner);
		AppComponents.closeResource(components.transport);
		AppComponents.closeResource(components.infoStore);
		components = null;
	}

	@Override
	protected final LupiBinder createBinder() {
		ScanManager mgr = null;
		// A LoaderException leaves mgr null, so the method returns no binder.
		try {
			mgr = new ScanManager(this, components);
		} catch (LoaderException e) {
			// no binder when the manager cannot be created
		}
		return mgr;
	}
}
