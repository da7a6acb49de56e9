/*
 * Runs submitted Runnables on a cached thread pool that creates threads as needed and reuses idle
 * ones. Null commands are dropped, and an exception from execute is printed rather than thrown.
 */
package com.drabevia.sdk.mdsdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class TaskExecutor {

	protected ExecutorService executor = Executors.newCachedThreadPool();

	public void execute(Runnable command) {
		if (command == null) {
			return;
		}
		try {
			executor.execute(command);
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}

}
