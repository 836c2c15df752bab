package com.dalvolix.android.lupiled.util;

import com.dalvolix.cache.CacheException;
import com.dalvolix.loader.Session;
import com.dalvolix.loader.SessionManager;
import com.dalvolix.lupicgi.Connection;
import com.dalvolix.lupicgi.Listener;
import com.dalvolix.util.DebugLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Job queue over the sessions of a SessionManager. The jobs of one key (one light) run in order on
 * that light's session; a light that is not reached hands its jobs to onNotReached. Subclasses
 * override only the hooks they need.
 */
public class DispatchQueue implements JobQueue {

	private static final String TAG = DispatchQueue.class.getSimpleName();

	/**
	 * Guards the queue's state; subclasses guard their hooks with it too. It is never held while a
	 * session is called.
	 */
	protected final Lock lock = new ReentrantLock();

	private final SessionManager manager;
	/** Buckets not yet started, one per key, in the order their keys came. */
	private final Map<String, JobBucket> pending = new LinkedHashMap<String, JobBucket>();
	/** Keys whose bucket has been handed to their session and is not done. */
	private final Set<String> running = new HashSet<String>();
	/** Starts the buckets, so no caller's thread waits on a session. */
	private final ExecutorService starter = Executors.newSingleThreadExecutor(new StarterFactory());
	/**
	 * Counts keys in running. The default of 1 works one light at a time; 0 or less starts
	 * nothing.
	 */
	private int concurrency = 1;
	private boolean stopped;

	public DispatchQueue(SessionManager manager) {
		this.manager = manager;
	}

	// ================================================================================
	// JobQueue
	// ================================================================================

	@Override
	public final void setConcurrency(int lights) {
		try {
			lock.lock();
			concurrency = lights;
		} finally {
			lock.unlock();
		}
		// Runs outside the lock; raising the limit can start waiting buckets right away.
		schedule();
	}

	@Override
	public final void submitAll(List<Job> jobs) {
		// holdJob is asked before the lock is taken, so a hook may take the lock itself.
		for (Job job : jobs) {
			// A job the subclass keeps is not run.
			if (holdJob(job)) {
				continue;
			}
			try {
				lock.lock();
				if (stopped) {
					// Once stopped, this job and all later ones are dropped, and no start is
					// scheduled.
					return;
				}
				// Jobs with the same key join one bucket in order. A key that is already running
				// gets a new pending bucket, which waits until that key leaves running.
				JobBucket bucket = pending.get(job.getKey());
				if (bucket == null) {
					bucket = new JobBucket();
					pending.put(job.getKey(), bucket);
				}
				bucket.jobs.add(job);
			} finally {
				lock.unlock();
			}
		}
		// One start pass covers the whole list.
		schedule();
	}

	@Override
	public final boolean isBusy() {
		try {
			lock.lock();
			return !pending.isEmpty() || !running.isEmpty();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public final boolean isIdle() {
		try {
			lock.lock();
			return pending.isEmpty() && running.isEmpty();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public final void clearPending() {
		try {
			lock.lock();
			// Buckets already running are not touched and still finish.
			pending.clear();
		} finally {
			lock.unlock();
		}
		// Called outside the lock, like the other hooks.
		onClear();
	}

	@Override
	public final void shutdown() {
		try {
			lock.lock();
			// Buckets already handed to a session still run, but report to no hook.
			stopped = true;
			pending.clear();
		} finally {
			lock.unlock();
		}
		// Start tasks already queued still run, but startPending returns at once because stopped
		// is set.
		starter.shutdown();
	}

	// ================================================================================
	// Hooks
	// ================================================================================

	/**
	 * Gets the jobs of a light that was not reached, or whose job failed with the protocol's
	 * CacheException: the failed job and those after it.
	 */
	protected void onNotReached(String key, JobBucket bucket) {
		// The default only logs; dropped jobs are not kept anywhere.
		DebugLog.log(TAG, "not reached, " + bucket.jobs.size() + " jobs dropped: " + key);
	}

	/**
	 * Asked for each job before it runs; returning true keeps the job from running.
	 */
	protected boolean holdJob(Job job) {
		return false;
	}

	/**
	 * Called when the last running bucket is done and nothing is queued.
	 */
	protected void onIdle() {
	}

	/**
	 * Called after clearPending has dropped the queued jobs.
	 */
	protected void onClear() {
	}

	// ================================================================================
	// Dispatch
	// ================================================================================

	private void schedule() {
		try {
			// The single starter thread runs these tasks one after another, so startPending never
			// overlaps itself.
			starter.execute(new StartTask(this));
		} catch (RejectedExecutionException e) {
			// shut down
		}
	}

	/**
	 * Starts queued buckets whose light is not busy until the concurrency is reached. Runs on the
	 * starter thread only.
	 */
	final void startPending() {
		while (true) {
			String key = null;
			JobBucket bucket;
			try {
				lock.lock();
				// A limit of 2 with two keys running returns here until one of them ends.
				if (stopped || running.size() >= concurrency) {
					return;
				}
				// Takes the first key in arrival order whose light is not busy, so a light never
				// has two buckets at once.
				for (String k : pending.keySet()) {
					if (!running.contains(k)) {
						key = k;
						break;
					}
				}
				if (key == null) {
					return;
				}
				// The key moves from pending to running under one lock, so isIdle never sees it in
				// neither place.
				bucket = pending.remove(key);
				running.add(key);
			} finally {
				lock.unlock();
			}
			// Started outside the lock, because deliver may sleep up to 300 ms.
			start(key, bucket);
		}
	}

	private void start(String key, JobBucket bucket) {
		// The light may have failed while these jobs waited; the subclass may keep them now.
		for (Iterator<Job> it = bucket.jobs.iterator(); it.hasNext();) {
			if (holdJob(it.next())) {
				it.remove();
			}
		}
		// A bucket emptied by holdJob still ends, so its key leaves running and the next pass is
		// scheduled.
		if (bucket.jobs.isEmpty()) {
			end(key);
			return;
		}
		Session session = manager.getSession(key);
		BucketCallback callback = new BucketCallback(this, key, bucket);
		// A missing session or a refused delivery is reported through close, like an unreachable
		// light.
		if ((session == null) || !deliver(session, callback)) {
			callback.close();
		}
	}

	/**
	 * load starts the light's loader with the callback; a loader that is already alive queues it
	 * with post. A loader that is just ending takes neither, so it is tried again, 100 ms apart.
	 */
	private static boolean deliver(Session session, BucketCallback callback) {
		// Three tries, each failure followed by a 100 ms sleep: at most 300 ms before giving up.
		for (int i = 0; i < 3; i++) {
			if (session.load(callback) || session.post(callback)) {
				return true;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the retries and counts as not delivered.
				return false;
			}
		}
		return false;
	}

	final void fail(String key, JobBucket bucket) {
		boolean report;
		try {
			lock.lock();
			// After shutdown, failures are not reported.
			report = !stopped;
		} finally {
			lock.unlock();
		}
		if (report) {
			onNotReached(key, bucket);
		}
	}

	final void end(String key) {
		boolean idle;
		try {
			lock.lock();
			// The key leaves running even after shutdown; only the follow-up is skipped.
			running.remove(key);
			if (stopped) {
				return;
			}
			// onIdle only when nothing is queued or running; otherwise another start pass picks up
			// the waiting buckets.
			idle = pending.isEmpty() && running.isEmpty();
		} finally {
			lock.unlock();
		}
		if (idle) {
			onIdle();
		} else {
			schedule();
		}
	}

	// ================================================================================
	// Helpers
	// ================================================================================

	/**
	 * Starts the queued buckets on the starter thread.
	 */
	private static final class StartTask implements Runnable {
		private final DispatchQueue queue;

		StartTask(DispatchQueue queue) {
			this.queue = queue;
		}

		@Override
		public final void run() {
			queue.startPending();
		}
	}

	/**
	 * Runs one light's bucket when its session delivers its connection; close means the light was
	 * not reached.
	 */
	private static final class BucketCallback extends Listener {
		private final DispatchQueue queue;
		private final String key;
		private final JobBucket bucket;

		BucketCallback(DispatchQueue queue, String key, JobBucket bucket) {
			this.queue = queue;
			this.key = key;
			this.bucket = bucket;
		}

		@Override
		public final void handle(Connection connection) {
			try {
				// Each job leaves the bucket once it is sent, so a failure hands on only the rest.
				while (!bucket.jobs.isEmpty()) {
					// The job runs before it is removed, so on CacheException the failed job is
					// still at index 0 and goes to onNotReached with the rest.
					bucket.jobs.get(0).execute(connection);
					bucket.jobs.remove(0);
				}
			} catch (CacheException e) {
				queue.fail(key, bucket);
				// The loader still gets the error, as from any task of its own.
				throw e;
			} finally {
				// Runs on success and on failure, so the key always leaves running.
				queue.end(key);
			}
		}

		@Override
		public final void close() {
			// Reports every job still in the bucket, then frees the key. start calls it too when
			// delivery fails.
			queue.fail(key, bucket);
			queue.end(key);
		}
	}

	/**
	 * The starter thread does not keep the process alive.
	 */
	private static final class StarterFactory implements ThreadFactory {
		@Override
		public final Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	}

}
