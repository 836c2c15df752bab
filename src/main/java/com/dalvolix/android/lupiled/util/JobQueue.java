package com.dalvolix.android.lupiled.util;

import java.util.List;

/**
 * Runs jobs on their lights, one light's jobs in order, a few lights at a time.
 */
public interface JobQueue {

	/**
	 * At most this many lights are worked at once.
	 */
	void setConcurrency(int lights);

	/**
	 * Jobs of one key keep their list order; jobs of different keys may run at the same time.
	 */
	void submitAll(List<Job> jobs);

	/**
	 * True while any job is queued or running.
	 */
	boolean isBusy();

	/**
	 * True when no job is queued or running.
	 */
	boolean isIdle();

	/**
	 * Drops the jobs that have not started.
	 */
	void clearPending();

	/**
	 * Stops the queue: nothing more is started.
	 */
	void shutdown();

}
