// Stands in for the RFCOMM link between the phone and a light (a Robolectric shadow of
// BluetoothSocket): connect() reaches the stand-in light in range at the socket's remote address,
// or fails with an IOException when there is none or it is off. The app's writes go to the light
// through Robolectric's getOutputStreamSink(); the light's answers come back through the socket's
// input stream. That stream is the light's own byte queue rather than getInputStreamFeeder(): a
// piped stream refuses writes once the thread that last read it has ended, and the app reads each
// connection from whichever worker thread uses it at the time.
package com.dalvolix.host;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;

@Implements(BluetoothSocket.class)
public class RfcommLink extends ShadowBluetoothSocket {

    @RealObject
    private BluetoothSocket socket;

    private final Light.Answers answers = new Light.Answers();
    private Light.Session session;

    @Implementation
    @Override
    protected void connect() throws IOException {
        // Any powered light at the address accepts, whatever UUID the socket names, while a real
        // connect fails when the remote offers no such service.
        Light light = Radio.lightAt(socket.getRemoteDevice().getAddress());
        if (light == null || !light.isPowered()) {
            throw new IOException("read failed, socket might closed or timeout, read ret: -1");
        }
        super.connect();
        session = light.accept(getOutputStreamSink(), answers, new Runnable() {
            @Override
            public void run() {
                drop();
            }
        });
        if (session == null) {
            drop();
            throw new IOException("read failed, socket might closed or timeout, read ret: -1");
        }
    }

    @Implementation
    @Override
    protected InputStream getInputStream() {
        return answers;
    }

    @Implementation
    @Override
    protected void close() throws IOException {
        drop();
    }

    /** Ends the link from either side. */
    private void drop() {
        try {
            super.close();
            getOutputStreamSink().close();
        } catch (IOException e) {
            // already closed
        }
        answers.close();
        if (session != null) {
            session.end();
        }
    }
}
