/*
 * Keyed file store: entries go in from a file, a ByteProvider or a stream, and come back as
 * FileEntry objects.
 */
package com.priterio.mbizlib.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface FileCache {

	void put(String key, File sourceFile, boolean override) throws IOException;

	void put(String key, ByteProvider provider) throws IOException;

	void put(String key, InputStream stream) throws IOException;

	FileEntry get(String key);

	void remove(String key);

	void clear();

}
