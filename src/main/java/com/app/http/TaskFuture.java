/*
 * Runs a BackgroundTask's callable as a FutureTask. When it finishes, the outcome is posted to
 * BackgroundTask.messageHandler as either a cancel message or a result message, and both messages
 * carry the task.
 */
package com.app.http;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;

class TaskFuture<Result> extends FutureTask<Result> {
	private final BackgroundTask<?, ?, Result> task;

	TaskFuture(BackgroundTask<?, ?, Result> task, Callable<Result> callable) {
		super(callable);
		this.task = task;
	}

	@Override
	protected void done() {
		Handler handler = BackgroundTask.messageHandler;
		Result result = null;
		// FutureTask calls done() only after the task has completed, so get() returns at once
		// here. An exception thrown by the callable falls into the empty catch below and is still
		// reported as a result message with a null result.
		try {
			result = get();
		} catch (CancellationException e) {
			handler.obtainMessage(BackgroundTask.MESSAGE_CANCEL,
					new BackgroundTask.TaskResult<Result>(task)).sendToTarget();
			// The return keeps a result message from also being posted after the cancel message.
			return;
		} catch (Exception e) {
		}
		handler.obtainMessage(BackgroundTask.MESSAGE_RESULT,
				new BackgroundTask.TaskResult<Result>(task, result)).sendToTarget();
	}
}
