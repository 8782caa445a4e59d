package com.priterio.mbizlib.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One entry of a FileCache: the file that holds it. Its last-modified time is when it was put.
 */
public class FileEntry {

	private final File file;

	FileEntry(File file) {
		this.file = file;
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}

	public File getFile() {
		return file;
	}
}
