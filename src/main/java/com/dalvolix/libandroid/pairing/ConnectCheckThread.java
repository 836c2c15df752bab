/*
 * Background retry of a pairing check whose connection closed: it waits 100 ms, then tries to load
 * the device up to three times with the same callback. If no attempt loads, the found device is
 * rejected with onStop and the task queue moves on to the next pairing.
 */
package com.dalvolix.libandroid.pairing;

import com.dalvolix.lupicgi.Listener;
import com.dalvolix.util.DebugLog;

final class ConnectCheckThread extends Thread {
    private PairCheckCallback checker;
    private Listener session;
    
    ConnectCheckThread(PairCheckCallback checker, Listener session) {
        this.checker = checker;
        this.session = session;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {

        }
        if (!PairActivity.retryConnect(checker.device, session, 3)) {
            if (PairActivity.verbose) DebugLog.log(checker.owner.logTag, "Connecting error, rollback");
            checker.found.onStop();
            checker.owner.drainQueue();
        }
    }
}
