package com.priterio.mbizlib.taskscheduler;

import android.os.Handler;
import android.os.Looper;

import com.priterio.mbizlib.LogUtil;

import java.util.ArrayList;

/**
 * Queue of Tasks. AddTask may be called from any thread; the tasks' jobs run one after another on
 * the main thread, whose Looper the HTTP handlers they create need. Waiting tasks are taken
 * highest priority first, in the order they came within one priority.
 */
public class TaskScheduler {

	private static TaskScheduler instance = null;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<Task> waiting = new ArrayList<Task>();

	private TaskScheduler() {
	}

	/**
	 * Creates the scheduler once; later calls keep it and its queue.
	 */
	public static synchronized void initialize() {
		if (instance == null) {
			instance = new TaskScheduler();
		}
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	public static TaskScheduler getInstance() {
		return instance;
	}

	public void AddTask(Task task) {
		synchronized (waiting) {
			if (!task.canBeDuplicated()) {
				for (Task queued : waiting) {
					if (queued.isSameRequest(task)) {
						LogUtil.i("TaskScheduler: dropped a duplicate task");
						return;
					}
				}
			}
			int index = 0;
			while (index < waiting.size() && waiting.get(index).getPriority() >= task.getPriority()) {
				index++;
			}
			waiting.add(index, task);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				runNext();
			}
		});
	}

	private void runNext() {
		Task task;
		synchronized (waiting) {
			if (waiting.isEmpty()) {
				return;
			}
			task = waiting.remove(0);
		}
		task.run();
	}
}
