/*
 * Unit of pairing work queued by postTask; tasks run one at a time, and the queue only advances
 * when drainQueue is called afterwards.
 */
package com.dalvolix.libandroid.pairing;

public interface PairTask {
    public void execute();
}
