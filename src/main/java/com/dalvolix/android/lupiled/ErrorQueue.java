/*
 * Dispatch queue that parks job buckets for sessions the base queue reports as not reached. The
 * buckets are kept in a map by session key, in insertion order. While a key is parked, holdJob
 * keeps only the newest job for it. retryJobs removes the listed buckets and submits their jobs
 * again. When the queue goes idle with parked keys, the activity posts a retry notice, and
 * clearing drops every bucket and posts a NotificationCanceller. Every method here touches the map
 * only while holding the inherited lock.
 */
package com.dalvolix.android.lupiled;

import com.dalvolix.android.lupiled.util.DispatchQueue;
import com.dalvolix.android.lupiled.util.Job;
import com.dalvolix.android.lupiled.util.JobBucket;
import com.dalvolix.loader.SessionManager;
import com.dalvolix.util.DebugLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class ErrorQueue extends DispatchQueue {
	
	final LupiActivity activity;
	private Map jobs = new LinkedHashMap();

	ErrorQueue(LupiActivity activity, SessionManager mgr) {
		super(mgr);
		this.activity = activity;
	}

	public final Set getKeys() {
		try {
			lock.lock();
			return jobs.keySet();
		} finally {
			lock.unlock();
		}
	}

	@Override
	protected final void onNotReached(String key, JobBucket bucket) {
		try {
			lock.lock();
			// A second report for a key that is already parked is only logged, and the first
			// bucket is kept.
			if (!jobs.containsKey(key)) {
				jobs.put(key, bucket);
			} else {
				DebugLog.log(activity.className, "fatal error: error queue exists, " + key);
			}
		} finally {
			lock.unlock();
		}
	}

	public final void retryJobs(String[] keys) {
		try {
			lock.lock();
			for (String k : keys) {
				JobBucket job = (JobBucket)jobs.remove(k);
				if (job != null) {
					// The key is removed before the jobs are submitted, so holdJob returns false
					// for these resubmitted jobs. Keys with no parked bucket are skipped.
					submitAll(job.jobs);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	protected final boolean holdJob(Job job) {
		try {
			lock.lock();
			// Returning false leaves jobs for sessions that are not parked to the base queue.
			if (!jobs.containsKey(job.getKey())) {
				return false;
			}
			// Only the latest job of a failed session is kept
			JobBucket bucket = (JobBucket)jobs.get(job.getKey());
			DebugLog.log(activity.className, "put job into error queue, " + job.getKey());
			bucket.jobs.clear();
			bucket.jobs.add(job);
		} finally {
			lock.unlock();
		}
		return true;
	}

	@Override
	protected final void onIdle() {
		try {
			lock.lock();
			// A notice is requested only when at least one key is still parked.
			if (jobs.size() > 0) {
				activity.scheduleRetryNotice();
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	protected final void onClear() {
		try {
			lock.lock();
			jobs.clear();
			// Cancelling the notice is posted to the activity's handler, not run here under the
			// lock.
			activity.handler.post(new NotificationCanceller(this));
		} finally {
			lock.unlock();
		}
	}

}
