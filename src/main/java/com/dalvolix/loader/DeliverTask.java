/*
 * First task given to a new worker by start, due at once; it delivers the loader's resource if set
 * and closes the callback on cancel.
 */
package com.dalvolix.loader;

final class DeliverTask extends DelayedTask {

    private AbstractLoader loader;
    private Callback listener;

    DeliverTask(AbstractLoader loader,Callback listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (loader.resource != null) {
            listener.deliver(loader.resource);
        }
    }

	@Override
	public final void cancel() {
		listener.close();
	}
}
