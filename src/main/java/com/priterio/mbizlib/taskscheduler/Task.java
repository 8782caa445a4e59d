package com.priterio.mbizlib.taskscheduler;

import com.priterio.mbizlib.MbizResponseHandler;

import org.json.JSONObject;

/**
 * One request of MbizPlatformLib. The job runs on the main thread when TaskScheduler takes the
 * task from its queue; it sends the request, and the request's response ends the task through
 * setTaskStatusByResultCode, which hands the result to the handler given in set().
 */
public class Task {

	private String tag = "";
	private int priority;
	private Runnable job;
	private MbizResponseHandler handler;
	private boolean canBeDuplicated;

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @param priority
	 *            waiting tasks run highest first: 3 logout, 2 a request, 0 a push id update
	 * @param kind
	 *            callers mark a request 1, a logout 2 and a push id update 0 or 1; not acted on
	 * @param job
	 *            sends the request; its response must call setTaskStatusByResultCode
	 * @param handler
	 *            gets the result when the task ends; may be null
	 * @param option1
	 *            set by setReferrer and the push unregistration; not acted on
	 * @param option2
	 *            set by the cache-backed loads, logout, push and referrer tasks; not acted on
	 * @param canBeDuplicated
	 *            false drops the task while the same request (same tag, same job class, a handler
	 *            of the same class, so from the same caller) still waits in the queue
	 */
	public void set(int priority, int kind, Runnable job, MbizResponseHandler handler,
			boolean option1, boolean option2, boolean canBeDuplicated) {
		this.priority = priority;
		this.job = job;
		this.handler = handler;
		this.canBeDuplicated = canBeDuplicated;
	}

	/**
	 * Ends the task: the handler given in set() gets the result code and the result.
	 */
	public void setTaskStatusByResultCode(int resultCode, JSONObject result) {
		if (handler != null) {
			handler.onCompleted(resultCode, result);
		}
	}

	int getPriority() {
		return priority;
	}

	boolean canBeDuplicated() {
		return canBeDuplicated;
	}

	boolean isSameRequest(Task other) {
		return tag.equals(other.tag) && job.getClass() == other.job.getClass()
				&& (handler == null ? other.handler == null : other.handler != null && handler.getClass() == other.handler.getClass());
	}

	void run() {
		job.run();
	}
}
