package com.dalvolix.lupicgi;

public abstract class StatusChecker implements Settings {
	/**
	 * Throws the exception that matches a device status code; other codes are ignored.
	 */
    protected static void checkStatus(final int sts) {
        // -1, 253, 254 and 255 throw. Every other code, including 0, returns normally.
        switch (sts) {
        case -1:
        	throw new FailureException();
        case 253: 
        	throw new BusyException();
        case 254: 
        	throw new CancelledException();
        case 255: 
        	throw new TimeoutException();
        default:
        	return;
        }
    }

}
