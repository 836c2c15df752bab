// Stands in for the system's service manager as the app's contexts reach it (a Robolectric shadow
// of ContextImpl): bindService, unbindService and startService for the app's own services go to
// the running Host, which creates the real service, hands its binder to the connection and
// delivers started intents to onStartCommand. Anything else keeps Robolectric's behaviour.
package com.dalvolix.host;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ServiceBinding extends ShadowContextImpl {

    @Resetter
    public static void reset() {
        ShadowContextImpl.reset();
        Host.current = null;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        Host host = Host.current;
        if (host != null && host.bindService(service, conn)) {
            return true;
        }
        return super.bindService(service, conn, flags);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection conn) {
        Host host = Host.current;
        if (host == null || !host.unbindService(conn)) {
            super.unbindService(conn);
        }
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        Host host = Host.current;
        ComponentName started = host != null ? host.startService(service) : null;
        return started != null ? started : super.startService(service);
    }
}
