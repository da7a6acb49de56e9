/*
 * Static entry point that hands every Runnable to one shared TaskExecutor.
 */
package com.drabevia.sdk.mdsdk;

public class TaskRunner {

	private static final TaskExecutor executor = new TaskExecutor();

	public static void run(Runnable runnable) {
		executor.execute(runnable);
	}
}
