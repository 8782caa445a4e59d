package com.priterio.mbizlib.http;

import java.util.ArrayList;

/**
 * Runs each pushed HttpConnection on a thread of its own, at most MAX_CONNECTIONS at a time; the
 * others wait in push order until a running one reports didComplete.
 */
public class HttpConnectionManager {

	private static final int MAX_CONNECTIONS = 4;

	private static HttpConnectionManager instance = null;

	private final ArrayList<HttpConnection> queue = new ArrayList<HttpConnection>();
	private final ArrayList<HttpConnection> active = new ArrayList<HttpConnection>();

	public static synchronized HttpConnectionManager getInstance() {
		if (instance == null) {
			instance = new HttpConnectionManager();
		}
		return instance;
	}

	public synchronized void push(HttpConnection connection) {
		queue.add(connection);
		startNext();
	}

	public synchronized void didComplete(HttpConnection connection) {
		active.remove(connection);
		startNext();
	}

	private void startNext() {
		if (!queue.isEmpty() && active.size() < MAX_CONNECTIONS) {
			HttpConnection connection = queue.remove(0);
			active.add(connection);
			new Thread(connection, "HttpConnection").start();
		}
	}
}
