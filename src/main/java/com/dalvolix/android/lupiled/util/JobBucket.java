package com.dalvolix.android.lupiled.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of one light, in the order they are to run.
 */
public final class JobBucket {

	/**
	 * Jobs leave from the front as they are sent, so the list holds only what is left.
	 */
	public final List<Job> jobs = new ArrayList<Job>();

}
