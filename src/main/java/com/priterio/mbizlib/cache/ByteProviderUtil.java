/*
 * Wraps a string as a ByteProvider that writes its UTF-8 bytes to the given stream each time
 * writeTo runs.
 */
package com.priterio.mbizlib.cache;

import java.io.IOException;
import java.io.OutputStream;

public class ByteProviderUtil {

	/**
	 * Provides the UTF-8 bytes of text.
	 */
	public static ByteProvider create(final String text) {
		return new ByteProvider() {
			@Override
			public void writeTo(OutputStream out) throws IOException {
				out.write(text.getBytes("UTF-8"));
			}
		};
	}
}
