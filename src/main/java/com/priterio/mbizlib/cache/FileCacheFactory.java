/*
 * Keeps a process-wide registry of named, size-limited file caches, each entry a file named by its
 * key in the cache's folder. initialize must run before getInstance returns anything but null.
 * create registers a FolderCache once per name. Every put writes the whole file, then trims the
 * folder by deleting files in order of last-modified time until the total fits the limit.
 */
package com.priterio.mbizlib.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Named file caches, each a folder under the app's cache dir. The files outlive the process:
 * create() of a name whose folder exists takes up the entries found there.
 */
public class FileCacheFactory {

	/**
	 * Stays null until initialize; getInstance hands it out unchecked.
	 */
	private static FileCacheFactory instance = null;

	private final File root;
	private final HashMap<String, FileCache> caches = new HashMap<String, FileCache>();

	private FileCacheFactory(File root) {
		this.root = root;
	}

	/**
	 * Only the first call's context is used.
	 */
	public static synchronized void initialize(Context context) {
		if (instance == null) {
			instance = new FileCacheFactory(context.getCacheDir());
		}
	}

	public static FileCacheFactory getInstance() {
		return instance;
	}

	public synchronized boolean has(String name) {
		return caches.containsKey(name);
	}

	/**
	 * @param maxKb
	 *            size limit in KB; a put past it deletes the oldest entries
	 */
	public synchronized void create(String name, int maxKb) {
		if (!caches.containsKey(name)) {
			// A repeated create of a name keeps the first limit. The 1024L multiply is done in
			// long: 3,000,000 KB becomes 3,072,000,000 bytes, past the int range.
			caches.put(name, new FolderCache(new File(root, name), maxKb * 1024L));
		}
	}

	/**
	 * Null for a name that was not created.
	 */
	public synchronized FileCache get(String name) {
		return caches.get(name);
	}

	private static class FolderCache implements FileCache {

		private final File dir;
		private final long maxBytes;

		FolderCache(File dir, long maxBytes) {
			this.dir = dir;
			this.maxBytes = maxBytes;
		}

		@Override
		public synchronized void put(String key, File sourceFile, boolean override) throws IOException {
			// With override false, an existing entry is kept and the source file is never opened.
			if (override || !new File(dir, key).exists()) {
				put(key, new FileInputStream(sourceFile));
			}
		}

		@Override
		public synchronized void put(String key, final InputStream stream) throws IOException {
			try {
			put(key, new ByteProvider() {
				@Override
				public void writeTo(OutputStream out) throws IOException {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = stream.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
					stream.close();
				}
			});
			} finally {
				// The finally block closes the stream even when writing fails.
				stream.close();
			}
		}

		@Override
		public synchronized void put(String key, ByteProvider provider) throws IOException {
			// mkdirs creates the folder on the first put. A file already under the key is
			// overwritten.
			dir.mkdirs();
			OutputStream out = new FileOutputStream(new File(dir, key));
			try {
				provider.writeTo(out);
			} finally {
				out.close();
			}
			// Trimming runs after close so the new file's length counts. The new file is not
			// exempt: one larger than the limit alone is deleted too.
			trim();
		}

		@Override
		public synchronized FileEntry get(String key) {
			File file = new File(dir, key);
			// Gives null for an absent key or for a directory.
			return file.isFile() ? new FileEntry(file) : null;
		}

		@Override
		public synchronized void remove(String key) {
			new File(dir, key).delete();
		}

		@Override
		public synchronized void clear() {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}

		private void trim() {
			File[] files = dir.listFiles();
			long total = 0;
			for (File file : files) {
				total += file.length();
			}
			// Example: with a 100 KB limit, files of 60 KB (older) and 50 KB total 110 KB. The 60
			// KB file is deleted, leaving 50 KB.
			while (total > maxBytes) {
				File oldest = null;
				for (File file : files) {
					// files is a snapshot, so exists() skips files deleted in earlier rounds.
					if (file.exists() && (oldest == null || file.lastModified() < oldest.lastModified())) {
						oldest = file;
					}
				}
				total -= oldest.length();
				oldest.delete();
			}
		}
	}
}
