package com.priterio.mbizlib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.priterio.mbizlib.taskscheduler.TaskScheduler;

/**
 * Started and bound by MainActivity for as long as it lives. It makes sure the TaskScheduler
 * exists, also when the system restarts the service in a new process, so queued work such as the
 * push id updates of GCMIntentService has a scheduler to go to.
 */
public class TaskService extends Service {

	private final IBinder binder = new Binder();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		TaskScheduler.initialize();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		TaskScheduler.initialize();
		return binder;
	}
}
