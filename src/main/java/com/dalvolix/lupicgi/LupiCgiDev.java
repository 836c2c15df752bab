/*
 * Drives one paired device through the AbstractLoader lifecycle. On load it wakes the device and
 * logs in over the marker's Link, optionally waits for setup, and then reads device metadata; on
 * unload it stops play and may send an exit option. Metadata lives in an immutable LupiCgiInfo
 * held by infoRef, and every change swaps in a new copy and hands it to submit. The paused flag
 * skips all work after login on load and the exit commands on unload, and it is cleared once
 * unloading finishes. shortMode selects the lighter sysOptCtrl options.
 */
package com.dalvolix.lupicgi;

import com.dalvolix.cache.CacheException;
import com.dalvolix.cache.CacheKey;
import com.dalvolix.cache.ConnectionFactory;
import com.dalvolix.cache.ConnectionMarker;
import com.dalvolix.loader.AbstractLoader;
import com.dalvolix.loader.Callback;
import com.dalvolix.util.DebugLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LupiCgiDev extends AbstractLoader {

	protected static String logTag = LupiCgiDev.class.getSimpleName();
    
 	/**
 	 * Holds the current immutable snapshot. Readers call get() without locking, while writers swap
 	 * in a whole new instance inside synchronized(infoRef), so two get-then-set updates do not
 	 * interleave.
 	 */
 	private final AtomicReference<LupiCgiInfo> infoRef = new AtomicReference<LupiCgiInfo>();
 	private Lock infoLock;
	/**
	 * True selects sysOptCtrl(0) on load and sends no exit option on unload; setActive and
	 * setEnabled reset it to false.
	 */
	private boolean shortMode;
	private boolean paused;
	private volatile boolean ready;

	
	public LupiCgiDev(LupiCgiInfo info, ConnectionFactory factory) {
		// The argument to super must be computed before the null check can run, so a null info
		// passes null here and the constructor then throws IllegalArgumentException.
		super((info != null) ? info.pairinfo : null, factory);
        if (info == null) {
            throw new IllegalArgumentException();
        }
        this.infoLock = new ReentrantLock();
        infoRef.set(info);
	}

	public LupiCgiDev(String pairinfo, ConnectionFactory factory) {
		super(pairinfo, factory);
		infoLock = new ReentrantLock();
        // Starts with a null tag, so the first onLoaded that is not paused always re-reads name,
        // type, protocol and icon from the device.
        infoRef.set(new LupiCgiInfo(pairinfo, "", "", "", "", null, null, null));
	}
	
	/**
	 * Clears ready and sets a 10000 ms timeout while holding infoLock, then returns this so calls
	 * can be chained.
	 */
	private LupiCgiDev awaitIdle(boolean interruptedOnTimeout) {
        infoLock.lock();
        try {
            ready = false;
            setTimeout(10000L, TimeUnit.MILLISECONDS);
        } finally {
            infoLock.unlock();
        }
        return this;
    }

    @Override
    public final String getName() {
		return infoRef.get().name;
	}
	
    @Override
    public final String getProtocol() {
    	return infoRef.get().protocol;
    }

    @Override
    protected void onLoading() {
    }

    @Override
    protected void onLoaded(ConnectionMarker marker) {
        // Markers that are not LinkProviders get no device commands at all.
        if (marker instanceof LinkProvider) {
            Link link = ((LinkProvider) marker).getLink();
            // Four nop calls, 10 ms apart, before the login attempts.
            for (int i=0; i<4; i++) {
        		link.nop();
            	try { Thread.sleep(10); } catch(Exception e) {}
            }

            int attempt = 0;
            // Each failure stops play and waits 20 ms. After the sixth failed login,
            // TimeoutException is thrown.
            while (!link.login(0x29041928)) { 
            	if (attempt++ < 5) {
            		link.stopPlay();
            		try { Thread.sleep(20); } catch(Exception e){}
            	} else {
            		throw new TimeoutException();
                }
            }

            // Play is stopped after a successful login even when paused; every later step in this
            // method depends on !paused.
            link.stopPlay();
            if (!paused) {
            	try { Thread.sleep(20); } catch(Exception e){}
                // Short mode sets option 0. Otherwise it sets 3 and polls checkBusy every 500 ms
                // while it returns true, for at most 60000 ms (120 polls).
                if (shortMode) {
                	link.sysOptCtrl(0);
                } else {
                	link.sysOptCtrl(3);
                    // espera hasta 60 s mientras el dispositivo responde ocupado
                    int t = 0;
                    while (link.checkBusy()) {
                        if (t < 60000) {
                            try { Thread.sleep(500); } catch(Exception e){}
                            t += 500;
                        } else {
                            break;
                        }
                    }
                	link.stopPlay();
                }
    	        String tag = link.getFileString(0, 9) + "@" + link.getVersion();
    	        if ((infoRef.get().tag == null) || (tag == null) || !infoRef.get().tag.equals(tag)) {
    	            byte[] index = link.getFileBytes(0, 3);
    	            ChunkTable table = new ChunkTable(index);
    	            // readChunks returns null on a failed read, so the new snapshot's icon may be
    	            // null.
    	            byte[] icon = table.readChunks(link, 0);
    	            String[] lines = link.getFileString(0, 8).split("\n");
    	            // With fewer than three lines the stored info stays unchanged and nothing is
    	            // submitted.
    	            if ((lines != null) && (lines.length >= 3)) {
    	            	String name = (lines[0] != null) ? lines[0].trim() : null;
    	            	String type = (lines[1] != null) ? lines[1].trim() : null;
    	            	String protocol = (lines[2] != null) ? lines[2].trim() : null;
    	                if ((name != null) && (type != null) && (protocol != null)) {
    	                	synchronized (infoRef) {
    	                		// pairinfo and usrData are carried over from the current snapshot,
    	                		// and the new index bytes are stored as m2.
    	                		infoRef.set(new LupiCgiInfo(infoRef.get().pairinfo, name, protocol, tag, type, icon, index, infoRef.get().usrData));
    	                	}
    	            	    submit(infoRef.get(), true);
    	            	}
    		        }
    	        }
            }
        }
    }
    
    @Override
    protected final void onIdle(ConnectionMarker marker) {
        infoLock.lock();
        try {
            // only reads the flag under the lock
        } finally {
            infoLock.unlock();
        }
    }

    @Override
    protected void onUnloading(ConnectionMarker marker) {
        // awaitIdle runs even when paused or when the marker has no Link.
        awaitIdle(false);
        if ((marker instanceof LinkProvider) && !paused) {
        	Link link = ((LinkProvider)marker).getLink();
            // Short mode sends no exit option; otherwise option 2 follows stopPlay after a 20 ms
            // pause.
            int timeout = (shortMode) ? 0 : 2;
        	link.stopPlay();
        	try { Thread.sleep(20); } catch(Exception e){}
        	if (timeout != 0) {
        		link.sysOptCtrl(timeout);
        	}
        }
    }

    @Override
    protected void onUnloaded() {
        // Clearing paused here means a setPaused(true) lasts only until the next unload completes.
        paused = false;
    }

    @Override
    protected final void onError(CacheException e) {
        DebugLog.log(logTag, "onThreadException " + e.getClass().getSimpleName());
        // CancelledException is dropped; every other CacheException, including each CgiException
        // subtype checked here, is rethrown unchanged.
        if (e instanceof CancelledException) {
        	return;
        } else if (e instanceof ChecksumException) {
        	throw e;
        } else if (e instanceof TimeoutException) {
        	throw e;
        } else if (e instanceof ProtocolException) {
        	throw e;
        } else if (e instanceof FailureException) {
            throw e;
        } else if (e instanceof BusyException) {
        	throw e;
        } else if (e instanceof DeviceIoException) {
        	throw e;
        }
        throw e;
    }

    @Override
    public boolean setUserIcon(Object test) {
    	// null clears the user icon so that getIcon falls back to the device icon; any argument
    	// that is not a byte[] returns false without changing or submitting anything.
    	if ((test == null) || (test instanceof byte[])) {
        	// Each get-then-set runs under infoRef, so concurrent updates are not lost.
        	synchronized (infoRef) {
        		infoRef.set(infoRef.get().setUsrData(byte[].class.cast(test)));
        	}
    		return submit(infoRef.get(), true);
    	} else {
            return false;
    	}
	}

	@Override
	public boolean setName(String arg) {
        // A null or unchanged name returns false and submits nothing.
        if ((arg != null) && !arg.equals(infoRef.get().name)) {
        	synchronized (infoRef) {
        		infoRef.set(infoRef.get().setName(arg));
        	}
    		return submit(infoRef.get(), true);
    	}
        return false;
	}

	@Override
	public final boolean setActive(boolean enabled) {
	    shortMode = false;
        return start(null, null);
	}

	@Override
	public final boolean setEnabled(boolean enabled) {
	    shortMode = false;
		return stop((Callback)null, false);
	}
    
    public final LupiCgiDev setShortMode(boolean doIt) {
        shortMode = doIt;
		return this;
	}
    
	@Override
	public Object getDeviceIcon() {
		return infoRef.get().iconData;
	}

    @Override
    public Object getIcon() {
		// A user icon set through setUserIcon takes precedence over the device icon.
		return (infoRef.get().usrData != null) ? infoRef.get().usrData : infoRef.get().iconData;
	}
    
    public final LupiCgiDev setPaused(boolean pause) {
        paused = pause;
		return this;
	}

	public final LupiCgiInfo getInfo() {
		return infoRef.get();
	}

	/**
	 * Immutable value keyed by pairinfo. setName and setUsrData return modified copies and leave
	 * this one unchanged, which lets infoRef be swapped as a whole.
	 */
	public static class LupiCgiInfo implements CacheKey {
		private static final long serialVersionUID = 1L;
		public final String pairinfo;
		public final String name;
		public final String protocol;
		public final String tag;
		public final String type;
	    public final byte[] iconData;
	    /**
	     * Holds the bytes passed as indexData, which is the chunk index read in onLoaded.
	     */
	    public final byte[] m2;
	    public final byte[] usrData;

		public LupiCgiInfo(String pairinfo, String name, String protocol, String tag, String type,
				byte[] iconData, byte[] indexData, byte[] usrData) {
			super();
			this.pairinfo = pairinfo;
			this.name = name;
			this.protocol = protocol;
			this.tag = tag;
			this.type = type;
			this.iconData = iconData;
			this.m2 = indexData;
			this.usrData = usrData;
		}
		@Override
		public String getKey() {
			return pairinfo;
		}
		public LupiCgiInfo setName(String arg) {
			return new LupiCgiInfo(pairinfo, arg, protocol, tag, type, iconData, m2, usrData);
		}
		public LupiCgiInfo setUsrData(byte[] usrData) {
			return new LupiCgiInfo(pairinfo, name, protocol, tag, type, iconData, m2, usrData);
		}
	}

}
