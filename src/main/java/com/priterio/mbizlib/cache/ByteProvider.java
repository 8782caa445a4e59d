/*
 * Callback that writes some content's bytes into a given output stream.
 */
package com.priterio.mbizlib.cache;

import java.io.IOException;
import java.io.OutputStream;

public interface ByteProvider {
	public void writeTo(OutputStream out) throws IOException;
}
