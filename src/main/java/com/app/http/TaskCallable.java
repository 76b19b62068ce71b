/*
 * Calls the owning task's doInBackground with the stored params at background thread priority; any
 * exception is swallowed and the result is null.
 */
package com.app.http;

import android.os.Process;

class TaskCallable<Params, Result> extends BackgroundTask.WorkerCallable<Params, Result> {
	final BackgroundTask task;
	TaskCallable(BackgroundTask task) {
		this.task = task;
	}

	public Result call() {
		Result result = null;
		try {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			result = (Result) task.doInBackground(this.params);
		} catch (Exception e) {
		}

		return result;
	}
}
