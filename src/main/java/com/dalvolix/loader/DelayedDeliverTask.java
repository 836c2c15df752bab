/*
 * Queued by the loader's post and setTimeout; on the worker it hands the loader's current resource
 * to the callback, skipping delivery while none is set. Cancelling closes the callback.
 */
package com.dalvolix.loader;

final class DelayedDeliverTask extends DelayedTask {

    private AbstractLoader loader;
    private Callback listener;

    DelayedDeliverTask(AbstractLoader loader,long timeout,Callback listener) {
       super(timeout);
       this.loader = loader;
       this.listener = listener;
    }

    @Override
    public final void run() {
        if (loader. resource != null) {
            listener.deliver(loader.resource);
        }
    }

    @Override
    public final void cancel() {
        listener.close();
    }
}
