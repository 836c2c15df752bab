/*
 * Wraps a CGI device so that its icons come back as Android bitmaps, and so that each load,
 * unload, rename or icon change is reported to the owning scanner's listeners through
 * dispatchChanged. Icon bytes may be either a key into the service's bitmap cache or encoded image
 * data. With no bytes, the host is used as the cache key. It can be built from stored info or from
 * a bare host address.
 */
package com.dalvolix.libandroid.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.a.a.Helpers;

import com.dalvolix.cache.ConnectionMarker;
import com.dalvolix.util.DebugLog;
import com.dalvolix.lupicgi.LupiCgiDev;

import java.io.UnsupportedEncodingException;

final class CgiBitmapDevice extends LupiCgiDev {
    private ScanManager scanner;

    protected CgiBitmapDevice(ScanManager scanner, LupiCgiDev.LupiCgiInfo info) {
        super(info, scanner.factory);
        this.scanner = scanner;
    }

    protected CgiBitmapDevice(ScanManager scanner, String host) {
        super(host, scanner.factory);
        this.scanner = scanner;
    }

    /**
     * Backs getIcon. With no icon data, it looks up the cache by host. With byte data, it first
     * tries the bytes as a trimmed UTF-8 cache key, and only decodes them as an image when nothing
     * is cached under that key. Data of any other type yields null.
     */
    private Bitmap decodeDataBitmap() {
        Bitmap bitmap = null;
        Object data = super.getIcon();
        if (data == null) {
            bitmap = this.scanner.service.getCachedBitmap(getHost());
        } else
            if ((data instanceof byte[])) {
                // The data may name a cached bitmap; otherwise it is decoded as image bytes.
                try {
                    String imageKey = new String((byte[])data, "UTF-8");
                    bitmap = this.scanner.service.getCachedBitmap(imageKey.trim());
                    if (bitmap != null) {
                        return bitmap;
                    }
                } catch (UnsupportedEncodingException ex) {
                    DebugLog.logError(this.logTag, ex);
                }
                // BitmapFactory returns null when the bytes are not a decodable image, so a key
                // with no cache entry usually ends as null here.
                bitmap = BitmapFactory.decodeByteArray((byte[])data, 0, ((byte[])data).length);
            }
        return bitmap;
    }

    /**
     * Backs getDeviceIcon with the same resolution as decodeDataBitmap, except that the key is
     * used untrimmed, so surrounding whitespace makes the cache lookup miss.
     */
    private Bitmap decodeCachedBitmap() {
        Bitmap bitmap = null;
        Object data = super.getDeviceIcon();
        if (data == null) {
            bitmap = this.scanner.service.getCachedBitmap(getHost());
        } else
            if ((data instanceof byte[])) {
                try {
                    String imageKey = new String((byte[])data, "UTF-8");
                    bitmap = this.scanner.service.getCachedBitmap(imageKey);
                    if (bitmap != null) {
                        return bitmap;
                    }
                } catch (UnsupportedEncodingException ex) {
                    DebugLog.logError(this.logTag, ex);
                }
                bitmap = BitmapFactory.decodeByteArray((byte[])data, 0, ((byte[])data).length);
            }
        return bitmap;
    }

    @Override
    protected final void onLoading() {
        super.onLoading();
        this.scanner.dispatchChanged(this);
    }

    @Override
    protected final void onLoaded(ConnectionMarker marker) {
        super.onLoaded(marker);
        this.scanner.dispatchChanged(this);
    }

    /**
     * Null clears the user icon. A Bitmap is converted by Helpers.jpegBytes with argument 60 and
     * passed to the superclass. Listeners hear of it only when the superclass accepts it. Any
     * other type returns false.
     */
    @Override
    public final boolean setUserIcon(Object value) {
        if (value == null) {
            return super.setUserIcon((Object) null);
        }
        boolean match = false;
        if (((value instanceof Bitmap))
                && (super.setUserIcon(Helpers.jpegBytes((Bitmap)value, 60)))) {
            this.scanner.dispatchChanged(this);
            return true;
        }
        return match;
    }

    @Override
    public final boolean setName(String key) {
        boolean changed = false;
        if ((changed = super.setName(key)) != false) {
            this.scanner.dispatchChanged(this);
        }
        return changed;
    }

    @Override
    protected final void onUnloaded() {
        super.onUnloaded();
        this.scanner.dispatchChanged(this);
    }

    @Override
    protected final void onUnloading(ConnectionMarker marker) {
        super.onUnloading(marker);
        this.scanner.dispatchChanged(this);
    }

    @Override
    public final Object getDeviceIcon() {
        return decodeCachedBitmap();
    }

    @Override
    public final Object getIcon() {
        return decodeDataBitmap();
    }
}
