/*
 * Runs doInBackground on a thread pool chosen by the task name, and sends progress, result and
 * cancel callbacks through one static handler that all tasks share. execute moves the status from
 * PENDING to RUNNING and calls onPreExecute on the caller's thread. It then stores the params in
 * the worker and submits the future to ExecutorManager's pool for that name. The handler routes
 * each TaskResult message by its code to onProgressUpdate, finish or onCancelled. A task runs only
 * once: finish marks it FINISHED, and execute rejects every status except PENDING.
 */
package com.app.http;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class BackgroundTask<Params, Progress, Result> {
	
	static final int MESSAGE_RESULT = 1;
	private static final int MESSAGE_PROGRESS = 2;
	static final int MESSAGE_CANCEL = 3;
	/**
	 * Created when the class initializes, so the no-arg Handler constructor binds it to the looper
	 * of the thread that first loads BackgroundTask; every task posts to it.
	 */
	static final InternalHandler messageHandler = new InternalHandler();
	
	private final FutureTask<Result> future;
	private final WorkerCallable<Params, Result> worker;

	public enum Status {
		PENDING,
		RUNNING,
		FINISHED,
	}

	/**
	 * volatile so a status written on one thread is seen by execute and getStatus on another.
	 */
	private volatile Status status = Status.PENDING;
	private final String name;

	public final Status getStatus() {
		return status;
	}

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return future.isCancelled();
	}

	/**
	 * Any exception thrown by the future's cancel is swallowed and reported as false.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		boolean cancel = false;
		try {
			cancel = future.cancel(mayInterruptIfRunning);
		} catch (Exception e) {
		}
		return cancel;
	}

	public final Result get() throws InterruptedException, ExecutionException {
		return this.future.get();
	}

	public final Result getWithTimeout(long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException,
			TimeoutException {
		return this.future.get(timeout, unit);
	}
	
	public BackgroundTask(String name){
		this.name = name;
		this.worker = new TaskCallable<Params, Result>(this);
		// The future wraps the worker, so the worker has to be built first.
		this.future = new TaskFuture<Result>(this, worker);
	}

	protected abstract Result doInBackground(Params ... params);

	public final BackgroundTask<Params, Progress, Result> execute(Params ... params) {
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task: the task has already been executed "
								+ "(a task can be executed only once)");
			}
		}

		// Set before onPreExecute, so a second execute, even one made from inside onPreExecute,
		// throws.
		status = Status.RUNNING;

		onPreExecute();

		// Stored before submission because the worker's call reads these params on the pool
		// thread.
		worker.params = params;
		ExecutorManager.getExecutor(name).execute(future);

		return this;
	}
	
	protected final void publishProgress(Progress... values) {
		messageHandler
				.obtainMessage(MESSAGE_PROGRESS,
						new TaskResult<Progress>(this, values)).sendToTarget();
	}

	private void finish(Result result) {
		onPostExecute(result);
		// FINISHED is set only after onPostExecute returns.
		status = Status.FINISHED;
	}

	private static class InternalHandler extends Handler {
		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void handleMessage(Message msg) {
			TaskResult result = (TaskResult) msg.obj;
			switch (msg.what) {
			case MESSAGE_RESULT:
				// A result message carries the result as the single element of data.
				result.task.finish(result.data[0]);
				break;
			case MESSAGE_PROGRESS:
				result.task.onProgressUpdate(result.data);
				break;
			case MESSAGE_CANCEL:
				result.task.onCancelled();
				break;
			}
		}
	}
	
	static class TaskResult<Data> {
		final BackgroundTask task;
		final Data[] data;

		TaskResult(BackgroundTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	abstract static class WorkerCallable<Params, Result> implements
			Callable<Result> {
		Params[] params;
	}

}
