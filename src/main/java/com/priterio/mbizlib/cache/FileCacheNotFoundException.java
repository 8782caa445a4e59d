/*
 * Checked exception that carries only a message string.
 */
package com.priterio.mbizlib.cache;

public class FileCacheNotFoundException extends Exception {

	public FileCacheNotFoundException(String s) {
		super(s);
	}
	
}
